// Stand-in for Minecraft: Window, only what psixos uses.
package com.mojang.blaze3d.platform;

/** The game window reduced to its GUI-scaled size. */
public class Window {
    private int guiScaledWidth;
    private int guiScaledHeight;

    public Window(int guiScaledWidth, int guiScaledHeight) {
        this.guiScaledWidth = guiScaledWidth;
        this.guiScaledHeight = guiScaledHeight;
    }

    public int m_85445_() { return guiScaledWidth; } // getGuiScaledWidth

    public int m_85446_() { return guiScaledHeight; } // getGuiScaledHeight

    public void setGuiScaledSize(int width, int height) {
        this.guiScaledWidth = width;
        this.guiScaledHeight = height;
    }
}
