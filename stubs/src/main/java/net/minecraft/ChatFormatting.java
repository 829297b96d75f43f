// Stand-in for Minecraft: ChatFormatting, only what psixos uses.
package net.minecraft;

public enum ChatFormatting {
    DARK_GRAY, GRAY, DARK_RED, RED, WHITE, OBFUSCATED, ITALIC
}
