// Stand-in for Minecraft: DoorBlock, only what psixos uses.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A two-high door: FACING, OPEN and HALF (lower/upper). */
public class DoorBlock extends Block {
    private static final double THICKNESS = 3; // door thickness in pixels

    public DoorBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(BlockStateProperties.f_61374_, Direction.NORTH)
                .m_61124_(BlockStateProperties.f_61446_, false)
                .m_61124_(BlockStateProperties.f_61401_, DoubleBlockHalf.LOWER));
    }

    /**
     * There is no HINGE or POWERED property here, unlike the game's door.
     */
    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(BlockStateProperties.f_61374_, BlockStateProperties.f_61446_, BlockStateProperties.f_61401_);
    }

    @Override public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // Open, each facing swings to one fixed side; in the game that side depends on the hinge.
        Direction facing = state.m_61143_(BlockStateProperties.f_61374_);
        // Closed, the door lies against the side it faces away from; open, it swings to the side.
        Direction side = state.m_61143_(BlockStateProperties.f_61446_)
                ? switch (facing) { case NORTH -> Direction.WEST; case SOUTH -> Direction.EAST;
                                    case WEST -> Direction.SOUTH; default -> Direction.NORTH; }
                : facing.m_122424_();
        return switch (side) {
            case NORTH -> m_49796_(0, 0, 0, 16, 16, THICKNESS);
            case SOUTH -> m_49796_(0, 0, 16 - THICKNESS, 16, 16, 16);
            case WEST -> m_49796_(0, 0, 0, THICKNESS, 16, 16);
            default -> m_49796_(16 - THICKNESS, 0, 0, 16, 16, 16);
        };
    }

    /** updateShape: a half follows its other half (facing, open), and goes when that half is no longer there. */
    @Override public BlockState m_7417_(BlockState state, Direction dir, BlockState neighbour, LevelAccessor level,
                                        BlockPos pos, BlockPos neighbourPos) {
        DoubleBlockHalf half = state.m_61143_(BlockStateProperties.f_61401_);
        // Unlike the game, a lower half is not removed when the block below it can no longer hold
        // it.
        if (dir != (half == DoubleBlockHalf.LOWER ? Direction.UP : Direction.DOWN)) return state;
        if (!neighbour.m_60713_(this) || neighbour.m_61143_(BlockStateProperties.f_61401_) == half) {
            return Blocks.f_50016_.m_49966_();
        }
        return state.m_61124_(BlockStateProperties.f_61374_, neighbour.m_61143_(BlockStateProperties.f_61374_))
                .m_61124_(BlockStateProperties.f_61446_, neighbour.m_61143_(BlockStateProperties.f_61446_));
    }
}
