// Stand-in for Minecraft: SimpleTexture, only what psixos uses.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

/** A texture loaded from a resource location (no pixels are read here). */
public class SimpleTexture extends AbstractTexture {
    protected final ResourceLocation f_118129_; // location

    public SimpleTexture(ResourceLocation location) {
        this.f_118129_ = location;
    }
}
