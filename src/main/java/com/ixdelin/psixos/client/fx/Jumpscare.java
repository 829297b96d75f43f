package com.ixdelin.psixos.client.fx;

import com.ixdelin.psixos.sound.PsixosSounds;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;

/**
 * The jumpscare: a black screen with an image in the middle and a scream over
 * both, held for a few ticks.
 */
public final class Jumpscare {

    private static final ResourceLocation SMILE = new ResourceLocation("psixos", "textures/gui/smile.png");

    /** How tall the image is, as a share of the screen. */
    private static final float SIZE = 0.16f;

    /** How many ticks the scare stays on screen. */
    private static final int HOLD = 11;

    /**
     * Ticks left on screen. It counts game ticks, not frames.
     */
    private static int left;

    private Jumpscare() {}

    public static void reset() {
        left = 0;
    }

    public static boolean active() {
        return left > 0;
    }

    /** Plays the scream and shows the scare. */
    public static void begin() {
        Minecraft mc = Minecraft.m_91087_();
        // Without a player, no scare starts and no sound plays.
        if (mc.f_91074_ == null) return;
        // Calling again while active restarts the hold and plays the scream again.
        left = HOLD;
        mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(PsixosSounds.SCREAM.get(), 1.0f, 1.0f));
    }

    public static void tick() {
        // HOLD of 11 ticks lasts about 0.55 s at 20 ticks a second.
        if (left > 0) left--;
    }

    /** Call last in the overlay stack, above every other fullscreen effect. */
    public static void render(GuiGraphics graphics) {
        if (left <= 0) return;
        int width = graphics.m_280182_();
        int height = graphics.m_280206_();

        // Solid black over everything else on screen.
        RenderSystem.disableDepthTest();
        // Depth testing is off so the black fill covers everything drawn before. Both states are
        // restored at the end.
        RenderSystem.enableBlend();
        graphics.m_280509_(0, 0, width, height, 0xFF000000);

        // Example: a height of 240 gives a 38 pixel square, centred on the screen.
        int side = Math.round(height * SIZE);
        int x = (width - side) / 2;
        int y = (height - side) / 2;
        // The whole 64 by 64 texture is scaled into the square.
        graphics.m_280411_(SMILE, x, y, side, side, 0f, 0f, 64, 64, 64, 64);
        RenderSystem.disableBlend();
        RenderSystem.enableDepthTest();
    }
}
