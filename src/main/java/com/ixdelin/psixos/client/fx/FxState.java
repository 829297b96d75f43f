/*
 * Turns the player's sanity and pill effects into one strength per screen layer for the current
 * frame. update must run before the fields are read; it overwrites every field each call. Each
 * base layer is a weighted sum of one or two ClientSanity.intensity ramps over sanity ranges. The
 * high, bad-trip and comedown levels from PillEffect then add on top. Clamps come last, so every
 * layer ends inside its fixed range, and isIdle judges the result.
 */
package com.ixdelin.psixos.client.fx;

import com.ixdelin.psixos.client.ClientSanity;

/** Per-frame intensity blend of every active psychosis layer. */
public final class FxState {
    /** Accumulated seconds, drives shader time and procedural phases. */
    public float time;
    /** Perspective breathing. */
    public float breathe;
    /** Rotational canting. */
    public float roll;
    /** Composite screen warp. */
    public float warp;
    /** Prismatic chromatic aberration. */
    public float chroma;
    /** Ghost trail. */
    public float ghost;
    /** Jittery echo / lag smear. */
    public float smear;
    /** Edge crush. */
    public float vignette;
    /** Rhythmic pulse. */
    public float pulse;
    /** -1..1 desaturation; negative oversaturates. */
    public float desat;
    /** Interference grain. */
    public float grain;
    /** 0..1 rainbow through the field. */
    public float rainbow;

    /**
     * Every layer except desat is clamped non-negative, so only desat needs its absolute value. A
     * sum under 0.004 counts as nothing to draw.
     */
    public boolean isIdle() {
        return breathe + roll + warp + chroma + ghost + smear + vignette + pulse + grain
                + rainbow + Math.abs(desat) < 0.004f;
    }

    public void update(float timeSeconds) {
        this.time = timeSeconds;

        // If both ramps give 1, breathe is 1.4 before any pill terms; the cap later holds it at
        // 1.6.
        breathe = 0.75f * ClientSanity.intensity(12f, 44f) + 0.65f * ClientSanity.intensity(50f, 100f);
        vignette = 0.20f * ClientSanity.intensity(12f, 42f) + 0.22f * ClientSanity.intensity(42f, 100f);
        grain = 0.40f * ClientSanity.intensity(15f, 45f) + 0.45f * ClientSanity.intensity(62f, 100f);
        pulse = 0.60f * ClientSanity.intensity(24f, 58f) + 0.55f * ClientSanity.intensity(58f, 100f);

        roll = 0.55f * ClientSanity.intensity(36f, 70f) + 0.60f * ClientSanity.intensity(70f, 100f);
        chroma = 0.80f * ClientSanity.intensity(40f, 74f) + 0.65f * ClientSanity.intensity(74f, 100f);
        warp = 0.80f * ClientSanity.intensity(46f, 84f) + 0.70f * ClientSanity.intensity(84f, 100f);
        desat = 0.42f * ClientSanity.intensity(56f, 100f);
        ghost = 0.55f * ClientSanity.intensity(60f, 88f) + 0.65f * ClientSanity.intensity(88f, 100f);
        smear = 0.26f * ClientSanity.intensity(68f, 90f) + 0.28f * ClientSanity.intensity(90f, 100f);
        // Reset on each update, so only the pill terms below can set a rainbow.
        rainbow = 0f;

        // The high: the field goes bright and rainbow.
        float high = PillEffect.high();
        if (high > 0f) {
            rainbow = high;
            // This can push desat negative. For example, a base of 0.42 with a full high of 1
            // gives 0.42 - 0.85 = -0.43, an oversaturated field.
            desat -= 0.85f * high; // colour comes back, oversaturated
            breathe += 0.70f * high;
            pulse += 0.55f * high;
            vignette += 0.12f * high;
        }

        // A bad trip.
        float bad = PillEffect.bad();
        if (bad > 0f) {
            // Max rather than add keeps a stronger high's rainbow. A high of 0.8 with a bad trip
            // of 1 keeps 0.8 over 0.55.
            rainbow = Math.max(rainbow, 0.55f * bad);
            warp += 1.3f * bad;
            ghost += 0.9f * bad;
            chroma += 0.8f * bad;
            grain += 0.6f * bad;
            pulse += 0.9f * bad;
            desat += 0.35f * bad;
            vignette += 0.3f * bad;
        }

        // The crash back down.
        float down = PillEffect.comedown();
        if (down > 0f) {
            desat += 0.70f * down;
            vignette += 0.22f * down;
            grain += 0.55f * down;
            chroma += 0.35f * down;
            ghost += 0.30f * down;
        }

        // Hard caps.
        breathe = clamp(breathe, 0f, 1.6f);
        // If both warp ramps give 1, warp is 1.5. A full bad trip adds 1.3 for 2.8, which the cap
        // cuts to 1.6.
        roll = clamp(roll, 0f, 1.3f);
        warp = clamp(warp, 0f, 1.6f);
        chroma = clamp(chroma, 0f, 1.5f);
        ghost = clamp(ghost, 0f, 1.2f);
        smear = clamp(smear, 0f, 0.62f);
        vignette = clamp(vignette, 0f, 0.52f);
        pulse = clamp(pulse, 0f, 1.2f);
        grain = clamp(grain, 0f, 1.0f);
        desat = clamp(desat, -1f, 1f);
        rainbow = clamp(rainbow, 0f, 1f);
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }
}
