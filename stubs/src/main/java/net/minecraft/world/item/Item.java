// Stand-in for Minecraft: Item, only what psixos uses.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.registries.ForgeRegistries;

public class Item {
    /** BY_BLOCK: the item of each block that has one. */
    public static final Map<Block, Item> f_41373_ = new HashMap<>();

    private final int maxStackSize;
    private final int maxDamage;
    private final FoodProperties food;
    private final boolean fireResistant;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.food = properties.food;
        this.fireResistant = properties.fireResistant;
    }

    /** getMaxStackSize */
    public int m_41459_() { return maxStackSize; }

    /** getMaxDamage */
    public int m_41462_() { return maxDamage; }

    /** canBeDepleted: it has durability. */
    public boolean m_41465_() { return maxDamage > 0; }

    /** isEdible */
    public boolean m_41472_() { return food != null; }

    /** getFoodProperties */
    public FoodProperties m_41473_() { return food; }

    /** isFireResistant */
    public boolean m_41475_() { return fireResistant; }

    /** getDefaultInstance */
    public ItemStack m_7968_() { return new ItemStack(this); }

    /** use: right click with the item. Food starts being eaten when the player may eat. */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (m_41472_()) {
            if (player.m_36391_(food.m_38747_())) {
                player.m_6672_(hand);
                return InteractionResultHolder.m_19096_(stack);
            }
            return InteractionResultHolder.m_19100_(stack);
        }
        return InteractionResultHolder.m_19098_(stack);
    }

    /** finishUsingItem: the use duration ran out. Food is eaten. */
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        return m_41472_() ? entity.m_5584_(level, stack) : stack;
    }

    /** releaseUsing: the use was let go before it finished; timeLeft ticks were left. */
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
    }

    /** getUseDuration in ticks: 32 for food (16 when fast), else 0 (no hold-to-use). */
    public int m_8105_(ItemStack stack) {
        if (m_41472_()) return food.m_38748_() ? 16 : 32;
        return 0;
    }

    /** getUseAnimation */
    public UseAnim m_6164_(ItemStack stack) {
        return m_41472_() ? UseAnim.EAT : UseAnim.NONE;
    }

    /** hurtEnemy: after a melee hit with the item; true when the hit counts as a use of it. */
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        return false;
    }

    /** appendHoverText: extra tooltip lines. */
    public void m_7373_(ItemStack stack, Level level, List<Component> lines, TooltipFlag flag) {
    }

    /** getName: the displayed name of a stack of this item. */
    public Component m_7626_(ItemStack stack) {
        return Component.m_237115_(m_5671_(stack));
    }

    /** getDescriptionId(stack) */
    public String m_5671_(ItemStack stack) {
        return m_5524_();
    }

    /** getDescriptionId: "item.<namespace>.<path>". */
    public String m_5524_() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return id == null ? "item.unregistered" : "item." + id.m_135827_() + "." + id.m_135815_();
    }

    /** isBarVisible: the durability bar shows once the stack is damaged. */
    public boolean m_142522_(ItemStack stack) {
        return stack.m_41768_();
    }

    /** getBarWidth, 0..13. */
    public int m_142158_(ItemStack stack) {
        if (maxDamage <= 0) return 13;
        return Math.round(13.0F - stack.m_41773_() * 13.0F / maxDamage);
    }

    /** getBarColor: green when whole, through yellow, to red when nearly broken. */
    public int m_142159_(ItemStack stack) {
        float left = maxDamage <= 0 ? 1.0F : Math.max(0.0F, (maxDamage - (float) stack.m_41773_()) / maxDamage);
        int red = (int) (255 * Math.min(1.0F, 2.0F * (1.0F - left)));
        int green = (int) (255 * Math.min(1.0F, 2.0F * left));
        return red << 16 | green << 8;
    }

    /** Forge: client-side render hooks; none by default. */
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
    }

    @Override public String toString() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return id == null ? super.toString() : id.toString();
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        FoodProperties food;
        boolean fireResistant;

        /** food */
        public Properties m_41489_(FoodProperties food) { this.food = food; return this; }

        /** stacksTo */
        public Properties m_41487_(int size) {
            if (maxDamage > 0) throw new RuntimeException("Unable to have damage AND stack.");
            maxStackSize = size;
            return this;
        }

        /** durability: a damageable item stacks to one. */
        public Properties m_41503_(int durability) {
            maxDamage = durability;
            maxStackSize = 1;
            return this;
        }

        /** defaultDurability: only when none was given. */
        public Properties m_41499_(int durability) {
            return maxDamage == 0 ? m_41503_(durability) : this;
        }

        /** fireResistant */
        public Properties m_41486_() { fireResistant = true; return this; }
    }
}
