package com.ixdelin.psixos.client.fx;

import com.ixdelin.psixos.client.ClientSanity;
import com.ixdelin.psixos.item.PsixosItems;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;

/**
 * Counts ticks the armless player holds the severed arm in the off hand and poses it into the
 * socket as the count grows.
 */
public final class GraftScene {
    /** Ticks the severed arm must be held for the graft to complete. */
    private static final int NEEDED = 80;

    /**
     * Held stays between 0 and NEEDED; heldBefore is the previous tick's value, for interpolation.
     */
    private static int held;
    private static int heldBefore;

    /**
     * Clears both, so progress can't interpolate from a stale count.
     */
    public static void reset() {
        held = 0;
        heldBefore = 0;
    }

    public static boolean active() {
        return held > 0;
    }

    /** Called from the client tick: counts while the arm is held, forgets when it drops. */
    public static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // Snapshotted before the change, so progress blends from last tick to this one.
        heldBefore = held;
        if (player != null && ClientSanity.armless() && holdingArm(player)) {
            // Stops at NEEDED; it stays active while the arm is held, and any drop resets it to 0
            // at once.
            if (held < NEEDED) held++;
        } else {
            held = 0;
        }
    }

    private static boolean holdingArm(LocalPlayer player) {
        return player.m_21120_(InteractionHand.OFF_HAND)
                .m_150930_(PsixosItems.SEVERED_ARM.get());
    }

    /** 0..1 for smooth per-frame reads. */
    public static float progress(float partialTick) {
        // E.g. heldBefore 40, held 41, partial 0.5 gives 40.5 / 80, about 0.506.
        return Mth.m_14036_(Mth.m_14179_(partialTick, heldBefore, held) / NEEDED, 0f, 1f);
    }

    /**
     * Moves the off-hand item from below the view up to the arm's socket as the hold
     * progresses, then leaves it there.
     */
    public static void pose(PoseStack pose, float partialTick) {
        float t = progress(partialTick); // 0 reach -> 1 seated
        // Ease-out cubic: t 0.5 gives 0.875, so most of the travel comes early and the seat comes
        // slowly.
        float ease = 1f - (1f - t) * (1f - t) * (1f - t);

        double x = Mth.m_14139_(ease, -0.85, -0.34);
        double y = Mth.m_14139_(ease, -1.30, -0.42);
        double z = Mth.m_14139_(ease, -0.90, -0.46);
        // A shudder that grows toward the end.
        float shake = shudder(partialTick, t);
        // The shudder moves x and y only; depth follows the ease alone.
        pose.m_85837_(x + shake * 0.35f, y + shake * 0.20f, z);

        pose.m_252781_(Axis.f_252403_.m_252977_(Mth.m_14179_(ease, 72f, 14f) + shake * 60f));
        pose.m_252781_(Axis.f_252529_.m_252977_(Mth.m_14179_(ease, -46f, -8f)));
        pose.m_252781_(Axis.f_252436_.m_252977_(Mth.m_14179_(ease, 28f, -6f)));

        // Grow to forearm size as it seats.
        float s = Mth.m_14179_(ease, 1.0f, 1.45f);
        pose.m_85841_(s, s, s);
    }

    private static float shudder(float partialTick, float t) {
        // Time runs at half the tick rate; using heldBefore keeps it tied to the interpolated
        // count.
        float time = (heldBefore + partialTick) * 0.5f;
        // Grows with t squared, up to 0.055 at t 1; the sine weights add to 1, so the shudder
        // never exceeds that.
        float amount = t * t * 0.055f;
        return (Mth.m_14031_(time * 2.7f) * 0.7f + Mth.m_14031_(time * 6.1f) * 0.3f) * amount;
    }

    private GraftScene() {}
}
