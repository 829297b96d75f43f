/*
 * Finds a light source near the mob's owner and has the mob walk over and break it. m_8036_ scans
 * a box centred on the owner, but only when its cooldown runs out. The scan keeps blocks that pass
 * snuffable and chooses the one closest to the mob. m_8037_ looks at that block, moves toward it,
 * and breaks it once in reach. m_8045_ ends the goal if the block dims, the mob is watched, or 200
 * ticks pass. m_8041_ clears the target and stops navigation.
 */
package com.ixdelin.psixos.entity;

import com.ixdelin.psixos.PsixosConfig;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Walks to the nearest bright light source around the owner and breaks it.
 *
 * <p>Not started or continued while the doppel is being watched.
 */
public class SnuffLightGoal extends Goal {

    /**
     * The cooldown is set to 30 and then counts down once per m_8036_ call, so an idle goal scans
     * on every 31st call.
     */
    private static final int RESCAN_INTERVAL = 30;
    private static final int VERTICAL_RANGE = 5;
    /**
     * This threshold is used both when picking a target and in m_8045_, so a light that drops
     * below 7 ends the goal.
     */
    private static final int MIN_LIGHT_LEVEL = 7;
    /**
     * The reach is compared in squared form: 2.6 × 2.6 = 6.76 against the squared distance to the
     * block centre.
     */
    private static final double REACH = 2.6;

    private final DoppelgangerEntity mob;

    private BlockPos target;
    private int rescanCooldown;
    private int giveUpTimer;

    public SnuffLightGoal(DoppelgangerEntity mob) {
        this.mob = mob;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (mob.isWatched()) {
            return false;
        }
        if (rescanCooldown > 0) {
            rescanCooldown--;
            return false;
        }
        // The cooldown is reset before scanning, so a scan that finds nothing also waits a full
        // interval.
        rescanCooldown = RESCAN_INTERVAL;
        target = findLight();
        return target != null;
    }

    @Override
    public boolean m_8045_() {
        // Gives up after 200 ticks of trying
        return target != null
                && !mob.isWatched()
                && giveUpTimer < 200
                && mob.m_9236_().m_8055_(target).m_60791_() >= MIN_LIGHT_LEVEL;
    }

    @Override
    public void m_8056_() {
        // The timer starts at zero each time the goal starts and goes up once per tick call.
        giveUpTimer = 0;
    }

    @Override
    public void m_8041_() {
        target = null;
        mob.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        if (target == null) {
            return;
        }
        giveUpTimer++;
        mob.m_21563_().m_24946_(target.m_123341_() + 0.5, target.m_123342_() + 0.5, target.m_123343_() + 0.5);

        double distSq = mob.m_20275_(target.m_123341_() + 0.5, target.m_123342_() + 0.5, target.m_123343_() + 0.5);
        if (distSq > REACH * REACH) {
            // Navigation aims at the block's base height, while looking aims at its centre.
            mob.m_21573_().m_26519_(target.m_123341_() + 0.5, target.m_123342_(), target.m_123343_() + 0.5, 1.0);
        } else {
            mob.m_6674_(InteractionHand.MAIN_HAND);
            mob.m_9236_().m_46953_(target, false, mob);
            // With the target cleared, the next m_8045_ check fails and the goal stops.
            target = null;
        }
    }

    private BlockPos findLight() {
        Player owner = mob.owner();
        if (owner == null) {
            return null;
        }
        Level level = mob.m_9236_();
        BlockPos origin = owner.m_20183_();
        // The scan checks (2r+1) × 11 × (2r+1) positions, so a radius of 8 means 17 × 11 × 17 =
        // 3179 blocks.
        int radius = PsixosConfig.DOPPEL_LIGHT_RADIUS.get();

        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -VERTICAL_RANGE; dy <= VERTICAL_RANGE; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    cursor.m_122178_(origin.m_123341_() + dx, origin.m_123342_() + dy, origin.m_123343_() + dz);
                    if (!level.m_46749_(cursor)) {
                        continue;
                    }
                    if (snuffable(level.m_8055_(cursor))) {
                        // Distance is measured from the mob rather than the owner, so the choice
                        // favours lights near the mob.
                        double d = mob.m_20275_(cursor.m_123341_() + 0.5, cursor.m_123342_() + 0.5, cursor.m_123343_() + 0.5);
                        // The strict comparison keeps the first light found on ties, in dx, dy, dz
                        // loop order.
                        if (d < bestDist) {
                            bestDist = d;
                            // The cursor changes on every iteration, so the result is stored from
                            // m_7949_ rather than the cursor itself.
                            best = cursor.m_7949_();
                        }
                    }
                }
            }
        }
        return best;
    }

    /** Anything that emits enough light, holds no fluid, and isn't one of the excluded blocks. */
    private static boolean snuffable(BlockState state) {
        if (state.m_60791_() < MIN_LIGHT_LEVEL) {
            return false;
        }
        if (!state.m_60819_().m_76178_()) {
            return false;
        }
        return !state.m_60713_(Blocks.f_152477_)
                && !state.m_60713_(Blocks.f_50450_)
                && !state.m_60713_(Blocks.f_50273_)
                && !state.m_60713_(Blocks.f_50569_)
                && !state.m_60713_(Blocks.f_50724_)
                && !state.m_60713_(Blocks.f_50085_)
                && !state.m_60713_(Blocks.f_50257_)
                && !state.m_60713_(Blocks.f_50446_)
                && !state.m_60713_(Blocks.f_50142_);
    }
}
