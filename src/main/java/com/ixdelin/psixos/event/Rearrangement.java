package com.ixdelin.psixos.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

/**
 * Blocks the player makes shift a step when they are not looking — handled server-side so
 * the change is real for everyone.
 */
public final class Rearrangement {

    private static final double RADIUS = 24.0D;
    private static final int MOVES = 2;
    private static final double SEEN = 0.6D;   // dot product past which a block is "in view"

    public static boolean apply(ServerPlayer player) {
        List<BlockPos> mine = PlacedBlocks.near(player, RADIUS);
        if (mine.isEmpty()) {
            return false;  // nothing the player placed is nearby
        }
        ServerLevel level = player.m_284548_();

        List<BlockPos> shuffled = new ArrayList<>(mine);
        // The seed mixes the player's UUID hash with a level value, so calls with both unchanged
        // give the same order.
        Collections.shuffle(shuffled, new Random(player.m_20148_().hashCode() ^ level.m_46467_()));

        // At most MOVES blocks move per call. Blocks in view, and blocks that fail to move, do not
        // count toward it.
        int done = 0;
        for (BlockPos at : shuffled) {
            if (done >= MOVES) {
                break;
            }
            if (visible(player, at)) {
                continue;   // only act on what he is not looking at
            }
            if (move(player, level, at)) {
                done++;
            }
        }
        // True only if at least one block actually moved.
        return done > 0;
    }

    /**
     * This is the cosine between the look vector and the direction to the block centre. With a
     * unit look vector, 0.6 is a cone of about 53 degrees either side.
     */
    private static boolean visible(ServerPlayer player, BlockPos at) {
        double dx = at.m_123341_() + 0.5D - player.m_20185_();
        double dy = at.m_123342_() + 0.5D - player.m_20188_();
        double dz = at.m_123343_() + 0.5D - player.m_20189_();
        double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // A block centre at the eye counts as seen, which also avoids dividing by zero.
        if (length < 1.0E-4D) {
            return true;
        }
        Vec3 look = player.m_20154_().m_82541_();
        return (look.f_82479_ * dx + look.f_82480_ * dy + look.f_82481_ * dz) / length > SEEN;
    }

    /** Nudges one block a single step sideways onto a free, supported cell. */
    private static boolean move(ServerPlayer player, ServerLevel level, BlockPos from) {
        BlockState state = PlacedBlocks.stateAt(player, from);
        if (state == null) {
            return false;
        }
        if (state.m_155947_() || !state.m_60804_(level, from)) {
            return false;  // block entities and non-solid blocks are left alone
        }
        // Try the neighbouring cells — it must rest on solid ground and not overlap an entity.
        for (Direction side : Direction.Plane.HORIZONTAL) {
            BlockPos to = from.m_121945_(side);
            if (!level.m_8055_(to).m_247087_()) {
                continue;
            }
            if (!level.m_8055_(to.m_7495_()).m_60804_(level, to.m_7495_())) {
                continue;
            }
            if (!level.m_45752_(state, to, CollisionContext.m_82749_())) {
                continue;
            }
            level.m_7471_(from, false);
            level.m_7731_(to, state, 3);
            // Only `from` is forgotten. Nothing here records `to` in PlacedBlocks.
            PlacedBlocks.forget(player, from);
            return true;
        }
        return false;
    }

    private Rearrangement() {}
}
