package com.ixdelin.psixos.block;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Blood. Pools on the floor or clings to a wall. State = {@code amount} 1..4
 * + {@code face} (UP = a pool on the floor, otherwise the wall it hangs on).
 *
 * <p>On every scheduled tick it flows: a pool feeds thinner neighbouring
 * pools or spreads onto free floor, a wall run slides downward and falls to
 * the floor where the wall ends. It also dries by chance, faster on a wall.
 * Blood whose surface is gone is removed, and emptying it removes the block.
 */
public class BloodBlock extends Block {

    /**
     * Sizes both the AMOUNT range and the POOL array, so changing it changes how many pool heights
     * exist.
     */
    public static final int MAX_AMOUNT = 4;
    public static final IntegerProperty AMOUNT = IntegerProperty.m_61631_("amount", 1, MAX_AMOUNT);
    /** UP = on the floor (a pool); otherwise the wall it hangs on/runs down. */
    public static final DirectionProperty FACE =
            DirectionProperty.m_61546_("face", d -> d != Direction.DOWN);

    /** Ticks between flow steps. */
    private static final int FLOW_DELAY = 4;
    /**
     * The limit on how many cells spillToFloor checks straight down. Past it, the blood stays on
     * the wall.
     */
    private static final int MAX_FALL = 12;
    /** Chance to lose a notch per tick as a floor pool. */
    private static final float DRY_POOL = 0.05f;
    /** Chance to lose a notch per tick on a wall. */
    private static final float DRY_WALL = 0.11f;
    /**
     * Index 0 is never filled. AMOUNT starts at 1, so shape lookups never read it.
     */
    private static final VoxelShape[] POOL = new VoxelShape[MAX_AMOUNT + 1];
    /**
     * Only the four horizontal faces are stored. FACE excludes DOWN, and UP uses POOL, so lookups
     * here only ever see horizontal faces.
     */
    private static final Map<Direction, VoxelShape> WALL = new EnumMap<>(Direction.class);

    static {
        for (int amount = 1; amount <= MAX_AMOUNT; amount++) {
            // Heights are in pixels (0..16). Amount 1 gives 0.45 and amount 4 gives 0.6, so even a
            // full pool is under one pixel tall.
            double h = 0.4 + amount * 0.05;
            POOL[amount] = m_49796_(0, 0, 0, 16, h, 16);
        }
        // Each wall shape is a full-height slab 0.3 pixels thick, pressed against the side the
        // blood hangs on.
        WALL.put(Direction.NORTH, m_49796_(0, 0, 0, 16, 16, 0.30));
        WALL.put(Direction.SOUTH, m_49796_(0, 0, 15.70, 16, 16, 16));
        WALL.put(Direction.WEST,  m_49796_(0, 0, 0, 0.30, 16, 16));
        WALL.put(Direction.EAST,  m_49796_(15.70, 0, 0, 16, 16, 16));
    }

    public BloodBlock(BlockBehaviour.Properties props) {
        super(props);
        // The default is a full floor pool. Blood placed by flow or pour always sets AMOUNT and
        // FACE explicitly.
        m_49959_(f_49792_.m_61090_().m_61124_(AMOUNT, MAX_AMOUNT).m_61124_(FACE, Direction.UP));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(AMOUNT, FACE);
    }

