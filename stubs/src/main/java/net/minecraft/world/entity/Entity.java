// Stand-in for Minecraft: Entity, only what psixos uses.
package net.minecraft.world.entity;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityDispatcher;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

public abstract class Entity implements ICapabilityProvider {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = NEXT_ID.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    /** tickCount */
    public int f_19797_;
    protected final SynchedEntityData f_19804_ = new SynchedEntityData();
    /** hasImpulse: the motion must reach the client. */
    public boolean f_19812_;
    public float f_19789_;
    /** xRotO */
    public float f_19860_;
    /** yRotO */
    public float f_19859_;
    /** hurtMarked */
    public boolean f_19864_;
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private boolean onGround, invisible, silent, noGravity, invulnerable, crouching;
    private RemovalReason removed;
    private final Set<String> tags = new LinkedHashSet<>();
    private final CapabilityDispatcher caps;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        m_8097_();
        AttachCapabilitiesEvent<Entity> attach = new AttachCapabilitiesEvent<>(Entity.class, this);
        MinecraftForge.EVENT_BUS.post(attach);
        caps = new CapabilityDispatcher(attach.getCapabilities());
    }

    // ---- what subclasses define ----

    /** defineSynchedData */
    protected abstract void m_8097_();
    /** readAdditionalSaveData */
    protected abstract void m_7378_(CompoundTag tag);
    /** addAdditionalSaveData */
    protected abstract void m_7380_(CompoundTag tag);
    /** getAddEntityPacket */
    public abstract Packet<ClientGamePacketListener> m_5654_();

    // ---- identity ----

    public EntityType<?> m_6095_() { return type; }
    public int m_19879_() { return id; }
    public void m_20234_(int id) { this.id = id; }
    public UUID m_20148_() { return uuid; }
    public void m_20084_(UUID uuid) { this.uuid = uuid; }
    public Level m_9236_() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public MinecraftServer m_20194_() { return level.m_7654_(); }
    public SynchedEntityData entityData() { return f_19804_; }
    public RandomSource m_217043_() { return f_19796_; }
    public Component m_7755_() { return type.m_20676_(); }
    public DamageSources m_269291_() { return level.m_269111_(); }

    // ---- position and motion ----

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public int m_146904_() { return Mth.m_14107_(y); }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }
    public ChunkPos m_146902_() { return new ChunkPos(m_20183_()); }
    public float m_20192_() { return type.height() * 0.85f; }
    public double m_20188_() { return y + m_20192_(); }
    public Vec3 m_146892_() { return new Vec3(x, m_20188_(), z); }
    /**
     * The partial tick is ignored, so this gives the current eye position. Minecraft's
     * getEyePosition(float) instead blends the previous and current positions by that fraction.
     */
    public Vec3 m_20299_(float partialTick) { return m_146892_(); }
    public float m_20205_() { return type.width(); }
    public float m_20206_() { return type.height(); }
    public AABB m_20191_() {
        double w = m_20205_() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + m_20206_(), z + w);
    }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** moveTo: position and rotation at once. */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
        f_19859_ = yRot;
        f_19860_ = xRot;
    }

    /** teleportTo */
    public void m_6021_(double x, double y, double z) { m_6034_(x, y, z); }

    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float yRot) { this.yRot = yRot; }
    public void m_146926_(float xRot) { this.xRot = xRot; }

    /** getLookAngle from the rotation. */
    public Vec3 m_20154_() {
        float pitch = xRot * ((float) Math.PI / 180f), yaw = -yRot * ((float) Math.PI / 180f);
        double h = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * h, -Math.sin(pitch), Math.cos(yaw) * h);
    }

    /**
     * move: sideways as asked; downward only until the top of the first block that blocks motion, where the
     * entity lands (onGround). No other collision.
     */
    public void m_6478_(MoverType type, Vec3 motion) {
        double ny = y + motion.f_82480_;
        boolean landed = false;
        if (motion.f_82480_ < 0) {
            for (int by = Mth.m_14107_(y - 1.0E-4); by >= Mth.m_14107_(ny); by--) {
                BlockPos below = BlockPos.m_274561_(x + motion.f_82479_, by, z + motion.f_82481_);
                if (level.m_8055_(below).m_280555_()) {
                    ny = by + 1;
                    landed = true;
                    break;
                }
            }
        }
        m_6034_(x + motion.f_82479_, ny, z + motion.f_82481_);
        onGround = landed || (motion.f_82480_ == 0 && onGround);
        if (landed) deltaMovement = new Vec3(deltaMovement.f_82479_, 0, deltaMovement.f_82481_);
    }

    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 motion) { deltaMovement = motion; }
    public void m_20334_(double x, double y, double z) { m_20256_(new Vec3(x, y, z)); }
    public boolean m_20096_() { return onGround; }
    public void m_6853_(boolean onGround) { this.onGround = onGround; }

    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }
    public double m_20280_(Entity other) { return m_20275_(other.x, other.y, other.z); }
    public float m_20270_(Entity other) { return (float) Math.sqrt(m_20280_(other)); }

    // ---- flags ----

    public boolean m_20145_() { return invisible; }
    public void m_20225_(boolean silent) { this.silent = silent; }
    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; }
    public boolean m_20147_() { return invulnerable; }
    public void m_20331_(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean m_6047_() { return crouching; }
    public void m_20260_(boolean sneaking) { crouching = sneaking; } // setShiftKeyDown: crouches
    /**
     * This stub puts no limit on how many tags an entity has. In Minecraft, addTag returns false
     * and adds nothing once the entity already holds 1024 tags.
     */
    public boolean m_20049_(String tag) { return tags.add(tag); } // addTag
    public Set<String> m_19880_() { return tags; } // getTags
    public boolean m_5833_() { return false; }

    // ---- life ----

    /** Why an entity left its level. */
    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION }

    public boolean m_213877_() { return removed != null; }
    public boolean m_6084_() { return removed == null; }
    public RemovalReason m_146911_() { return removed; } // getRemovalReason
    public void m_142687_(RemovalReason reason) { removed = reason; } // setRemoved
    public void m_146912_() { removed = null; } // unsetRemoved
    /** discard */
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }
    /** kill */
    public void m_6074_() { m_146870_(); }

    /** hurt: a plain entity takes no damage. */
    public boolean m_6469_(DamageSource source, float amount) { return false; }

    /** tick */
    public void m_8119_() {
        // Only the previous rotation and tickCount change here. Minecraft's tick runs baseTick,
        // which also updates the previous position, fire, air, fluid state and portals.
        f_19859_ = yRot;
        f_19860_ = xRot;
        f_19797_++;
    }

    // ---- overridable traits ----

    /** interact */
    public InteractionResult m_6096_(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    /** canBeCollidedWith */
    public boolean m_5829_() { return false; }
    /** isPickable */
    public boolean m_6087_() { return false; }
    /** isPushable */
    public boolean m_6094_() { return false; }
    /** push */
    protected void m_7324_(Entity entity) {}
    /** playStepSound */
    protected void m_7355_(BlockPos pos, BlockState state) {}
    /** broadcastToPlayer: whether this player may be sent this entity. */
    public boolean m_6459_(ServerPlayer player) { return true; }

    public SoundSource m_5720_() { return SoundSource.NEUTRAL; }

    /** playSound at this entity, heard by those around it. */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        if (!silent) level.m_6263_(null, x, y, z, sound, m_5720_(), volume, pitch);
    }

    // ---- saving ----

    /** saveWithoutId */
    public CompoundTag m_20240_(CompoundTag tag) {
        // Position is written as one comma-joined string, and yaw and pitch as separate floats.
        // Minecraft instead stores Pos as a list of three doubles and Rotation as a list of two
        // floats, so tags from the two do not match. Motion, fall distance, fire and air are not
        // saved here at all.
        tag.m_128359_("Pos", x + "," + y + "," + z);
        tag.m_128350_("Yaw", yRot);
        tag.m_128350_("Pitch", xRot);
        tag.m_128362_("UUID", uuid);
        tag.m_128379_("Invulnerable", invulnerable);
        tag.m_128379_("Silent", silent);
        tag.m_128379_("NoGravity", noGravity);
        tag.m_128359_("Tags", String.join(",", tags));
        tag.m_128365_("ForgeCaps", caps.serialize());
        m_7380_(tag);
        return tag;
    }

    /** load */
    public void m_20258_(CompoundTag tag) {
        String[] pos = tag.m_128461_("Pos").split(",");
        if (pos.length == 3) m_6034_(Double.parseDouble(pos[0]), Double.parseDouble(pos[1]), Double.parseDouble(pos[2]));
        m_146922_(tag.m_128457_("Yaw"));
        m_146926_(tag.m_128457_("Pitch"));
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        invulnerable = tag.m_128471_("Invulnerable");
        silent = tag.m_128471_("Silent");
        noGravity = tag.m_128471_("NoGravity");
        for (String t : tag.m_128461_("Tags").split(",")) if (!t.isEmpty()) tags.add(t);
        caps.deserialize(tag.m_128469_("ForgeCaps"));
        m_7378_(tag);
    }

    // ---- capabilities ----

    @Override public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        return caps.getCapability(cap, side);
    }
    public void reviveCaps() { caps.revive(); }
    public void invalidateCaps() { caps.invalidate(); }

    /** Where and how turned the server entity was when last mirrored: its moves reach the copy only when they change. */
    private double[] lastMirrored;

    /**
     * The client's copy takes this server entity's state, as the tracker's packets would give it. Position and
     * rotation come only when the server's changed (as move packets do), so what the client does to its copy
     * meanwhile (a creep, a turn) holds until then.
     */
    public void mirrorFrom(Entity from) {
        double[] now = {from.x, from.y, from.z, from.yRot, from.xRot};
        if (lastMirrored == null || now[0] != lastMirrored[0] || now[1] != lastMirrored[1] || now[2] != lastMirrored[2]) m_6034_(from.x, from.y, from.z);
        if (lastMirrored == null || now[3] != lastMirrored[3] || now[4] != lastMirrored[4]) {
            yRot = from.yRot;
            xRot = from.xRot;
            f_19859_ = from.f_19859_;
            f_19860_ = from.f_19860_;
        }
        lastMirrored = now;
        deltaMovement = from.deltaMovement;
        onGround = from.onGround;
        invisible = from.invisible;
        crouching = from.crouching;
        silent = from.silent;
        removed = from.removed;
        from.f_19804_.copyTo(f_19804_);
    }

    @Override public String toString() {
        return getClass().getSimpleName() + "[" + id + " @ " + String.format("%.1f, %.1f, %.1f", x, y, z) + "]";
    }
}
