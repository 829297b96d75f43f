package com.ixdelin.psixos.event;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * In-memory record of the blocks each player puts down outside creative:
 * the most recent positions, and a count per block type from which the
 * favourite block is taken (see {@link NightWork}).
 */
@Mod.EventBusSubscriber(modid = "psixos")
public final class PlacedBlocks {
    /** Positions remembered per player; older ones are dropped first. */
    private static final int REMEMBERED = 512;

    /** Per player, the blocks they have placed (order = time). */
    private static final Map<UUID, Deque<BlockPos>> placed = new HashMap<>();
    /** Per player, how many of each block they have placed. */
    private static final Map<UUID, Map<Block, Integer>> palette = new HashMap<>();

    private PlacedBlocks() {
    }

    @SubscribeEvent
    public static void onPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.m_7500_()) {
            return; // creative placements are not remembered
        }
        UUID id = player.m_20148_();
        // Newest at the tail; past 512 entries, the oldest fall off the head.
        Deque<BlockPos> mine = placed.computeIfAbsent(id, key -> new ArrayDeque<>());
        mine.addLast(event.getPos().m_7949_());
        while (mine.size() > REMEMBERED) {
            mine.removeFirst();
        }
        // Counted per block, not per state, and with no cap.
        palette.computeIfAbsent(id, key -> new HashMap<>())
                .merge(event.getPlacedBlock().m_60734_(), 1, Integer::sum);
    }

    /** Their remembered placements within {@code radius} of the player, in placement order. */
    public static List<BlockPos> near(ServerPlayer player, double radius) {
        Deque<BlockPos> mine = placed.get(player.m_20148_());
        if (mine == null) {
            // An immutable empty list when nothing is recorded; a found list is new and may be
            // changed.
            return List.of();
        }
        List<BlockPos> found = new ArrayList<>();
        // Squared distance to the block centre, so no square root: radius 8 gives a limit of 64.
        double limit = radius * radius;
        for (BlockPos at : mine) {
            if (player.m_20275_(at.m_123341_() + 0.5, at.m_123342_() + 0.5, at.m_123343_() + 0.5) <= limit) {
                found.add(at);
            }
        }
        return found;
    }

    /** The block they have placed most often, or null if none. */
    @Nullable
    public static Block favourite(ServerPlayer player) {
        Map<Block, Integer> mine = palette.get(player.m_20148_());
        if (mine == null || mine.isEmpty()) {
            return null;
        }
        Block best = null;
        int bestCount = 0;
        for (Map.Entry<Block, Integer> entry : mine.entrySet()) {
            // Strict comparison: ties go to whichever entry the HashMap yields first, which has no
            // fixed order.
            if (entry.getValue() > bestCount) {
                best = entry.getKey();
                bestCount = entry.getValue();
            }
        }
        return best;
    }

    /** Erases one remembered position. */
    public static void forget(ServerPlayer player, BlockPos at) {
        Deque<BlockPos> mine = placed.get(player.m_20148_());
        if (mine != null) {
            // Removes only the first equal entry; a spot placed on several times keeps its other
            // entries.
            mine.remove(at);
        }
    }

    /** The real state at {@code at} in the player's level — null if air. */
    @Nullable
    public static BlockState stateAt(ServerPlayer player, BlockPos at) {
        BlockState state = player.m_284548_().m_8055_(at);
        return state.m_60795_() ? null : state;
    }

    /** Forgets the positions on a dimension change; the block counts are kept. */
    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // The positions belong to the level left behind.
        placed.remove(event.getEntity().m_20148_());
    }

    /** Drops the per-player maps on logout, so they don't outlive the session. */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        placed.remove(event.getEntity().m_20148_());
        // Counts are cleared only here, so the favourite survives dimension changes but not
        // logout.
        palette.remove(event.getEntity().m_20148_());
    }
}
