// Stand-in for Minecraft: Level, only what psixos uses.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

/**
 * Blocks in a map (air where nothing was set), entities in a list, and light and sky as plain values
 * a caller sets. No lighting engine, chunks or world generation.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_256858_, new net.minecraft.resources.ResourceLocation("overworld"));
    /** random */
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    /** isClientSide */
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final int minY, height;
    protected final Map<BlockPos, BlockState> blocks;
    protected final List<Entity> entities = new ArrayList<>();
    protected long gameTime, dayTime;
    private int light = 15;
    private boolean skyVisible = true, raining;
    private BlockPos spawn = new BlockPos(0, 64, 0);

    protected Level(ResourceKey<Level> dimension, boolean clientSide, int minY, int height, Map<BlockPos, BlockState> blocks) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
        this.minY = minY;
        this.height = height;
        this.blocks = blocks;
    }

    public ResourceKey<Level> m_46472_() { return dimension; }
    public abstract MinecraftServer m_7654_();
    public abstract RegistryAccess m_9598_();
    public DamageSources m_269111_() { return new DamageSources(m_9598_()); }
    public DifficultyInstance m_6436_(BlockPos pos) { return new DifficultyInstance(); }
    public long m_46467_() { return gameTime; }
    public long m_46468_() { return dayTime; }
    public void setDayTime(long time) { dayTime = time; }
    /** getTimeOfDay: how far the sun has turned, 0..1 through the day from noon (day time 6000). */
    public float m_46942_(float partialTick) { return Math.floorMod(dayTime - 6000L, 24000L) / 24000f; }
    public boolean m_46471_() { return raining; }
    public void setRaining(boolean raining) { this.raining = raining; }
    public int m_141937_() { return minY; }
    public int m_151558_() { return minY + height; }
    public BlockPos m_220360_() { return spawn; }
    public void setSpawn(BlockPos pos) { spawn = pos; }

    // ---- light and sky: plain values ----

    public void setLight(int light) { this.light = light; }
    public void setSkyVisible(boolean visible) { skyVisible = visible; }
    @Override public int m_46803_(BlockPos pos) { return light; }
    @Override public boolean m_45527_(BlockPos pos) { return skyVisible; }

    // ---- blocks ----

    @Override public boolean m_46749_(BlockPos pos) { return pos.m_123342_() >= minY && pos.m_123342_() < minY + height; }

    @Override public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : generated(pos);
    }

    /** What a block nothing has set is: the overworld is generated flat, stone up to y 63; elsewhere air. */
    private BlockState generated(BlockPos pos) {
        return dimension == OVERWORLD && pos.m_123342_() < 64 && pos.m_123342_() >= minY ? Blocks.STONE.m_49966_() : Blocks.f_50016_.m_49966_();
    }

    /**
     * setBlock: onRemove of the old block, onPlace of the new one, then each neighbour's shape is updated
     * (unless flag 16), which is how a door or bed half follows its other half.
     */
    @Override public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (!m_46749_(pos)) return false;
        pos = pos.m_7949_();
        BlockState old = m_8055_(pos);
        if (old == state) return false;
        if (state == generated(pos)) blocks.remove(pos);
        else blocks.put(pos, state);
        if (f_46443_) return true;
        if (old.m_60734_() != state.m_60734_()) old.m_60753_(this, pos, state, false);
        state.m_60696_(this, pos, old, false);
        if ((flags & 16) == 0) {
            for (Direction d : Direction.values()) {
                BlockPos at = pos.m_121945_(d);
                BlockState neighbour = m_8055_(at);
                BlockState updated = neighbour.m_60728_(d.m_122424_(), state, this, at, pos);
                if (updated != neighbour) m_7731_(at, updated, flags & ~1);
            }
        }
        return true;
    }

    /** setBlockAndUpdate */
    public boolean m_46597_(BlockPos pos, BlockState state) { return m_7731_(pos, state, 3); }

    /** removeBlock */
    public boolean m_7471_(BlockPos pos, boolean moving) { return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3); }

    /** destroyBlock */
    public boolean m_46953_(BlockPos pos, boolean drop, Entity breaker) {
        return !m_8055_(pos).m_60795_() && m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** isUnobstructed: no living thing stands where the state's collision shape would be. */
    public boolean m_45752_(BlockState state, BlockPos pos, CollisionContext ctx) {
        if (!state.m_280555_()) return true;
        AABB box = new AABB(pos);
        for (Entity e : entities) {
            if (!e.m_213877_() && e.m_20191_().m_82381_(box)) return false;
        }
        return true;
    }

    /** getHeightmapPos: just above the highest non-air block of the column. */
    public BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        for (int y = m_151558_() - 1; y >= minY; y--) {
            if (!m_8055_(new BlockPos(pos.m_123341_(), y, pos.m_123343_())).m_60795_()) {
                return new BlockPos(pos.m_123341_(), y + 1, pos.m_123343_());
            }
        }
        return new BlockPos(pos.m_123341_(), minY, pos.m_123343_());
    }

    // ---- entities ----

    /** addFreshEntity */
    public boolean m_7967_(Entity entity) {
        if (entity == null || entities.contains(entity)) return false;
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }

    public List<Entity> entities() { return List.copyOf(entities); }

    /** removeEntity: it leaves this level, and Forge tells the mods. */
    public void removeEntity(int id) {
        Entity e = m_6815_(id);
        if (e != null && entities.remove(e)) MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(e, this));
    }

    /** getEntity by id */
    public Entity m_6815_(int id) {
        for (Entity e : entities) if (e.m_19879_() == id) return e;
        return null;
    }

    public abstract List<? extends Player> m_6907_();

    /** getPlayerByUUID */
    public Player m_46003_(UUID id) {
        for (Player p : m_6907_()) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    /** getEntitiesOfClass */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { return m_6443_(type, box, e -> true); }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> test) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && !e.m_213877_() && e.m_20191_().m_82381_(box) && test.test(type.cast(e))) found.add(type.cast(e));
        }
        return found;
    }

    // ---- sound and particles: recorded or forwarded by the sides ----

    /** playSound for those near, except the given player. */
    public abstract void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch);

    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    /** addParticle: client-side only; nothing is drawn here. */
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}
}
