// Stand-in for Minecraft: MoverType, only what psixos uses.
package net.minecraft.world.entity;

public enum MoverType {
    SELF, PLAYER
}
