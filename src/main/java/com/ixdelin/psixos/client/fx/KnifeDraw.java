package com.ixdelin.psixos.client.fx;

import com.ixdelin.psixos.client.ClientSanity;
import com.ixdelin.psixos.item.PsixosItems;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;

import net.minecraft.world.item.ItemStack;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * First-person transform for the knife.
 *
 * <p>While the knife is being used in the main hand it swings from its usual
 * place toward the arm (or toward the body when armless). After a cut
 * ({@link #cutDone()}) it holds there briefly and then swings back.</p>
 */
public final class KnifeDraw {
    /**
     * Where the item origin should land at full swing. CUT_BODY is used when armless.
     */
    private static final Vector3f CUT_ARM = new Vector3f(-0.30f, -0.44f, -0.50f);
    private static final Vector3f CUT_BODY = new Vector3f(-0.06f, -0.62f, -0.42f);

    private static final float TURN_DEGREES = 62f;
    private static final float TILT_DEGREES = 34f;
    private static final float PITCH_DEGREES = 18f;

    /** Ticks the return after a cut lasts. */
    private static final int FOLLOW_THROUGH = 15;

    /** Ticks left of the return after a cut. */
    private static int afterCut;

    private KnifeDraw() {}

    /** Starts the return after a cut. */
    public static void cutDone() {
        afterCut = FOLLOW_THROUGH;
    }

    public static void tick() {
        if (afterCut > 0) afterCut--;
    }

    public static void forget() {
        afterCut = 0;
    }

    /**
     * Swing progress for the knife in the main hand, or {@code 0} otherwise.
     */
    public static float progress(LocalPlayer player, ItemStack via, float partialTicks) {
        // After a cut: hold at full, then ease back to rest.
        if (afterCut > 0 && via.m_150930_(PsixosItems.KNIFE.get())) {
            // t runs from 1 down to 0 over FOLLOW_THROUGH ticks. Above 0.66 (about the first five
            // ticks) it holds at full, then falls linearly. For example, afterCut = 6 with
            // partialTicks 0 gives t = 0.4 and progress of about 0.61. This path skips the using
            // and hand checks.
            float t = (afterCut - partialTicks) / FOLLOW_THROUGH;
            return t > 0.66f ? 1f : Mth.m_14036_(t / 0.66f, 0f, 1f);
        }
        if (!player.m_6117_()) return 0f;
        if (!via.m_150930_(PsixosItems.KNIFE.get())) return 0f;
        if (player.m_7655_() != InteractionHand.MAIN_HAND) return 0f;

        int total = via.m_41779_();
        // Guards the division below.
        if (total <= 0) return 0f;

        float remaining = Math.max(0f, player.m_21212_() - partialTicks);
        // Fraction of the use already elapsed. For example, total 20 with 5 remaining gives 0.75.
        return Mth.m_14036_(1f - remaining / total, 0f, 1f);
    }

    /** @param t 0 = at rest; 1 = fully drawn. */
    public static void apply(PoseStack pose, float t, float time, float reach) {
        // Starts slower than plain smoothstep: at t = 0.5 smoothstep is 0.5, but k is 0.25. k
        // reaches 1 at t = 1.
        float k = t * t * (3f - 2f * t) * t; // smoothstep × t
        // The shake peaks at 0.012 at full draw. The two different frequencies keep the motions
        // out of step.
        float shake = k * k * 0.012f;
        float downward = Mth.m_14031_(time * 41f) * shake;
        float sideways = Mth.m_14089_(time * 37f) * shake;
        place(pose, k, reach, downward, sideways, 0f);
    }

    /**
     * Variant of {@link #apply} driven directly by a scene: {@code home} (0 → 1)
     * is how far the knife has moved, and {@code sway} adds a sideways nudge and
     * extra roll.
     */
    public static void applyScene(PoseStack pose, float home, float sway, float reach) {
        // Plain smoothstep with no shake, unlike apply.
        float k = home * home * (3f - 2f * home);
        place(pose, k, reach, sway * 0.07f, 0f, sway * 9f);
    }

    /**
     * Rotates the item by {@code eased} of the full swing and translates it so
     * that its vanilla position ends up blended toward the cut position.
     *
     * @param nudgeX extra horizontal offset
     * @param nudgeY extra vertical offset
     * @param extraZ extra roll in degrees, added to the tilt
     */
    private static void place(PoseStack pose, float eased, float reach,
                              float nudgeX, float nudgeY, float extraZ) {
        // Rotations apply Y, then Z, then X. 0.017453292 converts degrees to radians.
        Quaternionf swing = new Quaternionf()
                .rotateY(-TURN_DEGREES * eased * 0.017453292f)
                .rotateZ((TILT_DEGREES * eased + extraZ) * 0.017453292f)
                .rotateX(-PITCH_DEGREES * eased * 0.017453292f);

        Vector3f normal = vanillaOffset(reach);
        // At eased = 0 the swing is identity and stowed equals normal, so the translation is zero
        // and the pose is unchanged.
        Vector3f stowed = new Vector3f(normal)
                .lerp(ClientSanity.armless() ? CUT_BODY : CUT_ARM, eased);
        Vector3f carried = new Vector3f(normal).rotate(swing);

        pose.m_252880_(stowed.x - carried.x + nudgeX,
                stowed.y - carried.y + nudgeY,
                stowed.z - carried.z);
        pose.m_252781_(swing);
    }

    /**
     * The offset vanilla gave the item before this applied anything — copied
     * here, matrices don't give it back.
     */
    private static Vector3f vanillaOffset(float reach) {
        // Reach 0 gives y = -0.52. Each unit of reach lowers it by another 0.6.
        return new Vector3f(0.56f, -0.52f - 0.6f * reach, -0.72f);
    }
}