    @Override public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        Direction face = state.m_61143_(FACE);
        // Pool height follows the amount. Wall blood uses the thin slab for its face, whatever the
        // amount.
        return face == Direction.UP ? POOL[state.m_61143_(AMOUNT)] : WALL.get(face);
    }

    @Override public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // Always empty, whatever the state.
        return Shapes.m_83040_();
    }

    @Override public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        Direction face = state.m_61143_(FACE);
        // A pool needs a sturdy top on the block below. Wall blood needs the neighbour in its FACE
        // direction to be sturdy on the side facing back.
        BlockPos support = face == Direction.UP ? pos.m_7495_() : pos.m_121945_(face);
        return level.m_8055_(support).m_60783_(level, support, face == Direction.UP ? Direction.UP : face.m_122424_());
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction dir, BlockState adj, LevelAccessor level,
                                  BlockPos pos, BlockPos adjPos) {
        // When the supporting surface is lost the cell turns to air. Any other neighbour change
        // reschedules the flow tick, so resting blood starts moving again.
        if (!m_7898_(state, level, pos)) return Blocks.f_50016_.m_49966_(); // surface gone
        level.m_186460_(pos, this, FLOW_DELAY);
        return state;
    }

    @Override public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moved) {
        // The first flow tick is scheduled here. Without it, placed blood would never flow or dry.
        level.m_186460_(pos, this, FLOW_DELAY);
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int amount = state.m_61143_(AMOUNT);
        boolean onWall = state.m_61143_(FACE) != Direction.UP;
        // Walls run down; floors level with their neighbours — thick feeds thin.
        amount = onWall ? runDownWall(level, pos, state.m_61143_(FACE), amount)
                        : flowOnFloor(level, pos, amount, random);
        if (amount <= 0) { level.m_7471_(pos, false); return; }

        // Drying runs after flowing and costs at most one notch per step. At 0.05, a pool loses a
        // notch about every 20 steps (80 ticks at FLOW_DELAY 4). On a wall at 0.11 it is about
        // every 9 steps (36 ticks).
        amount = dry(amount, random, onWall ? DRY_WALL : DRY_POOL);
        if (amount <= 0) { level.m_7471_(pos, false); return; } // evaporated
        // Flag 2 here, unlike the 3 used when placing blood, so shrinking in place does not prompt
        // neighbours to react.
        level.m_7731_(pos, state.m_61124_(AMOUNT, amount), 2);
        // Rescheduled even while resting, so drying continues until the block is gone.
        level.m_186460_(pos, this, FLOW_DELAY);
    }

    /** A wall run slides down one notch at a time: it feeds thinner blood
     *  below it, extends onto the wall below, or, where the wall ends, falls
     *  to the floor. */
    private int runDownWall(ServerLevel level, BlockPos pos, Direction face, int amount) {
        // A single notch never moves; it can only dry.
        if (amount < 2) return amount; // a single notch stays where it is
        BlockPos below = pos.m_7495_();
        // The run holds unless the cell below is replaceable or already blood.
        if (!level.m_8055_(below).m_247087_() && !level.m_8055_(below).m_60713_(this)) return amount;
        BlockState belowState = level.m_8055_(below);
        if (belowState.m_60713_(this)) {
            // feed thinner blood below; equal or thicker blood holds the run
            if (belowState.m_61143_(AMOUNT) < amount) {
                level.m_7731_(below, belowState.m_61124_(AMOUNT, belowState.m_61143_(AMOUNT) + 1), 3);
                return amount - 1;
            }
            return amount;
        }
        // the wall continues below: extend the run one cell down
        BlockPos behind = below.m_121945_(face);
        // Same sturdiness test as survival for wall blood, so the new cell will not be removed at
        // once.
        if (level.m_8055_(behind).m_60783_(level, behind, face.m_122424_())) {
            level.m_7731_(below, m_49966_().m_61124_(AMOUNT, 1).m_61124_(FACE, face), 3);
            return amount - 1;
        }
        // the wall ends: all but one notch falls to the floor
        return spillToFloor(level, below, amount) ? 1 : amount;
    }

    /** A floor pool feeds one notch to a thinner neighbouring pool, spreads
     *  onto free neighbouring floor, or starts a wall run. */
    private int flowOnFloor(ServerLevel level, BlockPos pos, int amount, RandomSource random) {
        if (amount < 2) return amount;
        // Copied to an array so it can be shuffled. The random order keeps pools from always
        // spreading the same way.
        Direction[] dirs = Direction.Plane.HORIZONTAL.m_122557_().toArray(Direction[]::new);
        shuffle(dirs, random);
        for (Direction d : dirs) {
            BlockPos n = pos.m_121945_(d);
            BlockState ns = level.m_8055_(n);
            // The neighbour must be at least two notches thinner. A 4 feeds a 2, leaving 3 and 3,
            // while a 4 next to a 3 rests; this stops notches oscillating.
            if (ns.m_60713_(this) && ns.m_61143_(FACE) == Direction.UP && ns.m_61143_(AMOUNT) < amount - 1) {
                level.m_7731_(n, ns.m_61124_(AMOUNT, ns.m_61143_(AMOUNT) + 1), 3);
                return amount - 1;
            }
            if (ns.m_247087_() && !ns.m_60713_(this)) {
                // one notch spreads onto a free cell that has floor, else runs over the edge, down
                // the side of the block the pool lies on
                if (hasFloor(level, n)) {
                    level.m_7731_(n, m_49966_().m_61124_(AMOUNT, 1).m_61124_(FACE, Direction.UP), 3);
                    return amount - 1;
                }
                if (startWallRun(level, n.m_7495_(), d.m_122424_())) return amount - 1;
            }
        }
        // At most one notch moves per step, to the first neighbour in shuffled order that accepts
        // it.
        return amount; // resting
    }

    /** Places one notch at {@code pos} hanging on the wall in direction
     *  {@code into}, if that wall is sturdy and {@code pos} is free. */
    private boolean startWallRun(ServerLevel level, BlockPos pos, Direction into) {
        BlockPos wall = pos.m_121945_(into);
        if (!level.m_8055_(wall).m_60783_(level, wall, into.m_122424_())) return false;
        if (!level.m_8055_(pos).m_247087_()) return false;
        level.m_7731_(pos, m_49966_().m_61124_(AMOUNT, 1).m_61124_(FACE, into), 3);
        return true;
    }

    /** Blood falling off: drops straight down, at most {@link #MAX_FALL}
     *  cells, and pools on the first floor it meets. */
    private boolean spillToFloor(ServerLevel level, BlockPos from, int amount) {
        BlockPos.MutableBlockPos cursor = from.m_122032_();
        // The check starts at from itself, so a spill lands at most MAX_FALL - 1 cells below it.
        for (int fall = 0; fall < MAX_FALL; fall++) {
            // A non-replaceable cell stops the fall, and nothing is poured.
            if (!level.m_8055_(cursor).m_247087_()) return false;
            if (hasFloor(level, cursor)) {
                // An immutable copy is passed because cursor keeps being mutated by this loop.
                pour(level, cursor.m_7949_(), Math.max(1, amount - 1));
                return true;
            }
            cursor.m_122173_(Direction.DOWN);
        }
        return false;
    }

    private static boolean hasFloor(LevelReader level, BlockPos pos) {
        BlockPos below = pos.m_7495_();
        // Floor means the block below has a sturdy top face.
        return level.m_8055_(below).m_60783_(level, below, Direction.UP);
    }

    private static int dry(int amount, RandomSource random, float chance) {
        // One random draw per call, so at most one notch is lost.
        return random.m_188501_() < chance ? amount - 1 : amount;
    }

    @Override public PushReaction getPistonPushReaction(BlockState state) {
        return PushReaction.DESTROY;
    }

    /** Adds {@code amount} notches of blood at {@code pos}: merges into blood
     *  already there, otherwise settles on the floor or against the nearest
     *  wall; does nothing without a free cell and a surface. */
    public void pour(ServerLevel level, BlockPos pos, int amount) {
        BlockState state = level.m_8055_(pos);
        if (state.m_60713_(this)) {
            // Merging caps at MAX_AMOUNT and the excess is lost: 3 poured onto 3 gives 4.
            int merged = Math.min(MAX_AMOUNT, state.m_61143_(AMOUNT) + amount);
            level.m_7731_(pos, state.m_61124_(AMOUNT, merged), 3);
            return;
        }
        if (!state.m_247087_()) return;
        // Floor wins over walls when both are available.
        Direction face = hasFloor(level, pos) ? Direction.UP : wallNear(level, pos);
        if (face == null) return;
        // Clamped to 1..MAX_AMOUNT: pouring 0 still places one notch, and pouring 9 places 4.
        BlockState fresh = m_49966_().m_61124_(AMOUNT, Math.min(MAX_AMOUNT, Math.max(1, amount)))
                .m_61124_(FACE, face);
        level.m_7731_(pos, fresh, 3);
    }

    /** First horizontal neighbour with a sturdy face toward {@code pos}, or null. */
    private static Direction wallNear(LevelReader level, BlockPos pos) {
        // Directions are checked in fixed order, so with several walls the first sturdy one in
        // that order is used.
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockPos wall = pos.m_121945_(d);
            if (level.m_8055_(wall).m_60783_(level, wall, d.m_122424_())) return d;
        }
        return null;
    }

    private static void shuffle(Direction[] dirs, RandomSource random) {
        for (int i = dirs.length - 1; i > 0; i--) {
            int j = random.m_188503_(i + 1);
            Direction tmp = dirs[i];
            dirs[i] = dirs[j];
            dirs[j] = tmp;
        }
    }
}
