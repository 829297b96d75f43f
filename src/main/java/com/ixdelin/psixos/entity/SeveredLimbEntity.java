/*
 * Represents a limb lying in the world. It records the source entity type id, a limb index, a kind
 * byte, a resting yaw and, for players, the owner UUID and profile name. describe fills all of
 * these from the living source in one call. Ticks apply the same gravity and drag as the severed
 * arm, and the first server tick on the ground pours a size-2 blood pool, guarded by a saved bled
 * flag. On the server, interacting packs every recorded value into a severed-limb item, gives it
 * to the player and removes the entity.
 */
package com.ixdelin.psixos.entity;

import com.ixdelin.psixos.block.PsixosBlocks;
import com.ixdelin.psixos.item.PsixosItems;
import com.ixdelin.psixos.item.SeveredLimbItem;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * A severed limb lying in the world. It remembers the entity type it came from, which limb
 * it is and, for players, whose it was. It falls, leaves a pool of blood once it lands, and
 * turns back into an item when a player interacts with it.
 */
public class SeveredLimbEntity extends Entity {
    /**
     * Registry id of the source type as a string. "minecraft:pig" is the default and the fallback
     * when the type has no registry key.
     */
    private static final EntityDataAccessor<String> SOURCE =
            SynchedEntityData.m_135353_(SeveredLimbEntity.class, EntityDataSerializers.f_135030_);
    /**
     * Limb index and kind byte are stored as describe received them, and this class does not
     * interpret them.
     */
    private static final EntityDataAccessor<Integer> LIMB =
            SynchedEntityData.m_135353_(SeveredLimbEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Byte> KIND =
            SynchedEntityData.m_135353_(SeveredLimbEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Float> RESTING_YAW =
            SynchedEntityData.m_135353_(SeveredLimbEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Empty for non-player sources. owner() turns the empty value into null.
     */
    private static final EntityDataAccessor<Optional<UUID>> OWNER =
            SynchedEntityData.m_135353_(SeveredLimbEntity.class, EntityDataSerializers.f_135041_);

    /** Profile name of the player the limb came from, empty for non-players. */
    private String ownerName = "";

    private static final double GRAVITY = 0.045;

    /**
     * Not synced. It is set on the server and saved to NBT so a reload does not bleed again.
     */
    private boolean bled;

    public SeveredLimbEntity(EntityType<? extends SeveredLimbEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(SOURCE, "minecraft:pig");
        f_19804_.m_135372_(LIMB, 0);
        f_19804_.m_135372_(KIND, (byte) 0);
        f_19804_.m_135372_(RESTING_YAW, 0f);
        f_19804_.m_135372_(OWNER, Optional.empty());
    }

    /**
     * Overwrites all synced values from the source at once. A non-player source leaves owner empty
     * and ownerName "" unless an earlier call set them.
     */
    public void describe(LivingEntity from, int limbIndex, byte kind) {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(from.m_6095_());
        f_19804_.m_135381_(SOURCE, id == null ? "minecraft:pig" : id.toString());
        f_19804_.m_135381_(LIMB, limbIndex);
        f_19804_.m_135381_(KIND, kind);
        // Yaw is a random float in [0,1) scaled to degrees, so 0.25 gives 90°.
        f_19804_.m_135381_(RESTING_YAW, m_9236_().f_46441_.m_188501_() * 360f);
        if (from instanceof Player player) {
            f_19804_.m_135381_(OWNER, Optional.of(player.m_20148_()));
            ownerName = player.m_36316_().getName();
        }
    }

    @Nullable
    public UUID owner() {
        return f_19804_.m_135370_(OWNER).orElse(null);
    }

    public byte kind() {
        return f_19804_.m_135370_(KIND);
    }

    public String sourceId() {
        return f_19804_.m_135370_(SOURCE);
    }

    public int limb() {
        return f_19804_.m_135370_(LIMB);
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
        double drag = m_20096_() ? 0 : 0.98;
        // Matches the severed arm: horizontal motion stops on the ground, and speed decays by 0.98
        // otherwise.
        m_20256_(m_20184_().m_82542_(drag, 0.98, drag));
        if (m_20096_() && !bled && !m_9236_().f_46443_) {
            // Set before pool() so the pool is attempted at most once.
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
        if (m_9236_().m_8055_(under).m_247087_()) {
            // Pours a size-2 pool, against 3 for the severed arm, and only when the limb's own
            // block passes m_247087_.
            PsixosBlocks.BLOOD.get().pour(server, under, 2);
        }
    }

    @SuppressWarnings("null")
    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        if (m_9236_().f_46443_) {
            return InteractionResult.SUCCESS;
        }
        // ownerName is not synced, so it is available only on the server. This line runs there,
        // after the client guard above.
        ItemStack stack = SeveredLimbItem.of(PsixosItems.SEVERED_LIMB.get(),
                sourceId(), limb(), kind(), owner(), ownerName);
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
        // An absent Source key reads back as an empty string rather than the pig default.
        f_19804_.m_135381_(SOURCE, tag.m_128461_("Source"));
        f_19804_.m_135381_(LIMB, tag.m_128451_("Limb"));
        f_19804_.m_135381_(KIND, tag.m_128445_("Kind"));
        f_19804_.m_135381_(RESTING_YAW, tag.m_128457_("RestingYaw"));
        bled = tag.m_128471_("Bled");
        // The owner is restored only when the tag has one. Otherwise the empty default stays.
        if (tag.m_128403_("Owner")) {
            f_19804_.m_135381_(OWNER, Optional.of(tag.m_128342_("Owner")));
        }
        // ownerName is always written by m_7380_, so it survives a reload even though clients
        // never receive it.
        ownerName = tag.m_128461_("OwnerName");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128359_("Source", sourceId());
        tag.m_128405_("Limb", limb());
        tag.m_128344_("Kind", kind());
        tag.m_128350_("RestingYaw", restingYaw());
        tag.m_128379_("Bled", bled);
        UUID owner = owner();
        if (owner != null) {
            tag.m_128362_("Owner", owner);
        }
        // Written even when empty, so loading always finds the key.
        tag.m_128359_("OwnerName", ownerName);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Forge's spawn packet carries the entity to clients.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
