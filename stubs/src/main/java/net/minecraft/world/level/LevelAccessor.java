// Stand-in for Minecraft: LevelAccessor, only what psixos uses.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor extends LevelReader {
    /** setBlock with update flags (1 neighbours, 2 clients, 16 no shape updates). */
    boolean m_7731_(BlockPos pos, BlockState state, int flags);

    /** scheduleTick */
    void m_186460_(BlockPos pos, Block block, int delay);
}
