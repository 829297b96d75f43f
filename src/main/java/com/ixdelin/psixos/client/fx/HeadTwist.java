package com.ixdelin.psixos.client.fx;

import com.ixdelin.psixos.client.ClientSanity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;

/**
 * Nearby animals slowly turn their heads round, the long way, to face the
 * player.
 *
 * <p>Only the head rotation is changed on the client; the animals' bodies and
 * movement stay as they were. Both the share of animals affected and how
 * quickly they turn grow with the strength, and closer animals turn faster.
 */
public final class HeadTwist {

    /** Only animals within this many blocks are turned. */
    private static final double RANGE = 26.0;
    /** Never spin a head past this, in degrees, even at full strength. */
    private static final float LIMIT = 180f;
    /** Per-tick turn rate with the player right next to the animal. */
    private static final float NEAR_RATE = 2.4f;
    /** Per-tick turn rate at the edge of {@link #RANGE}. */
    private static final float FAR_RATE = 0.22f;
    /** Share of animals affected at full strength. */
    private static final float MAX_SHARE = 0.30f;

    /** entity id -> degrees the head has been turned so far. */
    private static final Map<Integer, Float> twist = new HashMap<>();

    private HeadTwist() {}

    public static void reset() {
        twist.clear();
    }

    public static float strength() {
        return ClientSanity.intensity(66f, 100f);
    }

    /** Drags a slice of the nearby animals' heads round to face the player. */
    public static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        float depth = strength();
        // Clearing forgets all progress, so affected heads start turning from zero again.
        if (depth < 0.02f) { twist.clear(); return; }

        for (Entity entity : mc.f_91073_.m_104735_()) {
            if (!(entity instanceof Animal animal)) continue;
            // Compares against 26 * 26 = 676 so no square root is needed per animal.
            if (animal.m_20280_(mc.f_91074_) > RANGE * RANGE) continue;
            if (!chosen(animal, depth)) continue;
            crank(animal, mc.f_91074_);
        }
        // Let go of anything that has despawned or been unloaded.
        twist.keySet().removeIf(id -> mc.f_91073_.m_6815_(id) == null);
    }

    /** A stable share of the animals, per entity — not per tick. */
    private static boolean chosen(Animal animal, float depth) {
        // Mixes the id and takes 8 bits as a share from 0 to 1. The same animals stay chosen every
        // tick, and at depth 0.5 about 15% qualify.
        int h = animal.m_19879_() * 0x27d4eb2d;
        h ^= h >>> 13;
        float share = ((h >>> 7) & 0xff) / 255f;
        return share < depth * MAX_SHARE;
    }

    /** Turns the head a step further towards the player, limited per tick. */
    private static void crank(Animal animal, Player target) {
        // twist holds only the size of the turn. Its direction comes from side.
        float current = twist.getOrDefault(animal.m_19879_(), 0f);
        // Direction is fixed per animal so the head does not dither.
        float side = ((animal.m_19879_() & 1) == 0) ? 1f : -1f;
        float wanted = angleTo(animal, target);
        // longWay gives the angle a sign that matches side, so goal can be up to 360 before LIMIT
        // caps it at 180.
        float turned = longWay(wanted - animal.f_20883_, side);
        float goal = Math.min(LIMIT, Math.abs(turned));

        // With the player right there the head turns quickly; far away it only
        // creeps.
        double distance = Math.sqrt(animal.m_20280_(target));
        float pull = (float) Mth.m_14008_(1.0 - distance / RANGE, 0.0, 1.0);
        // pull is squared, so the rate stays near FAR_RATE until the player is well inside the
        // range.
        float rate = Mth.m_14179_(pull * pull, FAR_RATE, NEAR_RATE);

        // The twist only grows and never turns back. The last step can overshoot goal by up to one
        // rate.
        float next = goal > current ? current + rate : current;
        next = Math.min(next, LIMIT);
        twist.put(animal.m_19879_(), next);

        // The previous head yaw is set first so the rendered motion runs from the last value to
        // the new one.
        animal.f_20886_ = animal.f_20885_;
        // The head is measured from f_20883_, the same reference longWay was given.
        animal.f_20885_ = animal.f_20883_ + next * side;
        // Level the pitch.
        animal.f_19860_ = animal.m_146909_();
        animal.m_146926_(0f);
    }

    /** The wrapped difference, taken the chosen direction round. */
    private static float longWay(float raw, float side) {
        float wrapped = Mth.m_14177_(raw);
        // Example: a wrapped -90 with side +1 becomes 270, the long way round.
        if (side > 0 && wrapped < 0) return wrapped + 360f;
        if (side < 0 && wrapped > 0) return wrapped - 360f;
        return wrapped;
    }

    /** The yaw at which this animal would be facing the player. */
    private static float angleTo(Animal animal, Player target) {
        double dx = target.m_20185_() - animal.m_20185_();
        double dz = target.m_20189_() - animal.m_20189_();
        // Converted to degrees and shifted by 90 to match the entity yaw convention.
        return (float) (Mth.m_14136_(dz, dx) * (180d / Math.PI)) - 90f;
    }

    /** Whether this animal is carrying the twist. */
    public static boolean twisted(Entity entity) {
        // True for any animal cranked at least once, until it unloads or the effect is reset or
        // fades.
        return twist.containsKey(entity.m_19879_());
    }
}
