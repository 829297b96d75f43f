// Stand-in for Minecraft: GuiGraphics, only what psixos uses.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Vector3f;

/** 2D drawing on a screen of a given GUI size. Nothing is drawn: text, fills and blits are recorded. */
public class GuiGraphics {
    private final int width;
    private final int height;
    private final PoseStack pose = new PoseStack();
    public final List<String> texts = new ArrayList<>();
    public final List<ResourceLocation> blits = new ArrayList<>();
    /** Each blit as "texture at x y, WxH", on screen (through the pose). */
    public final List<String> blitsAt = new ArrayList<>();
    public int fills;

    /**
     * Size is fixed at construction; Minecraft's GuiGraphics reads the window's scaled size.
     */
    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int m_280182_() { return width; } // guiWidth

    public int m_280206_() { return height; } // guiHeight

    public PoseStack m_280168_() { return pose; } // pose

    /**
     * Only counts calls, ignoring bounds and colour; Minecraft's version draws the rectangle.
     */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) { // fill
        fills++;
    }

    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) { // blit
        blits.add(texture);
        placed(texture, x, y, width, height);
    }

    /**
     * Ignores the source region and texture size; Minecraft's version scales that region into the
     * rectangle.
     */
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                          int uWidth, int vHeight, int textureWidth, int textureHeight) { // blit
        blits.add(texture);
        placed(texture, x, y, width, height);
    }

    private void placed(ResourceLocation texture, int x, int y, int width, int height) {
        Vector3f from = pose.m_85850_().m_252922_().transformPosition(x, y, 0, new Vector3f());
        Vector3f to = pose.m_85850_().m_252922_().transformPosition(x + width, y + height, 0, new Vector3f());
        blitsAt.add(texture + " at " + Math.round(from.x) + " " + Math.round(from.y) + ", "
                + Math.round(to.x - from.x) + "x" + Math.round(to.y - from.y));
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) { // drawString
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) { // drawString
        return m_280056_(font, text.text(), x, y, color, shadow);
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) { // drawString
        texts.add(text);
        return x + font.m_92895_(text);
    }

    public void m_280653_(Font font, Component text, int centreX, int y, int color) { // drawCenteredString
        String s = text.getString();
        m_280056_(font, s, centreX - font.m_92895_(s) / 2, y, color, true);
    }
}
