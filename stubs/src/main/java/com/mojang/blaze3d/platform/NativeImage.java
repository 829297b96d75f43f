// Stand-in for Minecraft: NativeImage, only what psixos uses.
package com.mojang.blaze3d.platform;

/** An image kept as an int per pixel (ABGR, as the game stores it). */
public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    public NativeImage(int width, int height, boolean calloc) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public int m_84982_() { return width; } // getWidth

    public int m_85084_() { return height; } // getHeight

    public int m_84985_(int x, int y) { // getPixelRGBA
        return pixels()[index(x, y)];
    }

    public void m_84988_(int x, int y, int abgr) { // setPixelRGBA
        pixels()[index(x, y)] = abgr;
    }

    /** Reads the bound texture back; there is no GPU, so the pixels stay as they are. */
    public void m_85045_(int level, boolean opaque) { // downloadTexture
        if (opaque) {
            int[] p = pixels();
            for (int i = 0; i < p.length; i++) p[i] |= 0xFF000000;
        }
    }

    public void m_85122_() { // flipY
        int[] p = pixels();
        int[] row = new int[width];
        for (int y = 0; y < height / 2; y++) {
            int a = y * width, b = (height - 1 - y) * width;
            System.arraycopy(p, a, row, 0, width);
            System.arraycopy(p, b, p, a, width);
            System.arraycopy(row, 0, p, b, width);
        }
    }

    @Override
    public void close() {
        pixels = null;
    }

    public boolean isClosed() { return pixels == null; }

    private int[] pixels() {
        if (pixels == null) throw new IllegalStateException("Image is not allocated.");
        return pixels;
    }

    private int index(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside of " + width + "x" + height);
        }
        return x + y * width;
    }
}
