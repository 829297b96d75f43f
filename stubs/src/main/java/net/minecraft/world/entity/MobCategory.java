// Stand-in for Minecraft: MobCategory, only what psixos uses.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER, CREATURE, AMBIENT, MISC
}
