// Stand-in for Minecraft: RenderTarget, only what psixos uses.
package com.mojang.blaze3d.pipeline;

/** A framebuffer reduced to its size and a colour texture id. */
public class RenderTarget {
    private static int nextId = 1;

    public int f_83915_; // width
    public int f_83916_; // height
    private final int colorTextureId = nextId++;
    private boolean boundForWrite;

    public RenderTarget(int width, int height) {
        this.f_83915_ = width;
        this.f_83916_ = height;
    }

    public void m_83941_(int width, int height, boolean clearError) { // resize
        this.f_83915_ = width;
        this.f_83916_ = height;
    }

    public void m_83947_(boolean setViewport) { // bindWrite
        boundForWrite = true;
    }

    public boolean isBoundForWrite() { return boundForWrite; }

    public int m_83975_() { // getColorTextureId
        return colorTextureId;
    }
}
