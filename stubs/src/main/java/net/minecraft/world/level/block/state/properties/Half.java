// Stand-in for Minecraft: Half, only what psixos uses.
package net.minecraft.world.level.block.state.properties;

public enum Half {
    TOP, BOTTOM
}
