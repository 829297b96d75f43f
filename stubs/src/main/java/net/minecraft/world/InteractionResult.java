// Stand-in for Minecraft: InteractionResult, only what psixos uses.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, PASS, FAIL
}
