package com.ixdelin.psixos.client.fx;

import com.ixdelin.psixos.client.ClientSanity;
import com.ixdelin.psixos.mixin.QuadrupedModelAccessor;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

/**
 * Damaged perception twisting heads and limbs into grotesque shapes, no geometry,
 * just a randomised nudge of each model part's transform before a mob is drawn. The nudged
 * parts are remembered so they can be put back afterwards.
 */
public final class Contortion {

    /**
     * Snapshot of one part's nine transform fields, taken before any change so restore() can write
     * the exact values back.
     */
    private record Saved(ModelPart part, float x, float y, float z,
                         float xRot, float yRot, float zRot,
                         float xScale, float yScale, float zScale) {
        static Saved of(ModelPart part) {
            return new Saved(part, part.f_104200_, part.f_104201_, part.f_104202_,
                    part.f_104203_, part.f_104204_, part.f_104205_,
                    part.f_233553_, part.f_233554_, part.f_233555_);
        }

        void restore() {
            part.f_104200_ = x;
            part.f_104201_ = y;
            part.f_104202_ = z;
            part.f_104203_ = xRot;
            part.f_104204_ = yRot;
            part.f_104205_ = zRot;
            part.f_233553_ = xScale;
            part.f_233554_ = yScale;
            part.f_233555_ = zScale;
        }
    }

    /**
     * Holds snapshots only between warp() and restore(); an empty list means no part is currently
     * displaced.
     */
    private static final List<Saved> touched = new ArrayList<>();
    /** Only this fraction of mobs is ever twisted at full strength. */
    private static final float MAX_SHARE = 0.22f;

    public static float strength() {
        return ClientSanity.intensity(72f, 100f);
    }

    /** Warps the given entity's parts in place, to be undone by {@link #restore()}. */
    public static void warp(LivingEntity entity, EntityModel<?> model) {
        // An earlier warp that was never undone would otherwise be snapshotted as the new
        // baseline, leaving those parts displaced for good.
        if (!touched.isEmpty()) restore();
        float strength = strength();
        // Leaving before anything is saved means restore() has nothing to undo for this mob.
        if (strength < 0.02f || !chosen(entity, strength)) return;
        List<ModelPart> parts = partsOf(model);
        if (parts.isEmpty()) return;
        // Depends only on the entity id, so each mob keeps the same twisted shape every frame
        // instead of flickering. The int id is widened to long before the multiply.
        long base = entity.m_19879_() * -7046029254386353131L;
        for (int i = 0; i < parts.size(); i++) {
            ModelPart part = parts.get(i);
            touched.add(Saved.of(part));
            // A per-part offset gives each part its own bits while staying stable across frames.
            long bits = base + i * 2685821657736338717L;
            float side = unit(bits);
            // The shifts take different slices of the same bits, so the three axes get unrelated
            // values.
            float along = unit(bits >> 17);
            float depth = unit(bits >> 33);
            part.f_104200_ += side * 7.5f * strength;
            part.f_104201_ += along * 6f * strength;
            part.f_104202_ += depth * 7.5f * strength;
            part.f_104203_ += along * 2.4f * strength;
            part.f_104204_ += depth * 2.4f * strength;
            part.f_104205_ += side * 2.4f * strength;
            // Only the y scale changes, and the factor is never below 1, so parts only stretch. At
            // strength 1 and |side| = 1 it is 2.9.
            part.f_233554_ *= 1f + Math.abs(side) * 1.9f * strength;
        }
    }

    /** Puts every part touched this pass back exactly where it was. */
    public static void restore() {
        // Reverse order, so if a part was saved twice, its earliest (original) snapshot is written
        // last.
        for (int i = touched.size() - 1; i >= 0; i--) touched.get(i).restore();
        touched.clear();
    }

    /** Whether this particular mob is one of the few distorted, derived from its id so it stays stable. */
    private static boolean chosen(LivingEntity entity, float strength) {
        // Depends on the id alone, so the choice stays stable. Bits 9 to 16 give a roll from 0 to
        // 1. At strength 0.5 the threshold is 0.11, so about 11% of ids pass.
        int hash = entity.m_19879_() * -2048144789;
        hash ^= hash >>> 13;
        float roll = ((hash >>> 9) & 0xFF) / 255f;
        return roll < strength * MAX_SHARE;
    }

    /** A stable pseudo random value in [-1, 1] derived from the given bits. */
    private static float unit(long bits) {
        // The >>> 11 keeps the value non-negative, and % 2001 gives 0..2000. For example, 1500
        // maps to 0.5 and 0 maps to -1.
        long folded = (bits >>> 11) % 2001L;
        return folded / 1000f - 1f;
    }

    /**
     * Head first, then four legs. A model of neither type gives an empty list, so warp() changes
     * nothing.
     */
    private static List<ModelPart> partsOf(EntityModel<?> model) {
        List<ModelPart> parts = new ArrayList<>(6);
        if (model instanceof QuadrupedModelAccessor q) {
            parts.add(q.psixos$head());
            parts.add(q.psixos$rightHindLeg());
            parts.add(q.psixos$leftHindLeg());
            parts.add(q.psixos$rightFrontLeg());
            parts.add(q.psixos$leftFrontLeg());
        } else if (model instanceof HumanoidModel<?> h) {
            parts.add(h.f_102808_);
            parts.add(h.f_102811_);
            parts.add(h.f_102812_);
            parts.add(h.f_102813_);
            parts.add(h.f_102814_);
        }
        return parts;
    }

    private Contortion() {}
}
