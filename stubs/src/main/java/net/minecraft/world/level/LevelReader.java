// Stand-in for Minecraft: LevelReader, only what psixos uses.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface LevelReader extends BlockGetter {
    /** hasChunkAt: inside the build height. */
    boolean m_46749_(BlockPos pos);

    /** canSeeSky */
    boolean m_45527_(BlockPos pos);

    /** getMaxLocalRawBrightness */
    int m_46803_(BlockPos pos);
}
