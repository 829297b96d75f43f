package com.ixdelin.psixos.entity;

import com.ixdelin.psixos.PsixosConfig;
import com.ixdelin.psixos.sanity.PsixosCaps;
import com.ixdelin.psixos.sanity.PsixosWorld;
import com.ixdelin.psixos.sanity.SanityData;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The stalker.
 *
 * <p>Every so often it spawns a phantom behind the player, unless one of theirs is
 * already nearby.
 *
 * <p>The gap between visits scales with sanity, the player count and the event
 * frequency setting.
 */
@Mod.EventBusSubscriber(modid = "psixos")
public final class Stalker {

    /** Tick roughly once a second. */
    private static final int CHECK = 20;

    /** Random extra ticks between visits. */
    private static final int JITTER = 180;

    /** How close a phantom has to be to count as already behind the player. */
    private static final double LOOK_AROUND = 12.0;

    /**
     * A single generator shared by all players.
     */
    private static final Random RANDOM = new Random();

    /**
     * Ticks left until each player's next visit. A missing entry counts as 0, so a player's first
     * check can bring a visit.
     */
    private static final Map<UUID, Integer> waiting = new HashMap<>();

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (!(event.player instanceof ServerPlayer player)) {
            return;
        }
        // Runs every CHECK ticks, which is why each run subtracts CHECK from the wait.
        if (player.f_19797_ % CHECK != 0) {
            return;
        }
        if (player.m_7500_() || player.m_5833_()) {
            return;
        }
        if (!PsixosConfig.STALKER_ENABLED.get()) {
            return;
        }

        UUID id = player.m_20148_();
        // A stored 100 becomes 80 here. At zero or below the visit goes ahead.
        int wait = waiting.getOrDefault(id, 0) - CHECK;
        if (wait > 0) {
            waiting.put(id, wait);
            return;
        }

        // Already one behind them? Then wait a bit and check again rather than
        // piling more of them up.
        if (behind(player)) {
            // Retry on the very next check instead of restarting the full gap.
            waiting.put(id, CHECK);
            return;
        }

        // Without the capability nothing spawns and nothing is stored, so the check repeats every
        // CHECK ticks.
        PsixosCaps.of(player).ifPresent(sanity -> {
            PhantomManager.spawnBehind(player);

            // With gap 1200, jitter 90, crowd 2 and frequency 1.5, the wait is round(1290 × 2 /
            // 1.5) = 1720 ticks.
            int crowd = PsixosWorld.shared() ? PsixosWorld.crowd(player) : 1;
            float frequency = PsixosConfig.EVENT_FREQUENCY.get().floatValue();

            // Longer in a crowd, shorter with a higher event frequency.
            waiting.put(id, Math.round((gap(sanity) + RANDOM.nextInt(JITTER)) * crowd / frequency));
        });
    }

    /**
     * Ticks between visits, interpolated from the calm gap to the deep gap by the
     * sanity value.
     */
    private static int gap(SanityData sanity) {
        // Clamped to 0..1: a value of 0 or less gives the calm gap, 100 or more the deep gap.
        float t = Math.min(1f, Math.max(0f, sanity.value() / 100f));
        int calm = PsixosConfig.STALKER_GAP_CALM_SECONDS.get() * 20;
        int deep = PsixosConfig.STALKER_GAP_DEEP_SECONDS.get() * 20;
        // With calm 300 s (6000 ticks), deep 60 s (1200 ticks) and value 50, the gap is 3600
        // ticks.
        return Math.round(calm + (deep - calm) * t);
    }

    /** Is one of THEIR manifestations already close enough to be behind them? */
    private static boolean behind(ServerPlayer player) {
        // Grows the player's box by LOOK_AROUND in every direction.
        AABB box = player.m_20191_().m_82400_(LOOK_AROUND);
        for (PhantomSteveEntity manifestation : player.m_284548_().m_45976_(PhantomSteveEntity.class, box)) {
            if (player.equals(manifestation.owner())) {
                return true;
            }
        }
        return false;
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // A player who logs back in starts with no wait.
        waiting.remove(event.getEntity().m_20148_());
    }

    private Stalker() {
    }
}
