// Stand-in for Minecraft: OverlayTexture, only what psixos uses.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** No hurt/white flash: u 0, v 10 packed as u | v << 16. */
    public static final int f_118083_ = 10 << 16; // NO_OVERLAY

    public static int m_118093_(int u, int v) { // pack
        return u | v << 16;
    }
}
