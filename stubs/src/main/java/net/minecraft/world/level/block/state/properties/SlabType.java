// Stand-in for Minecraft: SlabType, only what psixos uses.
package net.minecraft.world.level.block.state.properties;

public enum SlabType {
    TOP, BOTTOM, DOUBLE
}
