// Stand-in for Minecraft: StandingSignBlock, only what psixos uses.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A sign on a post; ROTATION 0..15 in sixteenths of a turn. */
public class StandingSignBlock extends Block {
    /** ROTATION */
    public static final IntegerProperty f_56987_ = BlockStateProperties.ROTATION_16;
    private static final VoxelShape SHAPE = m_49796_(4, 0, 4, 12, 16, 12);

    public StandingSignBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_56987_, 0));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Only ROTATION is registered; Minecraft's StandingSignBlock also has WATERLOGGED.
        builder.m_61104_(f_56987_);
    }

    @Override public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return SHAPE;
    }
}
