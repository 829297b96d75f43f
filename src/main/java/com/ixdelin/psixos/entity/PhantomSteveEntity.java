/*
 * Defines a monster used as an apparition tied to one owner UUID and driven by its server tick. If
 * the owner cannot be found, the phantom is removed. A regular phantom turns to face its owner,
 * counts down its lifetime, and vanishes when the owner comes within 6 blocks or stares at it long
 * enough. A ring phantom instead creeps toward the owner until it is 4 blocks away. makeHunter
 * turns one into a damageable melee attacker that vanishes past a 56-block leash. The ring and
 * hunter flags live both in synced data for clients and in plain fields that the tick reads, and
 * every flag round-trips through the save tag.
 */
package com.ixdelin.psixos.entity;

import com.ixdelin.psixos.sanity.PsixosWorld;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class PhantomSteveEntity extends Monster {

    /**
     * setVariant wraps any value into 0..3 with floorMod, so -1 becomes 3 and 5 becomes 1.
     */
    public static final int VARIANTS = 4;

    private static final EntityDataAccessor<Integer> VARIANT =
            SynchedEntityData.m_135353_(PhantomSteveEntity.class, EntityDataSerializers.f_135028_);

    private static final EntityDataAccessor<Boolean> RING =
            SynchedEntityData.m_135353_(PhantomSteveEntity.class, EntityDataSerializers.f_135035_);

    private static final EntityDataAccessor<Boolean> HUNTER =
            SynchedEntityData.m_135353_(PhantomSteveEntity.class, EntityDataSerializers.f_135035_);

    /**
     * A normal phantom needs 26 consecutive ticks of being watched, about 1.3 seconds at 20 ticks
     * per second, while a fleeting one needs only 1.
     */
    private static final int GAZE_LIMIT = 26;

    private static final int FLEETING_GAZE = 1;
    /**
     * Compared against the squared distance, so the owner must come closer than 36 squared blocks.
     */
    private static final double VANISH_DISTANCE = 6.0;

    /**
     * A dot product above 0.96 means the look direction is within about 16 degrees of the
     * phantom's middle.
     */
    private static final double GAZE_PRECISION = 0.96;

    /**
     * A ring phantom moves at most 0.062 blocks per tick and stops 4 blocks from its owner.
     */
    private static final double RING_STEP = 0.062;
    private static final double RING_CLOSEST = 4.0;

    /**
     * The leash is compared squared, which is 3136.
     */
    private static final double HUNTER_LEASH = 56.0;

    /**
     * This is the value used when setLifetime is never called.
     */
    private int lifetime = 500;

    private int gazed;
    private boolean fleeting;
    private boolean ring;
    private boolean hunter;

    /**
     * still skips only the gaze check, so the lifetime and the 6-block distance vanish still
     * apply.
     */
    private boolean still;

    @Nullable
    private UUID ownerId;

    public PhantomSteveEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 0;
        this.m_20331_(true);
        this.m_21557_(true);
    }

    public static AttributeSupplier.Builder attributes() {
        // The two 0.0 values mean a regular phantom cannot move on its own or deal damage;
        // makeHunter raises them to 0.25 and 4.0.
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, 0.0)
                .m_22268_(Attributes.f_22277_, 48.0)
                .m_22268_(Attributes.f_22281_, 0.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(VARIANT, 0);
        this.f_19804_.m_135372_(RING, false);
        this.f_19804_.m_135372_(HUNTER, false);
    }

    public int variant() {
        return this.f_19804_.m_135370_(VARIANT);
    }

    public void setVariant(int variant) {
        this.f_19804_.m_135381_(VARIANT, Math.floorMod(variant, VARIANTS));
    }

    public void setOwner(Player player) {
        this.ownerId = player.m_20148_();
    }

    @Nullable
    public Player owner() {
        // The lookup is by UUID in the phantom's own level, so an owner who is not found there
        // yields null, and the tick then removes the phantom.
        return this.ownerId == null ? null : this.m_9236_().m_46003_(this.ownerId);
    }

    public void setLifetime(int ticks) {
        this.lifetime = ticks;
    }

    public void setFleeting(boolean value) {
        this.fleeting = value;
    }

    /**
     * Writes both the field that closeIn logic reads and the synced flag that isRing reports to
     * clients.
     */
    public void setRing(boolean value) {
        this.ring = value;
        this.f_19804_.m_135381_(RING, value);
    }

    public boolean isRing() {
        return this.f_19804_.m_135370_(RING);
    }

    public boolean isHunter() {
        return this.f_19804_.m_135370_(HUNTER);
    }

    public void setStill(boolean value) {
        this.still = value;
    }

    private void setAttribute(Attribute which, double value) {
        // An entity without the attribute is left unchanged instead of failing.
        AttributeInstance instance = this.m_21051_(which);
        if (instance != null) {
            instance.m_22100_(value);
        }
    }

    // Turns the apparition into a vulnerable melee attacker that only targets its owner.
    public void makeHunter() {
        this.f_19804_.m_135381_(HUNTER, true);
        this.hunter = true;
        this.setAttribute(Attributes.f_22279_, 0.25);
        this.setAttribute(Attributes.f_22281_, 4.0);
        // Health is refilled to the maximum once the phantom becomes a hunter.
        this.m_21153_(this.m_21233_());
        this.m_21557_(false);
        this.m_20331_(false);

        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.35, true));
        // The target predicate accepts only the player whose UUID equals ownerId.
        this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, Player.class, 10, true, false,
                target -> target.m_20148_().equals(this.ownerId)));
    }

    // Visible to its owner only, unless it hunts or the world is shared.
    @Override
    public boolean m_6459_(ServerPlayer player) {
        // A hunter is shown to every player, so others can see what attacks the owner.
        return this.ownerId == null || this.ownerId.equals(player.m_20148_()) || this.isHunter()
                || PsixosWorld.shared();
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // A regular phantom always reports no damage taken; only a hunter goes through the normal
        // damage path.
        return this.isHunter() && super.m_6469_(source, amount);
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    protected void m_7324_(Entity entity) {
    }

    @Override
    public boolean m_5829_() {
        return false;
    }

    @Override
    protected boolean m_8028_() {
        return false;
    }

    @Override
    public boolean m_142066_() {
        return this.isHunter();
    }

    @Override
    public boolean m_6779_(LivingEntity target) {
        return this.isHunter();
    }

    public boolean arrived() {
        Player owner = owner();
        if (owner == null) {
            return true;
        }
        double dx = owner.m_20185_() - this.m_20185_();
        double dz = owner.m_20189_() - this.m_20189_();
        // The 0.35 allowance over RING_CLOSEST lets a ring phantom that closeIn stopped at 4.0
        // count as arrived. With no owner it counts as arrived at once.
        return Math.sqrt(dx * dx + dz * dz) <= RING_CLOSEST + 0.35;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Everything below this point is server-only.
        if (this.m_9236_().f_46443_) {
            return;
        }

        Player owner = owner();
        if (owner == null) {
            this.m_146870_();
            return;
        }

        if (!this.hunter) {
            faceOwner(owner);
        }

        // A hunter checks only the leash and returns, so it never counts down lifetime, closes in
        // or vanishes from gaze.
        if (this.hunter) {
            if (owner.m_20280_(this) > HUNTER_LEASH * HUNTER_LEASH) {
                this.vanish();
            }
            return;
        }

        // The decrement happens before the comparison, so a lifetime of 1, 0 or below vanishes on
        // the next tick.
        if (--this.lifetime <= 0) {
            vanish();
            return;
        }

        // A ring phantom skips the near-distance and gaze checks, so walking up to it or looking
        // at it does not make it vanish.
        if (this.ring) {
            closeIn(owner);
            return;
        }

        if (owner.m_20280_(this) < VANISH_DISTANCE * VANISH_DISTANCE) {
            vanish();
            return;
        }

        if (this.still) {
            return;
        }

        // Counts consecutive ticks the owner looks straight at it.
        this.gazed = watchedBy(owner) ? this.gazed + 1 : 0;
        // fleeting lowers the threshold to a single watched tick.
        if (this.gazed >= (this.fleeting ? FLEETING_GAZE : GAZE_LIMIT)) {
            vanish();
        }
    }

    private void closeIn(Player owner) {
        double dx = owner.m_20185_() - this.m_20185_();
        double dz = owner.m_20189_() - this.m_20189_();
        double flat = Math.sqrt(dx * dx + dz * dz);
        if (flat <= RING_CLOSEST) {
            return;
        }

        // The step is capped so it never overshoots 4 blocks; for example, at 4.03 blocks the step
        // is 0.03.
        double step = Math.min(RING_STEP, flat - RING_CLOSEST);
        double x = this.m_20185_() + (dx / flat) * step;
        double z = this.m_20189_() + (dz / flat) * step;

        BlockPos ground = footing(x, z);
        // With no footing found, the phantom keeps its current height and only moves across.
        this.m_6034_(x, ground == null ? this.m_20186_() : ground.m_123342_(), z);
    }

    @Nullable
    private BlockPos footing(double x, double z) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // The scan runs from 3 rows above the phantom's block row down to 5 below, and the highest
        // valid row wins.
        for (int dy = 3; dy >= -5; dy--) {
            cursor.m_122169_(Math.floor(x), this.m_146904_() + dy, Math.floor(z));
            if (!this.m_9236_().m_46749_(cursor)) {
                continue;
            }
            boolean solid = this.m_9236_().m_8055_(cursor.m_7495_())
                    .m_60804_(this.m_9236_(), cursor.m_7495_());
            boolean room = this.m_9236_().m_8055_(cursor).m_247087_()
                    && this.m_9236_().m_8055_(cursor.m_7494_()).m_247087_();
            if (solid && room) {
                return cursor.m_7949_();
            }
        }
        return null;
    }

    private void faceOwner(Player owner) {
        double dx = owner.m_20185_() - this.m_20185_();
        double dz = owner.m_20189_() - this.m_20189_();
        // The same yaw as PhantomManager is also copied into the other rotation fields so the
        // whole model turns toward the owner.
        float target = (float) (Mth.m_14136_(dz, dx) * 57.29577951308232) - 90.0F;
        this.m_146922_(target);
        this.f_20883_ = target;
        this.f_20885_ = target;
        this.f_20886_ = target;
    }

    private boolean watchedBy(Player player) {
        // The vector runs from the player's eye to the phantom's mid-height, and both vectors are
        // normalised so their dot product is the cosine of the angle between them.
        Vec3 toMe = this.m_20182_().m_82520_(0, this.m_20206_() * 0.5, 0)
                .m_82546_(player.m_146892_()).m_82541_();
        return player.m_20154_().m_82541_().m_82526_(toMe) > GAZE_PRECISION
                && player.m_142582_(this);
    }

    private void vanish() {
        this.m_146870_();
    }

    @Override
    public boolean m_6785_(double squaredDistance) {
        return true;
    }

    @Override
    @Nullable
    protected SoundEvent m_7515_() {
        return null;
    }

    @Override
    @Nullable
    protected SoundEvent m_7975_(DamageSource source) {
        return null;
    }

    @Override
    @Nullable
    protected SoundEvent m_5592_() {
        return null;
    }

    @Override
    protected void m_7355_(BlockPos pos, BlockState state) {
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // The keys must match those read in m_7378_.
        tag.m_128405_("Variant", this.variant());
        tag.m_128405_("Lifetime", this.lifetime);
        tag.m_128379_("Fleeting", this.fleeting);
        tag.m_128379_("Ring", this.ring);
        tag.m_128379_("Hunter", this.hunter);
        tag.m_128379_("Still", this.still);
        if (this.ownerId != null) {
            tag.m_128362_("Owner", this.ownerId);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // setVariant wraps whatever is stored. A saved hunter re-runs makeHunter so its
        // attributes, health, goals and flags come back, and setRing restores the synced ring flag
        // too.
        this.setVariant(tag.m_128451_("Variant"));
        this.lifetime = tag.m_128451_("Lifetime");
        this.fleeting = tag.m_128471_("Fleeting");
        this.setRing(tag.m_128471_("Ring"));
        if (tag.m_128471_("Hunter")) {
            this.makeHunter();
        }
        this.still = tag.m_128471_("Still");
        if (tag.m_128403_("Owner")) {
            this.ownerId = tag.m_128342_("Owner");
        }
    }
}
