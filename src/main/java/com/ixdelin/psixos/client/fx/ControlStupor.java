package com.ixdelin.psixos.client.fx;

import com.ixdelin.psixos.client.ClientSanity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.RandomSource;

/**
 * Intermittent losses of motor control: for a few moments the movement input freezes on
 * whatever was held when the stupor began, and fresh key presses are ignored.
 */
public final class ControlStupor {
    private ControlStupor() {}

    private static final RandomSource RANDOM = RandomSource.m_216327_();

    /**
     * left counts the ticks the freeze still lasts. cooldown counts ticks until another freeze may
     * start and only runs once left reaches 0.
     */
    private static int left, cooldown;
    /** Input captured when the stupor began, held for as long as it lasts. */
    private static boolean up, down, leftKey, rightKey, sneak;
    private static float forwardImpulse, leftImpulse;

    public static void reset() {
        left = 0;
        cooldown = 0;
    }

    /** True while incoming movement input is replaced by the frozen one. */
    public static boolean active() {
        return left > 0;
    }

    public static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // Any running freeze ends at once here, so input never stays captured past this point.
        if (player == null || mc.f_91080_ != null) {
            reset();
            return;
        }
        if (left > 0) {
            left--;
            return; // Keep the captured input frozen; apply() discards the new one
        }
        if (cooldown > 0) {
            cooldown--;
            return;
        }
        float s = ClientSanity.intensity(86f, 100f);
        if (s < 0.02f) return;
        // About 0.006 per tick at full intensity, which averages roughly one freeze per 167
        // eligible ticks.
        if (RANDOM.m_188501_() < 0.006f * s) {
            left = 10 + RANDOM.m_188503_(16); // ~0.5–1.3 s
            // 260 to 759 ticks, counted only after the freeze itself ends.
            cooldown = 260 + RANDOM.m_188503_(500);
            capture(player.f_108618_);
        }
    }

    private static void capture(Input in) {
        up = in.f_108568_;
        down = in.f_108569_;
        leftKey = in.f_108570_;
        rightKey = in.f_108571_;
        sneak = in.f_108573_;
        forwardImpulse = in.f_108567_;
        leftImpulse = in.f_108566_;
    }

    /** Replaces fresh keyboard input with the frozen one. */
    public static void apply(Input in) {
        // The captured fields stay set after reset(), but they are read only while left > 0.
        // capture() overwrites them before each new freeze.
        if (left <= 0) return;
        in.f_108568_ = up;
        in.f_108569_ = down;
        in.f_108570_ = leftKey;
        in.f_108571_ = rightKey;
        in.f_108573_ = sneak;
        in.f_108567_ = forwardImpulse;
        in.f_108566_ = leftImpulse;
    }
}
