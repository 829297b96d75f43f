package com.ixdelin.psixos.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * Memory for places.
 *
 * <p>Counts, per player, how often they are sampled standing in each chunk,
 * so that {@link #favourite} can name a familiar spot some distance away.
 * The memory is bounded, fades over time and is dropped on logout.
 */
@Mod.EventBusSubscriber(modid = "psixos")
public final class Haunts {

    private static final int MARK = 40;

    /** Every five minutes each count drops, so old places fade. */
    private static final int DECAY_EVERY = 20 * 60 * 5;
    /**
     * 6000 between decays, against MARK at 40, is 150 samples. A chunk stood in the whole time
     * gains far more than it loses.
     */
    private static final int DECAY_BY = 1;

    /** Chunks remembered per player. */
    private static final int REMEMBERED = 48;

    /** A chunk has to cost you something before we call it home. */
    private static final int FAMILIAR = 6;

    /**
     * Keyed by player UUID, then by chunk key. Entries live until logout, or until decay empties
     * them.
     */
    private static final Map<UUID, Map<Long, Integer>> visits = new HashMap<>();

    private Haunts() {}

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (!(event.player instanceof ServerPlayer player) || player.m_5833_()) {
            return;
        }
        if (player.f_19797_ % MARK == 0) {
            mark(player);
        }
        if (player.f_19797_ % DECAY_EVERY == 0) {
            decay(player.m_20148_());
        }
    }

    private static void mark(ServerPlayer player) {
        Map<Long, Integer> mine = visits.computeIfAbsent(player.m_20148_(), id -> new HashMap<>());
        long chunk = player.m_146902_().m_45588_();
        mine.merge(chunk, 1, Integer::sum);

        // A bounded memory. Keep what is familiar, quietly let the rest go.
        if (mine.size() > REMEMBERED) {
            // Each mark adds at most one chunk, so the map is at most one over and removing one
            // entry restores 48.
            forgetLeast(mine);
        }
    }

    private static void forgetLeast(Map<Long, Integer> mine) {
        long forgotten = 0;
        int fewest = Integer.MAX_VALUE;
        for (Map.Entry<Long, Integer> entry : mine.entrySet()) {
            // Strict less-than keeps the first of several equal counts. HashMap order is
            // unspecified, so which tied chunk goes is arbitrary; the chunk just marked, at 1, may
            // be the one dropped.
            if (entry.getValue() < fewest) {
                fewest = entry.getValue();
                forgotten = entry.getKey();
            }
        }
        mine.remove(forgotten);
    }

    private static void decay(UUID id) {
        Map<Long, Integer> mine = visits.get(id);
        if (mine == null) {
            return;
        }
        // Any count that reaches zero is removed, so a chunk seen only once is gone after one
        // decay.
        mine.replaceAll((chunk, count) -> count - DECAY_BY);
        mine.values().removeIf(count -> count <= 0);
    }

    /**
     * The most visited familiar chunk whose centre lies within the given
     * distance band from the player, at the player's height, or null.
     */
    @Nullable
    public static BlockPos favourite(ServerPlayer player, double minBlocks, double maxBlocks) {
        Map<Long, Integer> mine = visits.get(player.m_20148_());
        if (mine == null || mine.isEmpty()) {
            return null;
        }
        BlockPos best = null;
        // Starting at FAMILIAR means a chunk needs at least 6 samples, which is 240 counter values
        // with MARK at 40, net of decay.
        int bestCount = FAMILIAR;
        for (Map.Entry<Long, Integer> entry : mine.entrySet()) {
            // Equal counts pass this test, so a later chunk with the same count replaces the
            // earlier one.
            if (entry.getValue() < bestCount) {
                continue;
            }
            // The low 32 bits are taken as x and the high 32 as z.
            int x = (int) (entry.getKey() & 0xFFFFFFFFL);
            int z = (int) (entry.getKey() >> 32);
            // Shifting by 4 gives the chunk's first block, and 8 more gives its centre: chunk x =
            // 3 gives 56.0.
            double cx = (x << 4) + 8.0;
            double cz = (z << 4) + 8.0;
            // Uses the player's own height, so only horizontal distance counts.
            double distance = Math.sqrt(player.m_20275_(cx, player.m_20186_(), cz));
            if (distance < minBlocks || distance > maxBlocks) {
                continue;
            }
            best = BlockPos.m_274561_(cx, player.m_20186_(), cz);
            bestCount = entry.getValue();
        }
        return best;
    }

    /** Forget a player's places when they log out. */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        visits.remove(event.getEntity().m_20148_());
    }
}
