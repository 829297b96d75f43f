/*
 * Keeps a motionless entity that shows a stored item stack at a stored resting yaw, both held in
 * synced entity data, and that may be tied to one owner by UUID. Code that creates one calls
 * place, and optionally setOwner, to fill it. On the server, an interaction by a player it belongs
 * to gives the stack to that player and removes the entity, while other players get PASS. The
 * owner is written to and read from the save tag. The static anyLeft call lets server code ask
 * whether any such items that belong to a player remain near a position.
 */
package com.ixdelin.psixos.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

public class LyingItemEntity extends Entity {

    /**
     * Synced so clients receive the stack; it starts as ItemStack.f_41583_ until place or a load
     * overwrites it.
     */
    private static final EntityDataAccessor<ItemStack> ITEM =
            SynchedEntityData.m_135353_(LyingItemEntity.class, EntityDataSerializers.f_135033_);

    private static final EntityDataAccessor<Float> RESTING_YAW =
            SynchedEntityData.m_135353_(LyingItemEntity.class, EntityDataSerializers.f_135029_);

    /**
     * Null means the item belongs to everyone; it is set only by setOwner or when a saved tag has
     * an Owner entry.
     */
    @Nullable
    private UUID ownerId;

    public LyingItemEntity(EntityType<? extends LyingItemEntity> type, Level level) {
        super(type, level);
        this.m_20242_(true);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(ITEM, ItemStack.f_41583_);
        this.f_19804_.m_135372_(RESTING_YAW, 0F);
    }

    public void place(ItemStack stack, float yaw) {
        this.f_19804_.m_135381_(ITEM, stack.m_41777_());
        this.f_19804_.m_135381_(RESTING_YAW, yaw);
    }

    public void setOwner(Player player) {
        this.ownerId = player.m_20148_();
    }

    // Items without an owner belong to everyone.
    private boolean belongsTo(Player player) {
        // An item with no owner matches every player; otherwise the owner's UUID must equal the
        // player's.
        return this.ownerId == null || this.ownerId.equals(player.m_20148_());
    }

    // Only the owner gets to see the item.
    @Override
    public boolean m_6459_(ServerPlayer player) {
        // Uses the same ownership rule as pickup, so a player who cannot see the item is also the
        // one who cannot take it.
        return belongsTo(player);
    }

    public ItemStack item() {
        return this.f_19804_.m_135370_(ITEM);
    }

    public float restingYaw() {
        return this.f_19804_.m_135370_(RESTING_YAW);
    }

    @Override
    public void m_8119_() {
        this.m_20256_(Vec3.f_82478_);
    }

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        // The client answers SUCCESS without touching state; the server branch below decides the
        // outcome.
        if (this.m_9236_().f_46443_) {
            return InteractionResult.SUCCESS;
        }
        // PASS lets the interaction fall through for other players, so they cannot take an item
        // that is not theirs.
        if (!belongsTo(player)) {
            return InteractionResult.PASS;
        }

        ItemStack stack = item().m_41777_();
        // An empty stored stack has nothing to hand over, so the entity is just removed.
        if (stack.m_41619_()) {
            this.m_146870_();
            return InteractionResult.CONSUME;
        }

        // If m_36356_ reports false, the stack goes to m_36176_ instead, so the player still ends
        // up with it.
        if (!player.m_36356_(stack)) {
            player.m_36176_(stack, false);
        }
        this.m_5496_(SoundEvents.f_12019_, 0.5F, 1.2F);
        this.m_146870_();
        return InteractionResult.CONSUME;
    }

    @Override
    public boolean m_6087_() {
        // Pickable only until removed, which keeps a second interaction from reaching an entity
        // that has already been handed out.
        return !this.m_213877_();
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_5829_() {
        return false;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.f_19804_.m_135381_(ITEM, ItemStack.m_41712_(tag.m_128469_("Item")));
        this.f_19804_.m_135381_(RESTING_YAW, tag.m_128457_("RestingYaw"));
        // Owner is read only when the tag has it, so an ownerless item stays shared after a
        // reload.
        if (tag.m_128403_("Owner")) {
            this.ownerId = tag.m_128342_("Owner");
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // The keys must match those read in m_7378_ for the item, yaw and owner to survive a save
        // and reload.
        tag.m_128365_("Item", item().m_41739_(new CompoundTag()));
        tag.m_128350_("RestingYaw", restingYaw());
        if (this.ownerId != null) {
            tag.m_128362_("Owner", this.ownerId);
        }
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Forge's spawning packet is used so the client can build this entity type.
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    /**
     * The box is the block at around grown by radius on every side; for example, radius 4 gives a
     * box of 9 blocks across. The belongsTo filter means ownerless items count for every player.
     */
    public static boolean anyLeft(ServerLevel level, BlockPos around, double radius, Player player) {
        return !level.m_6443_(LyingItemEntity.class,
                new AABB(around).m_82400_(radius), lying -> lying.belongsTo(player)).isEmpty();
    }
}
