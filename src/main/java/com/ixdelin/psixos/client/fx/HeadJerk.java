package com.ixdelin.psixos.client.fx;

import com.ixdelin.psixos.client.ClientSanity;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

/**
 * Makes a head twitch side to side on top of its real rotation.
 *
 * <p>Two sines at unrelated frequencies are summed so the motion never looks
 * like a timer. For the local player the real head rotation is saved before
 * the offset is applied and restored afterwards.
 */
public final class HeadJerk {

    /**
     * Angular rates fed to the two sines, per second of the caller's clock.
     */
    private static final float FAST = 61f;
    private static final float SLOW = 43f;
    private static boolean saved;
    private static float savedHead, savedHeadO;

    private HeadJerk() {}

    /**
     * The head's extra angle, in degrees, to add on top of the real yaw.
     *
     * @param seconds the caller's clock
     * @param phase   per-entity offset from {@link #phaseFor}
     */
    public static float offset(float seconds, float phase, float amplitude) {
        float fast = Mth.m_14031_(seconds * FAST + phase);
        float slow = Mth.m_14031_(seconds * SLOW + phase * 1.7f);
        // The weights add to 1, so the result stays within plus or minus amplitude.
        return (fast * 0.72f + slow * 0.28f) * amplitude;
    }

    /** How far the local player's head strays, given the current strengths. */
    public static float playerAmplitude() {
        // At most 26 degrees at full intensity.
        return ClientSanity.intensity(44f, 74f) * 26f;
    }

    /**
     * Swings the player's head, remembering what it was so it can be put back
     * exactly. Pair every call with {@link #restore}.
     */
    public static void applyTo(Player player, float seconds) {
        float amplitude = playerAmplitude();
        // Nothing is saved here, so the paired restore() is a no-op.
        if (amplitude < 0.05f) return;
        // One saved slot only: exactly one applyTo may be waiting for its restore at a time.
        savedHead = player.f_20885_;
        savedHeadO = player.f_20886_;
        saved = true;

        float shift = offset(seconds, 0f, amplitude);
        player.f_20885_ += shift;
        // Shift the previous value too, so interpolating between the two keeps
        // the same offset.
        player.f_20886_ += shift;
    }

    public static void restore(Player player) {
        if (!saved) return;
        player.f_20885_ = savedHead;
        player.f_20886_ = savedHeadO;
        saved = false;
    }

    /** A stable phase per entity, so two entities do not twitch identically. */
    public static float phaseFor(int entityId) {
        // Example: id 3 gives 7.1999 % 6.2832 = 0.9167. A negative id gives a negative phase.
        return (entityId * 2.399963f) % 6.2831855f;
    }
}
