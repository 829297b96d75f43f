// Stand-in for Minecraft: LightTexture, only what psixos uses.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.renderer.texture.DynamicTexture;

/** The 16x16 lightmap: block light across, sky light down. */
public class LightTexture {
    public static final int FULL_BRIGHT = 15728880;

    private final NativeImage f_109871_; // lightPixels
    private final DynamicTexture f_109870_; // lightTexture
    private boolean f_109880_ = true; // updateLightTexture: a rebuild is due

    public LightTexture() {
        this.f_109871_ = new NativeImage(16, 16, false);
        this.f_109870_ = new DynamicTexture(f_109871_);
    }

    /** Each client tick asks for one rebuild, as the game does. */
    public void tick() { f_109880_ = true; }

    /** When a rebuild is due, fills the lightmap with a plain ramp (brighter with more light) and uploads it. */
    public void m_109881_(float partialTick) { // updateLightTexture
        if (f_109880_) {
            f_109880_ = false;
            for (int sky = 0; sky < 16; sky++) {
                for (int block = 0; block < 16; block++) {
                    int v = Math.min(255, Math.max(sky, block) * 17);
                    f_109871_.m_84988_(block, sky, 0xFF000000 | v << 16 | v << 8 | v);
                }
            }
            f_109870_.m_117985_();
        }
    }

    public NativeImage pixels() { return f_109871_; }
}
