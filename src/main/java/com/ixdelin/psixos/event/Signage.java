/*
 * raise places up to 14 standing signs at random footings around the player, then schedules blinks
 * through EventDirector.later every 17 ticks and one clear through EventDirector.cleanup at 600
 * ticks, all working on the same list of placed positions. Each blink swaps a few signs that are
 * still standing for air and schedules its own restore two ticks later; clear removes the signs
 * that remain at those spots. Both skip positions that no longer hold a standing sign.
 */
package com.ixdelin.psixos.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StandingSignBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Standing signs raised around the player — real blocks, so anyone nearby sees them — that blink
 * out briefly now and then and are cleared after a while.
 */
public final class Signage {

    private static final int COUNT = 14;
    private static final double MIN_RANGE = 4.0D;
    private static final double MAX_RANGE = 15.0D;
    /**
     * Also the end point of the blink schedule.
     */
    private static final int LIFETIME = 600;        // ~30 seconds before they are cleared
    private static final int BLINK_EVERY = 17;      // ticks between blinks
    /**
     * Picks are random and can repeat or hit a missing sign, so fewer may go out.
     */
    private static final int BLINK_COUNT = 4;       // up to four signs go out per blink

    public static boolean raise(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        List<BlockPos> placed = new ArrayList<>(COUNT);

        for (int i = 0; i < COUNT; i++) {
            BlockPos at = findFooting(player, level);
            // Failed or repeated footings are skipped rather than retried, so fewer than 14 signs
            // may appear.
            if (at == null || placed.contains(at)) {
                continue;
            }
            level.m_7731_(at, sign(level), 3);
            placed.add(at);
        }
        if (placed.isEmpty()) {
            return false;  // nowhere to stand one — withhold this offer
        }

        // With 17 and 600, blinks fall at ticks 17, 34 and so on up to 595: 35 runs.
        for (int when = BLINK_EVERY; when < LIFETIME; when += BLINK_EVERY) {
            EventDirector.later(player, when, p -> blink(level, placed));
        }
        EventDirector.cleanup(LIFETIME, () -> clear(level, placed));
        return true;
    }

    private static BlockState sign(ServerLevel level) {
        // Standing sign at a random rotation.
        return Blocks.f_50095_.m_49966_()
                .m_61124_(StandingSignBlock.f_56987_, level.f_46441_.m_188503_(16));
    }

    /** Removes a few signs for two ticks, then puts them back. */
    private static void blink(ServerLevel level, List<BlockPos> placed) {
        for (int i = 0; i < BLINK_COUNT && !placed.isEmpty(); i++) {
            // A sign blanked earlier in the same blink now reads as air and is skipped by the
            // check below.
            BlockPos at = placed.get(level.f_46441_.m_188503_(placed.size()));
            if (!level.m_8055_(at).m_60713_(Blocks.f_50095_)) {
                continue;
            }
            // Captured before removal so the restore brings back the sign's own rotation.
            BlockState was = level.m_8055_(at);
            level.m_7731_(at, Blocks.f_50016_.m_49966_(), 2);
            EventDirector.cleanup(2, () -> {
                // Restores only if the cell is still air, so a block placed meanwhile is not
                // overwritten.
                if (level.m_8055_(at).m_60795_()) {
                    level.m_7731_(at, was, 2);
                }
            });
        }
    }

    private static void clear(ServerLevel level, List<BlockPos> placed) {
        for (BlockPos at : placed) {
            // Only cells still holding a standing sign are cleared.
            if (level.m_8055_(at).m_60713_(Blocks.f_50095_)) {
                level.m_7731_(at, Blocks.f_50016_.m_49966_(), 3);
            }
        }
    }

    @org.jetbrains.annotations.Nullable
    private static BlockPos findFooting(ServerPlayer player, ServerLevel level) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // Ten random tries, each 4 to 15 blocks out; the int cast truncates toward zero.
        for (int attempt = 0; attempt < 10; attempt++) {
            double theta = level.f_46441_.m_188500_() * Math.PI * 2.0D;
            double range = MIN_RANGE + level.f_46441_.m_188500_() * (MAX_RANGE - MIN_RANGE);
            int x = (int) (player.m_20185_() + Math.cos(theta) * range);
            int z = (int) (player.m_20189_() + Math.sin(theta) * range);
            // Scans from 4 above down to 6 below and needs only the single cell above a solid
            // floor to be free.
            for (int dy = 4; dy >= -6; dy--) {
                cursor.m_122178_(x, player.m_146904_() + dy, z);
                if (!level.m_46749_(cursor)) {
                    continue;
                }
                boolean solid = level.m_8055_(cursor.m_7495_()).m_60804_(level, cursor.m_7495_());
                if (solid && level.m_8055_(cursor).m_247087_()) {
                    return cursor.m_7949_();
                }
            }
        }
        return null;
    }

    private Signage() {}
}
