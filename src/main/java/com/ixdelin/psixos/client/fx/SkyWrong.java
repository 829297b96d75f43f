package com.ixdelin.psixos.client.fx;

import com.ixdelin.psixos.client.ClientSanity;
import com.ixdelin.psixos.sanity.Stage;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;

/**
 * Sky distortions driven by sanity: a black sun, a swelling moon, a second
 * sun, a slowly rolling sky and inverted lighting.
 */
public final class SkyWrong {
    private static final float MOON_MAX = 3.4F;
    private static final float ROLL_MAX = 34.0F;
    private static final float ROLL_SPEED = 0.0016F;

    private static float clock;

    private SkyWrong() {
    }

    public static void reset() {
        clock = 0.0F;
    }

    public static void tick() {
        // Counts up without bound; at ROLL_SPEED the main sway repeats about every 3927 ticks.
        clock++;
    }

    /** The sun goes black from FRAGMENTATION on. */
    public static boolean blackSun() {
        return ClientSanity.stage().atLeast(Stage.FRAGMENTATION);
    }

    /** > 1 once the moon has started to swell. */
    public static float moonScale() {
        float depth = ClientSanity.intensity(76.0F, 100.0F);
        // Example: depth 0.5 draws the moon at 1 + 2.4 * 0.5 = 2.2 times its size, and depth 1 at
        // MOON_MAX.
        return 1.0F + (MOON_MAX - 1.0F) * depth;
    }

    public static boolean twinSun() {
        return ClientSanity.stage().atLeast(Stage.PSYCHOSIS);
    }

    /** The second sun goes around the other way and faster. */
    public static float twinAngle(float dayAngle) {
        // Example: dayAngle 0.25 gives -0.5.
        return -dayAngle * 2.0F;
    }

    /** Degrees of roll applied to the sky, swaying slowly with the clock. */
    public static float roll() {
        if (!ClientSanity.stage().atLeast(Stage.PSYCHOSIS)) {
            return 0.0F;
        }
        float depth = ClientSanity.intensity(88.0F, 100.0F);
        if (depth < 0.02F) {
            return 0.0F;
        }
        // The weights 0.7 and 0.3 add to 1, so the roll stays within ROLL_MAX * depth degrees
        // either way.
        float wave = Mth.m_14031_(clock * ROLL_SPEED) * 0.7F
                + Mth.m_14031_(clock * ROLL_SPEED * 2.7F) * 0.3F;
        return wave * ROLL_MAX * depth;
    }

    /** How far day and night lighting have traded places, up to 0.82. */
    public static float lightInversion() {
        if (!ClientSanity.stage().atLeast(Stage.PSYCHOSIS)) {
            return 0.0F;
        }
        return ClientSanity.intensity(92.0F, 100.0F) * 0.82F;
    }

    public static boolean active() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91074_ != null && mc.f_91073_ != null;
    }
}
