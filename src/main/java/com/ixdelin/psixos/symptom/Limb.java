package com.ixdelin.psixos.symptom;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;

/**
 * The limb numbering shared by the dismemberment system: blocks, items, entities and
 * networking all use these bits.
 */
public final class Limb {

    private Limb() {}

    // Bitmask layout for the per-entity severed set.
    public static final int NONE = 0;
    /**
     * Each limb is a distinct bit, so sets combine with | and count works through bit counts.
     */
    public static final int LEFT_FRONT = 1;
    public static final int RIGHT_FRONT = 2;
    public static final int LEFT_HIND = 4;
    public static final int RIGHT_HIND = 8;
    public static final int HEAD = 16;

    public static final int FRONT_PAIR = LEFT_FRONT | RIGHT_FRONT;
    public static final int HIND_PAIR = LEFT_HIND | RIGHT_HIND;
    public static final int ALL_LIMBS = FRONT_PAIR | HIND_PAIR;
    /**
     * The order burst spawns pieces in. NONE is excluded.
     */
    public static final int[] EACH = {LEFT_FRONT, RIGHT_FRONT, LEFT_HIND, RIGHT_HIND, HEAD};

    /** Animals are treated as four-legged; everything else as humanoid, with arms on the front pair. */
    public static boolean fourLegged(LivingEntity entity) {
        return entity instanceof Animal;
    }

    public static boolean isLeg(int limb, LivingEntity entity) {
        if (limb == HEAD) return false;
        // For animals, every part except the head counts as a leg.
        if (fourLegged(entity)) return true;
        return limb == LEFT_HIND || limb == RIGHT_HIND;
    }

    public static boolean isArm(int limb, LivingEntity entity) {
        return !fourLegged(entity) && (limb == LEFT_FRONT || limb == RIGHT_FRONT);
    }

    /**
     * Counts severed bits inside mask. For example, severed 13 (1 | 4 | 8) against HIND_PAIR 12
     * gives 2.
     */
    public static int count(int severed, int mask) {
        return Integer.bitCount(severed & mask);
    }

    public static boolean legless(int severed, LivingEntity entity) {
        int all = fourLegged(entity) ? ALL_LIMBS : HIND_PAIR;
        // True only when every leg bit of the body plan is set.
        return (severed & all) == all;
    }

    public static boolean armless(int severed, LivingEntity entity) {
        return !fourLegged(entity) && (severed & FRONT_PAIR) == FRONT_PAIR;
    }

    /** Key name for a single limb. */
    public static String key(int limb) {
        return switch (limb) {
            case LEFT_FRONT -> "left_front";
            case RIGHT_FRONT -> "right_front";
            case LEFT_HIND -> "left_hind";
            case RIGHT_HIND -> "right_hind";
            case HEAD -> "head";
            // Any other value, including combined masks, maps to "none".
            default -> "none";
        };
    }
}
