package com.ixdelin.psixos.symptom;

import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Resolves a blade strike to a {@link Limb} bit.
 *
 * Geometry comes from the entity's bounding box and body rotation only, never from anything
 * rendered.
 */
public final class LimbTargeting {

    private LimbTargeting() {}

    /** How far along the attacker's look a strike is traced. */
    private static final double REACH = 6.0;

    /** Height fractions of the target's total height. */
    private static final double HUMANOID_HEAD = 0.76;
    private static final double HUMANOID_LEGS = 0.46;

    /** Quadrupeds: how far forward, as a fraction of body width, the head begins. */
    private static final double QUADRUPED_HEAD_REACH = 0.34;

    /** Works out which limb the attacker's line of sight meets on the target. */
    public static int aimedAt(LivingEntity attacker, LivingEntity target) {
        Vec3 eye = attacker.m_146892_();
        Vec3 look = attacker.m_20154_();
        // The strike is traced 6.0 blocks from the eye along the look.
        Vec3 reach = eye.m_82549_(look.m_82490_(REACH));

        // A slightly inflated box so thin targets can still be hit.
        Optional<Vec3> hit = target.m_20191_().m_82400_(0.12).m_82371_(eye, reach);
        if (hit.isEmpty()) return Limb.NONE;

        Vec3 at = hit.get();
        // Height as a fraction of the target's height. The 0.1 floor keeps a near-zero height from
        // blowing up the ratio. For example, a hit 1.4 up a 1.8-tall target gives 0.78, which
        // counts as the head.
        double height = (at.f_82480_ - target.m_20186_()) / Math.max(0.1, target.m_20206_());
        // The vertical part is dropped, so side and along depend only on horizontal position.
        Vec3 offset = at.m_82546_(target.m_20182_()).m_82542_(1, 0, 1); // horizontal only
        double side = offset.m_82526_(leftOf(target));
        double along = offset.m_82526_(forwardOf(target));

        if (Limb.fourLegged(target)) return quadruped(target, height, side, along);
        return humanoid(height, side);
    }

    private static int humanoid(double height, double side) {
        // Above 0.76 is the head, below 0.46 the hind pair, and in between the front pair.
        if (height > HUMANOID_HEAD) return Limb.HEAD;
        // A positive side is treated as the victim's left.
        boolean left = side > 0; // taking the victim's left
        if (height < HUMANOID_LEGS) return left ? Limb.LEFT_HIND : Limb.RIGHT_HIND;
        return left ? Limb.LEFT_FRONT : Limb.RIGHT_FRONT;
    }

    private static int quadruped(LivingEntity target, double height, double side, double along) {
        // The head sits forward of the body's centre and high up.
        if (along > target.m_20205_() * QUADRUPED_HEAD_REACH && height > 0.55) return Limb.HEAD;
        boolean left = side > 0;
        // Hits in front of the centre take the front pair, and hits at or behind it the hind pair.
        return along > 0 ? (left ? Limb.LEFT_FRONT : Limb.RIGHT_FRONT)
                         : (left ? Limb.LEFT_HIND : Limb.RIGHT_HIND);
    }

    /** Horizontal facing of the body. */
    private static Vec3 forwardOf(LivingEntity entity) {
        float yaw = entity.f_20883_ * ((float) Math.PI / 180F);
        // Yaw 0 gives (0, 0, 1) and yaw 90 gives (-1, 0, 0).
        return new Vec3(-Math.sin(yaw), 0.0, Math.cos(yaw));
    }

    /** The direction to this victim's left, in world terms. */
    private static Vec3 leftOf(LivingEntity entity) {
        float yaw = entity.f_20883_ * ((float) Math.PI / 180F);
        // Perpendicular to forwardOf in the horizontal plane: yaw 0 gives (1, 0, 0).
        return new Vec3(Math.cos(yaw), 0.0, Math.sin(yaw));
    }
}
