// Stand-in for Minecraft: TextureAtlas, only what psixos uses.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlas {
    public static final ResourceLocation f_118259_ = // LOCATION_BLOCKS
            new ResourceLocation("minecraft", "textures/atlas/blocks.png");
}
