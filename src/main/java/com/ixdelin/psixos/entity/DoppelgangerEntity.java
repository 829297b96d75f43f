package com.ixdelin.psixos.entity;

import com.ixdelin.psixos.PsixosConfig;
import com.ixdelin.psixos.sanity.PsixosWorld;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * A copy of one player that stands still while that player looks at him.
 * He cannot be hurt, never attacks and makes no sound. {@link #isWatched()}
 * is synced to clients.
 */
public class DoppelgangerEntity extends Monster {

    /**
     * Written on every server tick in m_8119_ and read by isWatched(), so clients see the same
     * value the server computed.
     */
    private static final EntityDataAccessor<Boolean> WATCHED =
            SynchedEntityData.m_135353_(DoppelgangerEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Clients can learn the owner only through this synced slot; the ownerId field is filled only
     * by setOwner and by loading.
     */
    private static final EntityDataAccessor<Optional<UUID>> OWNER =
            SynchedEntityData.m_135353_(DoppelgangerEntity.class, EntityDataSerializers.f_135041_);

    /** The player he belongs to. */
    @Nullable
    private UUID ownerId;

    public DoppelgangerEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 0; // drops no experience
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, 0.28)
                .m_22268_(Attributes.f_22277_, 48.0)
                // A silhouette does not hit.
                .m_22268_(Attributes.f_22281_, 0.0);
    }

    @Override
    protected void m_8099_() {
        // The float goal is registered at 0, ahead of SnuffLightGoal at 1.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new SnuffLightGoal(this));
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Both slots need defaults here. OWNER starts empty, so ownerId() gives null until
        // setOwner or loading fills it.
        this.f_19804_.m_135372_(WATCHED, false);
        this.f_19804_.m_135372_(OWNER, Optional.empty());
    }

    /** Who this particular face belongs to, as far as any client can tell. */
    @Nullable
    public UUID ownerId() {
        return this.f_19804_.m_135370_(OWNER).orElse(null);
    }

    public void setOwner(Player player) {
        this.ownerId = player.m_20148_();
        // The field and the synced slot are set together so that server-side checks and clients
        // agree.
        this.f_19804_.m_135381_(OWNER, Optional.of(this.ownerId));
    }

    @Nullable
    public Player owner() {
        // Reads the field, not the synced slot, so it is null on a side that only received the
        // synced slot.
        return this.ownerId == null ? null : this.m_9236_().m_46003_(this.ownerId);
    }

    /**
     * Only his owner is sent this entity, unless the world is shared or he
     * has no owner.
     */
    @Override
    public boolean m_6459_(ServerPlayer player) {
        return ownerId == null || ownerId.equals(player.m_20148_()) || PsixosWorld.shared();
    }

    public boolean isWatched() {
        return this.f_19804_.m_135370_(WATCHED);
    }

    @Override
    public void m_8119_() {
        if (!this.m_9236_().f_46443_) {
            Player owner = owner();
            // When owner() gives null he counts as not watched and keeps moving.
            boolean watched = owner != null && gazedAtBy(owner);
            this.f_19804_.m_135381_(WATCHED, watched);

            // While watched he stops walking and stares back; only the
            // vertical motion is kept, so he still falls.
            if (watched) {
                this.m_21573_().m_26573_();
                this.m_20256_(this.m_20184_().m_82542_(0.0, 1.0, 0.0));
                this.m_21563_()
                        .m_24960_(owner, 30.0f, 30.0f);
            }
        }
        // The stop and the cleared horizontal motion come before super.m_8119_(), so this tick's
        // update already uses them.
        super.m_8119_();
    }

    /**
     * Looked at, properly: past the dot-product threshold towards his centre
     * and with line of sight. A glance in his direction is not enough.
     */
    private boolean gazedAtBy(Player player) {
        // Unit vector from the player towards his centre at half his height.
        Vec3 toMe = m_20182_().m_82520_(0.0, m_20206_() * 0.5, 0.0)
                .m_82546_(player.m_146892_()).m_82541_();
        // Both vectors are unit length, so this is the cosine of the angle between look and
        // target, from -1 to 1. A precision of 0.95 allows about 18 degrees off centre, and a
        // value of 1 or more never passes.
        double alignment = player.m_20154_().m_82541_().m_82526_(toMe);
        // The dot test runs first, so the sight check is skipped whenever he is out of view.
        return alignment > PsixosConfig.DOPPEL_GAZE_PRECISION.get() && player.m_142582_(this);
    }

    /** Nothing can hurt him. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    @Override public boolean m_6094_() { return false; }
    @Override protected void m_7324_(Entity entity) { /* nothing pushes through him */ }
    /**
     * 64.0 * 64.0 is 4096, which is 64 blocks when taken as a squared distance.
     */
    @Override public boolean m_6785_(double distance) { return distance > 64.0 * 64.0; }
    @Override protected boolean m_8028_() { return false; }
    @Override public boolean m_6573_(Player player) { return false; }
    @Nullable protected SoundEvent m_7515_() { return null; } // no ambient sound
    @Nullable protected SoundEvent m_7975_(DamageSource source) { return null; }
    @Nullable protected SoundEvent m_5592_() { return null; }
    @Override protected void m_7355_(BlockPos pos, BlockState state) { /* no footsteps either */ }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (ownerId != null) {
            // Nothing is written for an ownerless one, so after loading he stays ownerless.
            tag.m_128362_("Owner", ownerId);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("Owner")) {
            this.ownerId = tag.m_128342_("Owner");
            // Loading sets the field directly, so the synced slot is updated here as well, or
            // clients would never learn the owner.
            this.f_19804_.m_135381_(OWNER, Optional.of(ownerId));
        }
    }

    @Override
    public boolean m_142066_() {
        return false;
    }

    @Override
    public boolean m_6779_(LivingEntity target) {
        // He never attacks anything.
        return false;
    }

    public static boolean isDoppelganger(Mob mob) {
        return mob instanceof DoppelgangerEntity;
    }
}
