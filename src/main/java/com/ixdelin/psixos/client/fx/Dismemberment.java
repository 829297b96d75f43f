package com.ixdelin.psixos.client.fx;

import com.ixdelin.psixos.mixin.QuadrupedModelAccessor;
import com.ixdelin.psixos.particle.PsixosParticles;
import com.ixdelin.psixos.symptom.Limb;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.QuadrupedModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * Client-side severed-limb masks keyed by entity id. Every hide() call must be followed by
 * restore(pose) after the draw, or parts stay invisible and the pose stack stays pushed.
 */
public final class Dismemberment {
    /** entity id -> severed-limb mask. */
    private static final Map<Integer, Integer> SEVERED = new HashMap<>();

    /** Parts currently hidden for the entity mid-render, so they can be restored after. */
    private static final List<ModelPart> HIDDEN = new ArrayList<>();
    private static boolean tilted;
    private static final RandomSource RANDOM = RandomSource.m_216327_();

    public static void reset() {
        SEVERED.clear();
        HIDDEN.clear();
        tilted = false;
    }

    public static void accept(int entityId, int mask) {
        // A mask of 0 removes the entry, so the map only holds entities with something severed,
        // and maskOf() returns 0 for the rest.
        if (mask == 0) SEVERED.remove(entityId);
        else SEVERED.put(entityId, mask);
    }

    public static int maskOf(LivingEntity entity) {
        return SEVERED.getOrDefault(entity.m_19879_(), 0);
    }

    /** Hides severed limbs and, if legless, tilts the whole pose so the body collapses to the ground. */
    public static void hide(LivingEntity entity, EntityModel<?> model, PoseStack pose) {
        int mask = maskOf(entity);
        if (mask == 0) return;
        if (Limb.legless(mask, entity)) {
            // The push happens only when tilted is set, and restore() pops only in that case, so
            // pushes and pops stay balanced.
            pose.m_85836_();
            // Folds the body down: raised pivot, then sideways roll.
            pose.m_85837_(0, 0.32, 0);
            pose.m_252781_(Axis.f_252403_.m_252977_(84f));
            tilted = true;
        }
        if (model instanceof HumanoidModel<?> h) {
            // Bits 1, 2, 4 and 8 each hide one part. Any other bits are ignored here.
            hidePart(mask, Limb.LEFT_FRONT, h.f_102812_);
            hidePart(mask, Limb.RIGHT_FRONT, h.f_102811_);
            hidePart(mask, Limb.LEFT_HIND, h.f_102814_);
            hidePart(mask, Limb.RIGHT_HIND, h.f_102813_);
            if (model instanceof PlayerModel<?> pm) {
                // Skin layers only exist for players, so mirror the hides when parts are severed.
                hidePart(mask, Limb.LEFT_FRONT, pm.f_103374_);
                hidePart(mask, Limb.RIGHT_FRONT, pm.f_103375_);
                hidePart(mask, Limb.LEFT_HIND, pm.f_103376_);
                hidePart(mask, Limb.RIGHT_HIND, pm.f_103377_);
            }
        } else if (model instanceof QuadrupedModel<?> q) {
            // This cast assumes every QuadrupedModel also implements QuadrupedModelAccessor;
            // otherwise it throws ClassCastException.
            QuadrupedModelAccessor quadruped = (QuadrupedModelAccessor) q;
            hidePart(mask, Limb.LEFT_FRONT, quadruped.psixos$leftFrontLeg());
            hidePart(mask, Limb.RIGHT_FRONT, quadruped.psixos$rightFrontLeg());
            hidePart(mask, Limb.LEFT_HIND, quadruped.psixos$leftHindLeg());
            hidePart(mask, Limb.RIGHT_HIND, quadruped.psixos$rightHindLeg());
        }
    }

    private static void hidePart(int mask, int limb, ModelPart part) {
        if ((mask & limb) == 0 || part == null) return;
        // Only parts that are visible now get hidden and recorded, so restore() never reveals a
        // part that something else had hidden.
        if (part.f_104207_) {
            part.f_104207_ = false;
            HIDDEN.add(part);
        }
    }

    /** Restores parts hidden this entity and undoes the collapse tilt. Always call after draw. */
    public static void restore(PoseStack pose) {
        for (ModelPart part : HIDDEN) part.f_104207_ = true;
        HIDDEN.clear();
        if (tilted) {
            pose.m_85849_();
            tilted = false;
        }
    }

    /** Drops entries for entities that are gone and lets the rest drip blood now and then. */
    public static void tick() {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null || SEVERED.isEmpty()) return;
        // Ids that no longer resolve to a living entity are pruned first, so the map does not keep
        // entries for mobs that are gone.
        SEVERED.entrySet().removeIf(e -> !(level.m_6815_(e.getKey()) instanceof LivingEntity));
        for (Map.Entry<Integer, Integer> e : SEVERED.entrySet()) {
            // Each remaining entity drips on roughly 22% of ticks.
            if (RANDOM.m_188501_() > 0.22f) continue;
            if (!(level.m_6815_(e.getKey()) instanceof LivingEntity entity)) continue;
            // The drip spawns within the entity's width, at 45% of its height, and falls slowly.
            level.m_7106_(PsixosParticles.BLOOD_DRIP.get(),
                    entity.m_20185_() + (RANDOM.m_188500_() - 0.5) * entity.m_20205_(),
                    entity.m_20186_() + entity.m_20206_() * 0.45,
                    entity.m_20189_() + (RANDOM.m_188500_() - 0.5) * entity.m_20205_(),
                    0, -0.02, 0);
        }
    }

    private Dismemberment() {}
}
