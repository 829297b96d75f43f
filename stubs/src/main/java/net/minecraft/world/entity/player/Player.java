// Stand-in for Minecraft: Player, only what psixos uses.
package net.minecraft.world.entity.player;

import java.util.Optional;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;

public abstract class Player extends LivingEntity {
    public enum BedSleepingProblem { NOT_POSSIBLE_HERE, NOT_POSSIBLE_NOW, TOO_FAR_AWAY, OBSTRUCTED, OTHER_PROBLEM, NOT_SAFE }

    private final GameProfile profile;
    private final Inventory inventory = new Inventory(this);
    /** containerMenu */
    public AbstractContainerMenu f_36095_;
    private BlockPos sleepingAt;
    private final FoodData food = new FoodData();

    protected Player(Level level, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.profile = profile;
        this.uuid = profile.getId();
        this.f_36095_ = new InventoryMenu(inventory, true, this);
    }

    public GameProfile m_36316_() { return profile; }
    @Override public Component m_7755_() { return Component.m_237113_(profile.getName()); }
    public Inventory m_150109_() { return inventory; }
    /**
     * Fixed here; in Minecraft the eye height drops when the player crouches or swims.
     */
    @Override public float m_20192_() { return 1.62f; }

    public abstract boolean m_7500_();

    @Override public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.m_36056_() : inventory.f_35976_.get(0);
    }

    @Override public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.m_6836_(inventory.f_35977_, stack);
        else inventory.f_35976_.set(0, stack);
    }

    public FoodData m_36324_() { return food; }

    /** canEat */
    public boolean m_36391_(boolean alwaysEat) { return alwaysEat || m_7500_() || food.m_38721_(); }

    /** eat: the nutrition first; a creative player keeps the stack. */
    @Override public ItemStack m_5584_(Level level, ItemStack stack) {
        net.minecraft.world.food.FoodProperties props = stack.m_41720_().m_41473_();
        if (props != null) food.m_38707_(props.m_38744_(), props.m_38745_());
        if (m_7500_()) {
            ItemStack kept = stack.m_41777_();
            super.m_5584_(level, stack);
            return kept;
        }
        return super.m_5584_(level, stack);
    }

    /** addItem into the inventory. */
    public boolean m_36356_(ItemStack stack) { return inventory.m_36054_(stack); }

    /** drop as an item lying in the world. */
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) { return m_7197_(stack, false, includeThrowerName); }

    /**
     * The item gets no throw motion, pickup delay or thrower here, while Minecraft sets all three.
     */
    public ItemEntity m_7197_(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        if (stack.m_41619_()) return null;
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        if (!m_9236_().f_46443_) m_9236_().m_7967_(item);
        return item;
    }

    /** displayClientMessage: chat, or the action bar. */
    public void m_5661_(Component message, boolean actionBar) {}

    /** startSleepInBed: asks PlayerSleepInBedEvent first, as Forge does. */
    public Optional<BedSleepingProblem> startSleepInBed(BlockPos bed) {
        PlayerSleepInBedEvent event = new PlayerSleepInBedEvent(this, Optional.of(bed));
        MinecraftForge.EVENT_BUS.post(event);
        if (event.getResultStatus() != null) return Optional.of(event.getResultStatus());
        // Any bed is accepted unless the event gives a status; Minecraft's server player also
        // checks time of day, distance and nearby monsters.
        sleepingAt = bed;
        return Optional.empty();
    }

    public boolean m_5803_() { return sleepingAt != null; }

    /** stopSleepInBed */
    public void m_6145_(boolean wakeImmediately, boolean updateLevel) {
        if (sleepingAt == null) return;
        MinecraftForge.EVENT_BUS.post(new PlayerWakeUpEvent(this, wakeImmediately, updateLevel));
        sleepingAt = null;
    }

    @Override public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.m_8119_();
        BlockPos below = m_20183_().m_7495_();
        // Ground contact is judged from the block below the feet, not from collision while moving
        // as in Minecraft.
        m_6853_(!m_9236_().m_8055_(below).m_60795_() && m_20186_() - m_146904_() < 0.01);
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    @Override public void mirrorFrom(net.minecraft.world.entity.Entity from) {
        if (from instanceof Player p) {
            inventory.f_35977_ = p.inventory.f_35977_;
            for (int i = 0; i < inventory.m_6643_(); i++) {
                if (!ItemStack.m_41728_(inventory.m_8020_(i), p.inventory.m_8020_(i))) inventory.m_6836_(i, p.inventory.m_8020_(i).m_41777_());
            }
            sleepingAt = p.sleepingAt;
            food.m_38705_(p.food.m_38702_());
        }
        super.mirrorFrom(from);
    }

    @Override public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Saved as a compound keyed by slot number, unlike Minecraft's list with a Slot byte per
        // item, armour from 100 and off hand at 150.
        tag.m_128365_("Inventory", inventory.save());
    }

    @Override public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        inventory.load(tag.m_128469_("Inventory"));
    }

    public static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
