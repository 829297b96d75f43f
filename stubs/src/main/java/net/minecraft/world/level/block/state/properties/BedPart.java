// Stand-in for Minecraft: BedPart, only what psixos uses.
package net.minecraft.world.level.block.state.properties;

public enum BedPart {
    HEAD, FOOT
}
