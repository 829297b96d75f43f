package com.ixdelin.psixos.event;

import com.ixdelin.psixos.net.PsixosNetwork;
import com.ixdelin.psixos.sound.PsixosSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Someone knocks: a wall near the player (or the floor under them) plays the
 * knocking sound at its own position, heard only by that player.
 */
public final class Knocking {
    /** Search range for a wall. */
    private static final int REACH = 4;
    /** Knocks per series and spacing between them (ticks). */
    private static final int HITS = 3;
    /**
     * With HITS 3, GAP 9 and BETWEEN 34, knocks play at 0, 9, 18, then 34, 43, 52 ticks.
     */
    private static final int GAP = 9;
    /** Spacing between the starts of the two series (ticks). */
    private static final int BETWEEN = 34;

    /**
     * Schedules two short series of three knocks; {@code false} if there was
     * neither a wall nearby nor a solid floor under the player.
     */
    public static boolean from(ServerPlayer player) {
        BlockPos found = findWall(player);
        // No wall nearby: it knocks under the player's feet instead.
        BlockPos wall = found != null ? found : underFoot(player);
        if (wall == null) {
            return false;
        }
        for (int series = 0; series < 2; series++) {
            for (int hit = 0; hit < HITS; hit++) {
                int when = series * BETWEEN + hit * GAP;
                // Only the position is captured; the block is looked up again when each knock
                // plays.
                EventDirector.later(player, when, p -> knock(p, wall));
            }
        }
        return true;
    }

    /** The farthest solid block at head height, with free space on the player's side. */
    @Nullable
    private static BlockPos findWall(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        BlockPos head = player.m_20183_().m_7494_();
        BlockPos best = null;
        int bestScore = -1;
        for (Direction side : Direction.Plane.HORIZONTAL) {
            // Step 1 is never checked, so a block right next to the player never counts as a wall.
            for (int step = 2; step <= REACH; step++) {
                BlockPos at = head.m_5484_(side, step);
                BlockState state = level.m_8055_(at);
                if (!state.m_60804_(level, at)) {
                    continue;
                }
                // The cell one step back toward the player must be free; otherwise this side is
                // given up.
                if (!level.m_8055_(at.m_121945_(side.m_122424_())).m_247087_()) {
                    break; // blocked on the player's side
                }
                // Strict comparison: on equal distance the first side in iteration order keeps the
                // place.
                if (step > bestScore) {
                    best = at;
                    bestScore = step;
                }
                // Only the first solid block on each side is considered.
                break;
            }
        }
        return best;
    }

    /** The floor directly below the player, or null if it isn't solid. */
    @Nullable
    private static BlockPos underFoot(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        BlockPos below = player.m_20183_().m_7495_();
        return level.m_8055_(below).m_60804_(level, below) ? below : null;
    }

    private static void knock(ServerPlayer player, BlockPos wall) {
        // The level is taken from the player when the knock plays, so after a dimension change the
        // position is read in the new level.
        ServerLevel level = player.m_284548_();
        BlockState state = level.m_8055_(wall);
        if (state.m_60795_()) {
            return; // the wall is gone
        }
        PsixosNetwork.soundTo(player, PsixosSounds.KNOCK.get(), SoundSource.BLOCKS,
                wall.m_123341_() + 0.5, wall.m_123342_() + 0.5, wall.m_123343_() + 0.5,
                1.3F, 0.9F + level.f_46441_.m_188501_() * 0.2F);
    }

    private Knocking() {
    }
}
