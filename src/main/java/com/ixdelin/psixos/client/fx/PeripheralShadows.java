/*
 * Shows at most two partial silhouettes at the left or right screen edge, each fading in and out
 * over its short life. tick() compares this tick's yaw and pitch with the last tick's. A turn
 * beyond 2.2 degrees while any silhouettes are visible clears them all and starts a cooldown.
 * Otherwise lives count down, and when no cooldown runs a new one may spawn, with a chance that
 * grows with sanity intensity. render() draws the current list onto the GUI.
 */
package com.ixdelin.psixos.client.fx;

import com.ixdelin.psixos.client.ClientSanity;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/**
 * Rare silhouettes that only ever appear at the edge of the vision.
 *
 * Never centered, never moving — turning the view makes them disappear.
 * Drawn straight onto the HUD.
 */
public final class PeripheralShadows {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("psixos", "textures/gui/shadow_figure.png");

    private static final int TEX_W = 64;
    private static final int TEX_H = 128;

    private static final int MAX_ACTIVE = 2;

    /** Degrees of yaw or pitch change in one tick that count as a glance rather than a slow turn. */
    private static final float FLINCH_DEGREES = 2.2F;

    /**
     * left picks the screen side, verticalFrac sets the centre height as a fraction of screen
     * height, and scale multiplies the 64x128 texture size.
     */
    private static final class Sighting {
        final boolean left;
        final float verticalFrac;
        final float scale;
        final int total;
        int life;

        Sighting(boolean left, float verticalFrac, float scale, int total) {
            this.left = left;
            this.verticalFrac = verticalFrac;
            this.scale = scale;
            this.total = total;
            this.life = total;
        }

        /**
         * Fades in over the first 25% of life and out over the last 35%. With total 40 and life 4,
         * progress is 0.9, giving 0.1 / 0.35 = 0.29.
         */
        float alpha() {
            float progress = 1.0F - (float) life / total;
            float in = progress / 0.25F;
            float out = (1.0F - progress) / 0.35F;
            return Mth.m_14036_(Math.min(in, out), 0.0F, 1.0F);
        }
    }

    private static final List<Sighting> ACTIVE = new ArrayList<>();
    private static final RandomSource RANDOM = RandomSource.m_216327_();

    private static float lastYaw;
    private static float lastPitch;
    private static int cooldown;

    public static void reset() {
        ACTIVE.clear();
        cooldown = 0;
    }

    public static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            reset();
            return;
        }

        float yaw = mc.f_91074_.m_146908_();
        float pitch = mc.f_91074_.m_146909_();
        // The yaw difference goes through the wrapping helper so that crossing the 180/-180 seam
        // does not read as a big turn; pitch is compared directly.
        boolean turned = Math.abs(Mth.m_14118_(lastYaw, yaw)) > FLINCH_DEGREES
                || Math.abs(pitch - lastPitch) > FLINCH_DEGREES;

        // Stored before the early returns, so each tick measures only that tick's turn.
        lastYaw = yaw;
        lastPitch = pitch;

        // Glancing around clears any sighting and holds off new ones for a while.
        if (turned && !ACTIVE.isEmpty()) {
            ACTIVE.clear();
            cooldown = 40 + RANDOM.m_188503_(60);
            return;
        }

        // Life is decremented before the test, so a sighting with total 30 is removed on its 30th
        // tick.
        ACTIVE.removeIf(s -> --s.life <= 0);

        if (cooldown > 0) {
            cooldown--;
            return;
        }
        if (ACTIVE.size() >= MAX_ACTIVE) {
            return;
        }

        // Vertical fraction is 0.25 + 0.45 * draw and scale is 0.85 + 0.5 * draw; a draw of 0.5
        // gives 0.475 and 1.1. Each spawn also sets a fresh cooldown.
        if (RANDOM.m_188501_() < spawnChance()) {
            ACTIVE.add(new Sighting(
                    RANDOM.m_188499_(),
                    0.25F + RANDOM.m_188501_() * 0.45F,
                    0.85F + RANDOM.m_188501_() * 0.5F,
                    30 + RANDOM.m_188503_(40)));
            cooldown = 60 + RANDOM.m_188503_(120);
        }
    }

    private static float spawnChance() {
        // An intensity of 0.5 gives 0.004 + 0.015 = 0.019 per tick.
        return 0.004F + 0.030F * ClientSanity.intensity(14.0F, 72.0F);
    }

    public static void render(GuiGraphics graphics) {
        if (ACTIVE.isEmpty()) {
            return;
        }

        int screenW = graphics.m_280182_();
        int screenH = graphics.m_280206_();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        for (Sighting sighting : ACTIVE) {
            int w = Math.round(TEX_W * sighting.scale);
            int h = Math.round(TEX_H * sighting.scale);

            // Mostly off-screen on its side, so only part of the shape shows.
            int x = sighting.left ? -w * 2 / 3 : (screenW - w / 3);
            int y = Math.round(screenH * sighting.verticalFrac) - h / 2;

            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, sighting.alpha() * 0.85F);
            graphics.m_280411_(TEXTURE, x, y, w, h, 0, 0, TEX_W, TEX_H, TEX_W, TEX_H);
        }

        // Resetting the shader colour and blend keeps later HUD drawing from being tinted or
        // faded.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.disableBlend();
    }

    private PeripheralShadows() {
    }
}
