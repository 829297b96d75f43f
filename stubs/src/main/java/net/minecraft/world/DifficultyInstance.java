// Stand-in for Minecraft: DifficultyInstance, only what psixos uses.
package net.minecraft.world;

public class DifficultyInstance {
}
