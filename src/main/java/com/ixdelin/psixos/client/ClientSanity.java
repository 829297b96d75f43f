package com.ixdelin.psixos.client;

import com.ixdelin.psixos.net.SanitySyncPacket;
import com.ixdelin.psixos.sanity.Stage;

/**
 * Client-side mirror of the local player's sanity state, updated by the
 * server via {@link com.ixdelin.psixos.net.SanitySyncPacket}. Read-only
 * from the client's point of view — every field, floor included, is decided
 * by the server.
 */
public final class ClientSanity {

    /**
     * target is the server's value. smoothed is the displayed value that trails it.
     */
    private static float target;
    private static float smoothed;
    private static float floor;
    private static int cuts;
    private static Stage stage = Stage.NONE;
    private static boolean armless;

    public static void accept(SanitySyncPacket p) {
        target = p.value();
        floor = p.floor();
        cuts = p.cuts();
        stage = Stage.byId(p.stage());
        armless = p.armless();
    }

    /** Call once per client tick: ease the displayed value toward the target. */
    public static void tick() {
        // Closes 8% of the remaining gap each tick, so the gap shrinks as 0.92^n. Easing from 0
        // toward 100 shows 8 after one tick and about 91 after 29 ticks.
        smoothed += (target - smoothed) * 0.08f;
    }

    /** Forget all state — call on disconnect so the next world starts at a clean zero. */
    public static void reset() {
        // smoothed is zeroed too, so the next world does not ease down from the old value.
        target = smoothed = floor = 0f;
        cuts = 0;
        stage = Stage.NONE;
        armless = false;
    }

    /** Smoothed sanity — what the effects animate from. */
    public static float value() {
        return smoothed;
    }

    /** Raw target value from the server. */
    public static float raw() {
        return target;
    }

    /** Floor value from the server. */
    public static float floor() {
        return floor;
    }

    /** Severed limbs. */
    public static int cuts() {
        return cuts;
    }

    /** Current psychosis stage. */
    public static Stage stage() {
        return stage;
    }

    /** Whether the arms are severed. */
    public static boolean armless() {
        return armless;
    }

    /**
     * Ramp helper: 0 until {@code lo}, 1 after {@code hi}, linear between —
     * applied to the *smoothed* value so effects ease in along with the number.
     * When {@code hi <= lo} it is a step at {@code hi}.
     */
    public static float intensity(float lo, float hi) {
        // Guards against a zero or negative range in the division below. For a normal ramp,
        // intensity(30, 50) with smoothed at 40 gives 0.5.
        if (hi <= lo) return smoothed >= hi ? 1f : 0f;
        return Math.max(0f, Math.min(1f, (smoothed - lo) / (hi - lo)));
    }

    private ClientSanity() {}
}
