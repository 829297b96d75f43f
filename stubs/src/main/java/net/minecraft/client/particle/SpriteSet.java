// Stand-in for Minecraft: SpriteSet, only what psixos uses.
package net.minecraft.client.particle;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.RandomSource;

/** The sprites a particle type may pick from. */
public interface SpriteSet {
    TextureAtlasSprite m_5819_(int age, int lifetime); // get

    TextureAtlasSprite m_213979_(RandomSource random); // get
}
