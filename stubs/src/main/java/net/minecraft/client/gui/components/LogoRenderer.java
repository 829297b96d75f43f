// Stand-in for Minecraft: LogoRenderer, only what psixos uses.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/** Draws the game logo centred at the top of the screen. */
public class LogoRenderer {
    public static final ResourceLocation f_263770_ = // MINECRAFT_LOGO
            new ResourceLocation("minecraft", "textures/gui/title/minecraft.png");

    private final boolean keepLogoThroughFade;

    public LogoRenderer(boolean keepLogoThroughFade) {
        this.keepLogoThroughFade = keepLogoThroughFade;
    }

    public void m_280037_(GuiGraphics graphics, int screenWidth, float transparency) { // renderLogo
        graphics.m_280218_(f_263770_, screenWidth / 2 - 128, 30, 0, 0, 256, 44);
    }
}
