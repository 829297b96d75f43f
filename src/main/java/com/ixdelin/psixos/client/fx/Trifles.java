package com.ixdelin.psixos.client.fx;

import com.ixdelin.psixos.client.ClientSanity;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Small glitches between the bigger scares: a footstep echoed a moment late,
 * the HUD blinking out, the aim drifting, brief dimming and blackouts.
 *
 * How often they happen is scaled by {@link #depth}.
 */
public final class Trifles {
    private static final Random RANDOM = new Random();
    // Ticks between the real step and its echo.
    private static final int ECHO_DELAY = 6;

    private Trifles() {
    }

    private static float depth() {
        // Never below 0.12, so trifles can happen at any sanity.
        return 0.12F + ClientSanity.intensity(0.0F, 100.0F) * 0.88F;
    }

    private static int stepIn;
    private static BlockPos stepFrom;
    private static boolean wasMoving;

    public static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null || mc.f_91073_ == null) {
            return;
        }
        // Runs before the start check, so a finished echo frees stepIn in time for a new one on
        // the same tick.
        if (stepIn > 0 && --stepIn == 0) {
            playStep(mc, player);
        }
        boolean moving = player.m_20096_() && player.m_20184_().m_165925_() > 0.004D;
        // True only on the tick movement begins, so an echo can only be scheduled when a walk
        // starts, and not while one is pending.
        boolean started = moving && !wasMoving;
        wasMoving = moving;
        if (!started || stepIn > 0) {
            return;
        }
        // The chance per start is 5% * depth: 0.6% at the 0.12 floor and 5% at depth 1.
        if (RANDOM.nextFloat() > 0.05F * depth()) {
            return;
        }
        stepFrom = player.m_20183_();
        stepIn = ECHO_DELAY;
    }

    private static void playStep(Minecraft mc, LocalPlayer player) {
        if (mc.f_91073_ == null || stepFrom == null) {
            return;
        }
        // The sound comes from the recorded spot, not from where the player stands now.
        BlockState under = mc.f_91073_.m_8055_(stepFrom.m_7495_());
        SoundType sound = under.m_60795_() ? SoundType.f_56742_ : under.m_60827_();
        mc.f_91073_.m_7785_(stepFrom.m_123341_() + 0.5D, stepFrom.m_123342_(), stepFrom.m_123343_() + 0.5D,
                sound.m_56776_(), SoundSource.PLAYERS, 0.34F * 1.0F,
                sound.m_56774_() * 0.94F, false);
        stepFrom = null;
    }

    // Timers for the HUD blinking out and the aim drifting.
    private static int hudOut;
    private static int aimOut;

    public static boolean hudHidden() {
        return hudOut > 0;
    }

    /** Aim offset while a drift lasts; 0 otherwise. */
    public static float aimDrift() {
        if (aimOut <= 0) {
            return 0.0F;
        }
        // The swing shrinks as the drift runs out: aimOut 17 allows up to 15.3, and aimOut 1 gives
        // about 0.58.
        return (float) Math.sin(aimOut * 0.7F) * aimOut * 0.9F;
    }

    public static void tickHud() {
        if (hudOut > 0) {
            hudOut--;
        }
        if (aimOut > 0) {
            aimOut--;
        }
        float depth = depth();
        // Per-tick chances at depth 1: 0.12% for a HUD blink of 2 to 4 ticks and 0.20% for a drift
        // of 8 to 17 ticks.
        if (hudOut == 0 && RANDOM.nextFloat() < 0.0012F * depth) {
            hudOut = 2 + RANDOM.nextInt(3);
        }
        if (aimOut == 0 && RANDOM.nextFloat() < 0.0020F * depth) {
            aimOut = 8 + RANDOM.nextInt(10);
        }
        // blackout and dimOut only count down here, so dim() changes only as often as tickHud is
        // called.
        if (blackout > 0) {
            blackout--;
        }
        if (dimOut > 0) {
            dimOut--;
        } else if (blackout == 0 && RANDOM.nextFloat() < 0.0016F * depth) {
            dimOut = 7;
        }
    }

    // ─── The lights leaving ───────────────────────────────────────────────
    // Short random dims, and longer blackouts started on request.

    private static int dimOut;
    private static final int BLACKOUT = 110;
    private static int blackout;

    /** 1 normally; it falls during a dim and comes to almost nothing in a blackout. */
    public static float dim() {
        if (blackout > 0) {
            // Faded at both ends, so the hold reads as the light leaving instead of the game pausing.
            float edge = Math.min(blackout, BLACKOUT - blackout) / 8.0F;
            return 1.0F - 0.93F * Math.min(1.0F, edge);
        }
        if (dimOut <= 0) {
            return 1.0F;
        }
        // t runs from 1 down to 0, so the dim is deepest (0.45) halfway through and near 1 at both
        // ends.
        float t = dimOut / 7.0F;
        return 1.0F - 0.55F * (float) Math.sin(t * Math.PI);
    }

    /** Starts a blackout lasting BLACKOUT ticks. */
    public static void blackout() {
        // Calling this again during a blackout restarts it at full length.
        blackout = BLACKOUT;
    }

    public static void reset() {
        dimOut = 0;
        blackout = 0;
        stepIn = 0;
        stepFrom = null;
        wasMoving = false;
        hudOut = 0;
        aimOut = 0;
    }
}
