// Stand-in for Minecraft: BedBlock, only what psixos uses.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A bed of two halves: FACING points from the foot to the head. */
public class BedBlock extends HorizontalDirectionalBlock {
    /** PART */
    public static final EnumProperty<BedPart> f_49440_ = BlockStateProperties.BED_PART;
    /** OCCUPIED */
    public static final BooleanProperty f_49441_ = BlockStateProperties.OCCUPIED;
    /**
     * A solid box 9 pixels high; the game's bed outline leaves gaps between its four legs.
     */
    private static final VoxelShape SHAPE = m_49796_(0, 0, 0, 16, 9, 16);

    public BedBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH)
                .m_61124_(f_49440_, BedPart.FOOT).m_61124_(f_49441_, false));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_, f_49440_, f_49441_);
    }

    @Override public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return SHAPE;
    }

    /** updateShape: a half whose other half (toward the head from the foot, and back) is gone goes too. */
    @Override public BlockState m_7417_(BlockState state, Direction dir, BlockState neighbour, LevelAccessor level,
                                        BlockPos pos, BlockPos neighbourPos) {
        BedPart part = state.m_61143_(f_49440_);
        Direction facing = state.m_61143_(f_54117_);
        if (dir != (part == BedPart.FOOT ? facing : facing.m_122424_())) return state;
        // The half that stays is returned unchanged, without copying OCCUPIED from the other half
        // as the game does.
        return neighbour.m_60713_(this) && neighbour.m_61143_(f_49440_) != part ? state : Blocks.f_50016_.m_49966_();
    }
}
