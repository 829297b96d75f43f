// Stand-in for Minecraft: SpawnGroupData, only what psixos uses.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
