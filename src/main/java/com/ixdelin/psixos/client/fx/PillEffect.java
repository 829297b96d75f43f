/*
 * Tracks three tick countdowns, high, comedown and bad, and turns each into a 0 to 1 strength
 * curve. tick() counts down only one at a time: bad first, otherwise high, then comedown, so the
 * comedown begins only after the high ends.
 */
package com.ixdelin.psixos.client.fx;

/**
 * High, then comedown; an overdose replaces both with a bad phase.
 */
public final class PillEffect {

    private static int highLeft;
    private static int highTotal;
    private static int downLeft;
    private static int downTotal;
    private static int badLeft;
    private static int badTotal;

    /**
     * Starts a high followed by a comedown, both given in ticks.
     */
    public static void start(int highTicks, int comedownTicks) {
        // start() leaves any running bad phase untouched, so the new high does not count down
        // until that phase has run out.
        highLeft = highTotal = Math.max(0, highTicks);
        downLeft = downTotal = Math.max(0, comedownTicks);
    }

    public static void tick() {
        if (badLeft > 0) {
            badLeft--;
            return;
        }
        if (highLeft > 0) {
            highLeft--;
        } else if (downLeft > 0) {
            downLeft--;
        }
    }

    public static void reset() {
        highLeft = highTotal = 0;
        downLeft = downTotal = 0;
        badLeft = badTotal = 0;
    }

    /** Overdose block-out; resets normal high/comedown phases. */
    public static void overdose(int ticks) {
        highLeft = highTotal = 0;
        downLeft = downTotal = 0;
        badLeft = badTotal = Math.max(1, ticks);
    }

    public static float bad() {
        return envelope(badLeft, badTotal, 0.06F, 0.45F);
    }

    public static float high() {
        return envelope(highLeft, highTotal, 0.15F, 0.30F);
    }

    public static float comedown() {
        // Stays at zero for the whole high, even though downLeft is already set.
        if (highLeft > 0) {
            return 0.0F;
        }
        return envelope(downLeft, downTotal, 0.10F, 0.50F);
    }

    /**
     * Ramps up over the attack fraction and down over the release fraction. For the high with
     * total 100 and left 95, progress is 0.05, giving 0.05 / 0.15 = 0.33.
     */
    private static float envelope(int left, int total, float attack, float release) {
        if (left <= 0 || total <= 0) {
            return 0.0F;
        }
        float progress = 1.0F - (float) left / total;
        float rising = progress / attack;
        float falling = (1.0F - progress) / release;
        return Math.max(0.0F, Math.min(1.0F, Math.min(rising, falling)));
    }

    private PillEffect() {
    }
}
