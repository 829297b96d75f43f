// Stand-in for Minecraft: GameType, only what the stand-in's game modes need.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
}
