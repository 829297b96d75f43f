// Stand-in for Minecraft: DoubleBlockHalf, only what psixos uses.
package net.minecraft.world.level.block.state.properties;

public enum DoubleBlockHalf {
    UPPER, LOWER
}
