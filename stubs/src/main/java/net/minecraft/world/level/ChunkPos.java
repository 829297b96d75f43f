// Stand-in for Minecraft: ChunkPos, only what psixos uses.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public record ChunkPos(int x, int z) {
    public ChunkPos(BlockPos pos) { this(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }

    /** toLong */
    public long m_45588_() { return (x & 0xFFFFFFFFL) | ((z & 0xFFFFFFFFL) << 32); }
}
