/*
 * Runs one timed scene on the client. begin sets a tick countdown, tick lowers it once per client
 * tick and spawns blood particles, and progress turns the remaining count into a 0-to-1 fraction.
 * Over the first 35% of that fraction knifePose eases the knife in, and after it sawing drives a
 * back-and-forth value. While the countdown runs, lock clears movement input. The state is static,
 * so only one scene exists at a time, and a missing player ends it through reset.
 */
package com.ixdelin.psixos.client.fx;

import com.ixdelin.psixos.particle.PsixosParticles;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

public final class SeveranceScene {
    private static final RandomSource RANDOM = RandomSource.m_216327_();
    // The knife settles into frame over the first stretch, then saws.
    private static final float APPROACH = 0.35F;

    /**
     * Ticks still to run; the scene counts as active while this is above zero.
     */
    private static int left;
    /**
     * Length given to begin, used as the divisor in progress.
     */
    private static int total;

    private SeveranceScene() {
    }

    public static void begin(int ticks) {
        // Clamped to at least 1 so progress never divides by zero; begin(0) still runs for one
        // tick.
        total = Math.max(1, ticks);
        left = total;
    }

    public static void reset() {
        left = 0;
        total = 0;
    }

    public static boolean active() {
        return left > 0;
    }

    public static void tick() {
        if (left <= 0) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) {
            reset();
            return;
        }
        // Decremented before bleeding, so the bleed check already sees this tick's progress.
        left--;
        bleedFromCut(mc, player);
    }

    /** 0 at the start of the scene, 1 at its end. */
    public static float progress(float partialTick) {
        if (left <= 0 || total <= 0) {
            return 0.0F;
        }
        // Example: total 100, left 40, partialTick 0.5 gives remaining 39.5 and progress 0.605.
        float remaining = Math.max(0.0F, left - partialTick);
        return Mth.m_14036_(1.0F - remaining / total, 0.0F, 1.0F);
    }

    public static float knifePose(float partialTick) {
        float p = progress(partialTick);
        if (p <= 0.0F) {
            return 0.0F;
        }
        // Example: p 0.175 gives pose 0.5; from p 0.35 on the pose stays at 1.
        return Mth.m_14036_(p / APPROACH, 0.0F, 1.0F);
    }

    public static float sawing(float partialTick) {
        float p = progress(partialTick);
        if (p < APPROACH) {
            return 0.0F;
        }
        // Rescales progress 0.35..1 to phase 0..1; the sine of phase*34 makes about five strokes,
        // and the min factor ramps their size up over the first third of the phase.
        float phase = (p - APPROACH) / (1.0F - APPROACH);
        // A reciprocating drive: the blade goes back and forth through the arm.
        return Mth.m_14031_(phase * 34.0F) * Math.min(1.0F, phase * 3.0F);
    }

    /** Cancels all movement input for the length of the scene. */
    public static void lock(Input input) {
        if (left <= 0) {
            return;
        }
        // Both float axes and all six flags are cleared on every call while the scene runs.
        input.f_108567_ = 0.0F;
        input.f_108566_ = 0.0F;
        input.f_108568_ = false;
        input.f_108569_ = false;
        input.f_108570_ = false;
        input.f_108571_ = false;
        input.f_108572_ = false;
        input.f_108573_ = false;
    }

    private static void bleedFromCut(Minecraft mc, LocalPlayer player) {
        if (mc.f_91073_ == null) {
            return;
        }
        if (progress(0.0F) < APPROACH) {
            return;
        }
        float depth = (progress(0.0F) - APPROACH) / (1.0F - APPROACH);
        // More blood the further the saw goes in.
        int drops = 1 + Math.round(depth * 3.0F);
        for (int i = 0; i < drops; i++) {
            if (RANDOM.m_188501_() > 0.55F) {
                continue;
            }
            // Body yaw in degrees converted to radians for the offset below.
            float yaw = player.f_20883_ * 0.017453292F;
            double x = player.m_20185_() + Mth.m_14089_(yaw) * 0.34D;
            double z = player.m_20189_() + Mth.m_14031_(yaw) * 0.34D;
            // Drops start 0.34 blocks out along the body yaw, at 68% of the player's height.
            double y = player.m_20186_() + player.m_20206_() * 0.68D;
            mc.f_91073_.m_7106_(PsixosParticles.BLOOD_DRIP.get(), x, y, z,
                    (RANDOM.m_188500_() - 0.5D) * 0.12D, 0.04D,
                    (RANDOM.m_188500_() - 0.5D) * 0.12D);
        }
    }
}
