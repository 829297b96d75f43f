// Stand-in for Minecraft: InteractionHand, only what psixos uses.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
