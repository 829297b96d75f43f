// Stand-in for Minecraft: BlockState, only what psixos uses.
package net.minecraft.world.level.block.state;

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
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A block with one set of property values. */
public class BlockState extends StateHolder<Block, BlockState> {

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        super(block, values);
    }

    /** getBlock */
    public Block m_60734_() { return f_61112_; }

    /** is(block) */
    public boolean m_60713_(Block block) { return f_61112_ == block; }

    /** isAir */
    public boolean m_60795_() { return f_61112_.properties().isAir(); }

    /** canBeReplaced: air, blood and the like give way to a placed block. */
    public boolean m_247087_() { return f_61112_.properties().replaceable(); }

    /** getLightEmission */
    public int m_60791_() { return f_61112_.properties().lightEmission.applyAsInt(this); }

    /** getSoundType */
    public SoundType m_60827_() { return f_61112_.properties().soundType(); }

    /** getFluidState */
    public FluidState m_60819_() { return FluidState.EMPTY; }

    /** hasBlockEntity: the stand-in has no block entities. */
    public boolean m_155947_() { return false; }

    /** getDestroySpeed */
    public float m_60800_(BlockGetter level, BlockPos pos) { return f_61112_.properties().destroyTime(); }

    /** canOcclude */
    public boolean m_60815_() { return f_61112_.properties().canOcclude(); }

    /** blocksMotion */
    public boolean m_280555_() { return !m_60795_() && f_61112_.properties().hasCollision(); }

    /** isSolidRender: an opaque full cube. */
    public boolean m_60804_(BlockGetter level, BlockPos pos) {
        return m_60815_() && m_280555_() && m_60651_(level, pos, CollisionContext.m_82749_()).isFullBlock();
    }

    /** isFaceSturdy: the shape covers the whole face on that side. */
    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction side) {
        return m_280555_() && m_60651_(level, pos, CollisionContext.m_82749_()).coversFace(side);
    }

    /** getPistonPushReaction */
    public PushReaction m_60811_() {
        PushReaction r = f_61112_.getPistonPushReaction(this);
        return r != null ? r : f_61112_.properties().pushReaction();
    }

    // --- the block's hooks, as the level calls them ---------------------------------

    /** getShape */
    public VoxelShape m_60651_(BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return f_61112_.m_5940_(this, level, pos, ctx);
    }

    /** getCollisionShape */
    public VoxelShape m_60742_(BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return f_61112_.m_5939_(this, level, pos, ctx);
    }

    /** canSurvive */
    public boolean m_60710_(LevelReader level, BlockPos pos) {
        return f_61112_.m_7898_(this, level, pos);
    }

    /** updateShape: this state at pos after its neighbour on side dir became neighbour. */
    public BlockState m_60728_(Direction dir, BlockState neighbour, LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        return f_61112_.m_7417_(this, dir, neighbour, level, pos, neighbourPos);
    }

    /** onPlace */
    public void m_60696_(Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        f_61112_.m_6807_(this, level, pos, oldState, movedByPiston);
    }

    /** onRemove */
    public void m_60753_(Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        f_61112_.m_6810_(this, level, pos, newState, movedByPiston);
    }

    /** tick: a scheduled tick of this state at pos. */
    public void m_222963_(ServerLevel level, BlockPos pos, RandomSource random) {
        f_61112_.m_213897_(this, level, pos, random);
    }
}
