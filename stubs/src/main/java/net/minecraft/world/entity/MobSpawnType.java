// Stand-in for Minecraft: MobSpawnType, only what psixos uses.
package net.minecraft.world.entity;

public enum MobSpawnType {
    NATURAL, COMMAND, EVENT, MOB_SUMMONED
}
