// Stand-in for Minecraft: GameRenderer, only what psixos uses.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private final Camera mainCamera = new Camera();
    private final LightTexture lightTexture = new LightTexture();

    public Camera m_109153_() { return mainCamera; } // getMainCamera

    public LightTexture m_109154_() { return lightTexture; } // lightTexture

    /** The client tick's part: the lightmap is due for a rebuild. */
    public void tick() { lightTexture.tick(); }
}
