// Stand-in for Minecraft: TextureManager, only what psixos uses.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** Textures by location; a location asked for without registration gets a plain texture. */
public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> byPath = new HashMap<>();

    public void m_118495_(ResourceLocation location, AbstractTexture texture) { // register
        AbstractTexture old = byPath.put(location, texture);
        if (old != null && old != texture) old.close();
    }

    public AbstractTexture m_118506_(ResourceLocation location) { // getTexture
        return byPath.computeIfAbsent(location, SimpleTexture::new);
    }

    public void m_118513_(ResourceLocation location) { // release
        AbstractTexture old = byPath.remove(location);
        if (old != null) old.close();
    }

    public boolean has(ResourceLocation location) { return byPath.containsKey(location); }
}
