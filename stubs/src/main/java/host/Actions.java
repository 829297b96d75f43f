// Stand-in host: what a player's clicks make the game do, with the Forge events it posts on the way.
package host;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;

public final class Actions {
    /** Right-click with the hand's item: RightClickItem, then the item's use; the hand gets what it returns. */
    public static InteractionResult useItem(ServerPlayer player, InteractionHand hand) {
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, hand))) return InteractionResult.PASS;
        ItemStack stack = player.m_21120_(hand);
        if (stack.m_41619_()) return InteractionResult.PASS;
        InteractionResultHolder<ItemStack> result = stack.m_41682_(player.m_9236_(), player, hand);
        if (result.m_19095_() != stack || !player.m_6117_()) player.m_21008_(hand, result.m_19095_());
        return result.m_19089_();
    }

    /** Items laid in a crafting grid (a table's 3x3 for more than four, else the inventory's 2x2): what the result slot shows. */
    public static ItemStack craft(ServerPlayer player, ItemStack... grid) {
        int side = grid.length > 4 ? 3 : 2;
        net.minecraft.world.inventory.TransientCraftingContainer container =
                new net.minecraft.world.inventory.TransientCraftingContainer(player.f_36095_, side, side);
        for (int i = 0; i < grid.length; i++) container.m_6836_(i, grid[i]);
        return player.m_20194_().m_129894_().m_44015_(net.minecraft.world.item.crafting.RecipeType.f_44107_, container, player.m_9236_())
                .map(recipe -> recipe.m_5874_(container, player.m_9236_().m_9598_())).orElse(ItemStack.f_41583_);
    }

    /** Letting go of the use key before the item finished. */
    public static void release(ServerPlayer player) { player.m_21253_(); }

    /** Right-click on a block: RightClickBlock; a bed then asks to be slept in. */
    public static void useOnBlock(ServerPlayer player, BlockPos pos, InteractionHand hand) {
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, pos))) return;
        if (player.m_9236_().m_8055_(pos).m_60734_() instanceof BedBlock) player.startSleepInBed(pos);
    }

    /** Right-click on an entity: EntityInteract, then the entity's own interact. */
    public static InteractionResult interact(ServerPlayer player, Entity target, InteractionHand hand) {
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, hand, target))) return InteractionResult.PASS;
        return target.m_6096_(player, hand);
    }

    /** A melee hit with the main hand: the target is hurt, and after a hit the item's hurtEnemy runs. */
    public static boolean attack(ServerPlayer player, Entity target) {
        ItemStack held = player.m_21205_();
        float damage = (float) player.m_21133_(Attributes.f_22281_)
                + (held.m_41720_() instanceof SwordItem sword ? sword.m_43299_() : 0f);
        player.m_6674_(InteractionHand.MAIN_HAND);
        boolean hit = target.m_6469_(player.m_269291_().m_269075_(player), damage);
        if (hit && target instanceof net.minecraft.world.entity.LivingEntity living) held.m_41640_(living, player);
        return hit;
    }

    /** Breaking a block: BreakEvent may stop it. */
    public static boolean breakBlock(ServerPlayer player, BlockPos pos) {
        BlockState state = player.m_9236_().m_8055_(pos);
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(player.m_9236_(), pos, state, player))) return false;
        return player.m_9236_().m_7471_(pos, false);
    }

    /** Placing a block: it is set, then EntityPlaceEvent may take it back. */
    public static boolean placeBlock(ServerPlayer player, BlockPos pos, BlockState state) {
        BlockState before = player.m_9236_().m_8055_(pos);
        player.m_9236_().m_7731_(pos, state, 3);
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(player.m_9236_(), pos, state, player))) {
            player.m_9236_().m_7731_(pos, before, 3);
            return false;
        }
        return true;
    }

    /** Sleeping in the bed at pos; the refusal, if any. */
    public static Optional<Player.BedSleepingProblem> sleep(ServerPlayer player, BlockPos pos) { return player.startSleepInBed(pos); }

    /** Waking up. */
    public static void wake(ServerPlayer player) { player.m_6145_(true, true); }

    private Actions() {}
}
