/*
 * Represents an arm lying in the world, with a synced resting yaw, an optional synced owner UUID
 * and a bled flag that is saved but not synced. Each tick it applies its own gravity and drag,
 * then moves. On the first server tick it is on the ground, it pours a size-3 blood pool once. On
 * the server, interacting turns the arm into an item for the stored owner, gives it to the player,
 * plays a sound and removes the entity. The yaw, bled flag and owner round-trip through NBT, so a
 * reloaded arm that already bled does not bleed again.
 */
package com.ixdelin.psixos.entity;

import com.ixdelin.psixos.block.PsixosBlocks;
import com.ixdelin.psixos.item.SeveredArmItem;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

/**
 * A severed arm lying in the world. It falls, leaves a pool of blood once it lands, and
 * turns back into an item when a player interacts with it.
 */
public class SeveredArmEntity extends Entity {
    /** Yaw the arm rests at. */
    private static final EntityDataAccessor<Float> RESTING_YAW =
            SynchedEntityData.m_135353_(SeveredArmEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Stored as an Optional so that an arm without an owner syncs as empty. owner() turns the
     * empty value into null.
     */
    private static final EntityDataAccessor<Optional<UUID>> OWNER =
            SynchedEntityData.m_135353_(SeveredArmEntity.class, EntityDataSerializers.f_135041_);

    /**
     * Added downward to the velocity on every airborne tick.
     */
    private static final double GRAVITY = 0.045;

    /**
     * Kept on the server and saved to NBT so the pool is poured only once per arm.
     */
    private boolean bled;

    public SeveredArmEntity(EntityType<? extends SeveredArmEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        // Defaults stay in place until setOwner, setRestingYaw or loaded NBT replace them.
        f_19804_.m_135372_(RESTING_YAW, 0f);
        f_19804_.m_135372_(OWNER, Optional.empty());
    }

    public void setOwner(Player player) {
        f_19804_.m_135381_(OWNER, Optional.of(player.m_20148_()));
    }

    @Nullable
    public UUID owner() {
        return f_19804_.m_135370_(OWNER).orElse(null);
    }

    public void setRestingYaw(float yaw) {
        f_19804_.m_135381_(RESTING_YAW, yaw);
    }

    public float restingYaw() {
        return f_19804_.m_135370_(RESTING_YAW);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!m_20096_()) {
            m_20256_(m_20184_().m_82520_(0, -GRAVITY, 0));
        }
        m_6478_(MoverType.SELF, m_20184_());
        // On the ground the horizontal factor is 0, so sliding stops at once. In the air, an x
        // speed of 0.2 becomes 0.196, and the vertical speed always decays by 0.98.
        double drag = m_20096_() ? 0 : 0.98;
        m_20256_(m_20184_().m_82542_(drag, 0.98, drag));
        if (m_20096_() && !bled && !m_9236_().f_46443_) {
            // The flag is set before pool() runs, so the arm never tries again, even when pool
            // pours nothing.
            bled = true;
            pool();
        }
    }

    @SuppressWarnings("null")
    private void pool() {
        if (!(m_9236_() instanceof ServerLevel server)) {
            return;
        }
        BlockPos under = m_20183_();
        // Blood is poured only when the block state at the arm's own position passes m_247087_.
        if (m_9236_().m_8055_(under).m_247087_()) {
            PsixosBlocks.BLOOD.get().pour(server, under, 3);
        }
    }

    @SuppressWarnings("null")
    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        // The client only reports success. The item hand-off happens once, on the server.
        if (m_9236_().f_46443_) {
            return InteractionResult.SUCCESS;
        }
        // A null owner is passed to SeveredArmItem.of unchanged.
        ItemStack stack = SeveredArmItem.of(owner());
        // If the inventory cannot take the stack, the player drops it instead.
        if (!player.m_36356_(stack)) {
            player.m_36176_(stack, false);
        }
        m_5496_(SoundEvents.f_12389_, 0.6f, 0.7f);
        m_146870_();
        return InteractionResult.CONSUME;
    }

    @Override
    public boolean m_6087_() {
        return !m_213877_();
    }

    @Override
    public boolean m_5829_() {
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        setRestingYaw(tag.m_128457_("RestingYaw"));
        bled = tag.m_128471_("Bled");
        // Without an Owner key, the empty default set in m_8097_ stays.
        if (tag.m_128403_("Owner")) {
            f_19804_.m_135381_(OWNER, Optional.of(tag.m_128342_("Owner")));
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("RestingYaw", restingYaw());
        tag.m_128379_("Bled", bled);
        UUID owner = owner();
        // An arm without an owner writes no Owner key, which matches the check in m_7378_.
        if (owner != null) {
            tag.m_128362_("Owner", owner);
        }
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Forge's spawn packet carries the entity to clients.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
