package com.ixdelin.psixos.client.fx;

import com.ixdelin.psixos.client.ClientSanity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

/**
 * Now and then at low sanity the view leaves the body: it is anchored just
 * above the eyes, rises slowly for a few seconds, then settles back. Events
 * come at random, with a long cooldown between them.
 */
public final class CameraDrift {

    private static final RandomSource RANDOM = RandomSource.m_216327_();

    /** Blocks the detached view rises each tick. */
    private static final float RISE_PER_TICK = 0.018f;

    /** Ticks left in the current event. */
    private static int left;
    /**
     * Kept so detachment() can measure progress. Zero means no event is running.
     */
    private static int total;

    /** Ticks before another event may start. */
    private static int cooldown;

    private static Vec3 anchor = Vec3.f_82478_;
    private static float anchorYaw;
    private static float anchorPitch;

    public static void reset() {
        left = 0;
        total = 0;
        cooldown = 0;
        anchor = Vec3.f_82478_;
    }

    public static boolean active() {
        return left > 0;
    }

    public static Vec3 anchor() {
        return anchor;
    }

    public static float anchorYaw() {
        return anchorYaw;
    }

    public static float anchorPitch() {
        return anchorPitch;
    }

    public static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) {
            reset();
            return;
        }

        if (left > 0) {
            left--;
            // While an event runs nothing else happens, so the cooldown only starts counting after
            // the event ends.
            anchor = anchor.m_82520_(0, RISE_PER_TICK, 0);
            return;
        }
        if (cooldown > 0) {
            cooldown--;
            return;
        }

        float slip = ClientSanity.intensity(85f, 100f);
        if (slip < 0.02f) return;

        // A small chance each tick, growing with how far sanity has slipped.
        if (RANDOM.m_188501_() < 0.0035f * slip) {
            detach(player);
        }
    }

    private static void detach(LocalPlayer player) {
        // Anchored a little above the eyes, facing the way the player was facing.
        anchor = player.m_20299_(1.0f).m_82520_(0, 0.35, 0);
        anchorYaw = player.m_146908_();
        anchorPitch = player.m_146909_();
        // The event lasts 70 to 119 ticks. Afterwards the cooldown of 900 to 2399 ticks must pass
        // first.
        total = 70 + RANDOM.m_188503_(50);
        left = total;
        cooldown = 900 + RANDOM.m_188503_(1500);
    }

    /**
     * How detached the view is: 0 at the body, 1 while fully out. It ramps up
     * over the first 12% of the event and back down over the last 35%.
     */
    public static float detachment(float partialTick) {
        if (left <= 0 || total <= 0) return 0f;
        // partialTick smooths the ramp between ticks.
        float remaining = Math.max(0f, left - partialTick);
        float progress = 1f - remaining / total;
        float rising = progress / 0.12f;
        float falling = (1f - progress) / 0.35f;
        // For total 100: at left 94, progress 0.06 gives 0.5. At left 20, progress 0.8 gives
        // 0.571. In between, both terms exceed 1 and clamp to 1.
        return Mth.m_14036_(Math.min(rising, falling), 0f, 1f);
    }

    private CameraDrift() {
    }
}
