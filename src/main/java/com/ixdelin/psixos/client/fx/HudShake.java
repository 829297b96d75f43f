package com.ixdelin.psixos.client.fx;

import com.ixdelin.psixos.client.ClientSanity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

/**
 * Whole-screen tremor: small, fast, deterministic.
 *
 * <p>The offset and roll are built from a handful of sines with unrelated
 * frequencies so the motion never visibly loops. The strength is read every
 * frame, so it stops as soon as the intensity drops.
 *
 * Usage: {@link #push} before the layers that should shake, {@link #pop}
 * after them.
 */
public final class HudShake {

    /** Pixels of travel at full strength. */
    private static final float MAX_OFFSET = 4.5f;
    /** Degrees of roll at full strength. */
    private static final float MAX_TILT = 1.4f;

    private static boolean pushed;

    private HudShake() {}

    /**
     * @param timeSeconds the frame clock that drives the motion
     */
    public static void push(GuiGraphics graphics, float timeSeconds) {
        float shake = ClientSanity.intensity(68f, 100f);
        if (shake < 0.02f) return;

        // The time is scaled by 6, so the fastest term runs at 13.1 * 6 = 78.6 rad/s, about 12.5
        // Hz.
        float t = timeSeconds * 6f;
        // A full sine plus a 0.6 sine peaks at 1.6x, so travel can reach 7.2 pixels, not 4.5.
        float dx = (Mth.m_14031_(t * 13.1f) + Mth.m_14031_(t * 7.3f) * 0.6f) * MAX_OFFSET * shake;
        float dy = (Mth.m_14089_(t * 11.7f) + Mth.m_14031_(t * 5.9f) * 0.6f) * MAX_OFFSET * shake;
        float tilt = Mth.m_14031_(t * 3.3f) * MAX_TILT * shake;

        float cx = graphics.m_280182_() * 0.5f;
        float cy = graphics.m_280206_() * 0.5f;
        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        pushed = true;
        // Move to the centre plus the jitter, roll there, then move back.
        pose.m_252880_(cx + dx, cy + dy, 0f);
        // Roll about the centre: the whole screen rocks, not one anchored corner.
        pose.m_252781_(Axis.f_252403_.m_252977_(tilt));
        pose.m_252880_(-cx, -cy, 0f);
    }

    public static void pop(GuiGraphics graphics) {
        if (!pushed) return;
        graphics.m_280168_().m_85849_();
        pushed = false;
    }

    /** Forgets a pending push without popping it. */
    public static void reset() {
        // For use when the pose stack was thrown away elsewhere. A pop() afterwards then pops
        // nothing.
        pushed = false;
    }
}
