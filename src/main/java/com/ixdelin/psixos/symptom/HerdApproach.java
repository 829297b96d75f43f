package com.ixdelin.psixos.symptom;

import com.ixdelin.psixos.PsixosConfig;
import com.ixdelin.psixos.event.EventDirector;
import com.ixdelin.psixos.sanity.PsixosCaps;
import com.ixdelin.psixos.sanity.SanityData;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * As the player's sanity value rises, nearby animals walk toward them.
 *
 * Movement uses vanilla navigation: each chosen animal is simply told to path to the player, and
 * stops once it is close.
 */
@Mod.EventBusSubscriber(modid = "psixos")
public final class HerdApproach {

    private HerdApproach() {}

    /**
     * Every 40 ticks, which is two seconds at 20 ticks a second, per player.
     */
    private static final int INTERVAL = 40;
    private static final double RANGE = 26.0;
    private static final double SPEED = 0.85;
    private static final double KEEP_AWAY = 2.6;

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return; // server-side AI

        // Only ticks where the counter is a multiple of INTERVAL do any work.
        if (player.f_19797_ % INTERVAL != 0) return;
        if (player.m_7500_() || player.m_5833_()) return;
        if (!PsixosConfig.HERD_ENABLED.get()) return;

        PsixosCaps.of(player).ifPresent(data -> summon(player, share(data)));
    }

    /** Fraction of nearby animals that approach, derived from the sanity value. */
    private static float share(SanityData data) {
        // For example, a value of 68 gives (68 - 46) / 44 = 0.5, so the share is 0.3.
        float v = data.value();
        // Nobody at 46 or below, the full share of 0.6 at 90 and above.
        return Mth.m_14036_((v - 46.0f) / 44.0f, 0.0f, 1.0f) * 0.6f;
    }

    /**
     * Makes every animal in range walk toward the player once a second for the given number of
     * seconds; animals already close stop and look at the player instead.
     *
     * Returns whether there was anything there to call.
     */
    public static boolean once(ServerPlayer player, int seconds) {
        AABB box = player.m_20191_().m_82400_(RANGE);
        // The list is taken once. Every later wave moves these same animals, and newcomers are
        // ignored.
        List<Animal> near = player.m_284548_().m_45976_(Animal.class, box);
        if (near.isEmpty()) return false;

        // One wave a second.
        for (int s = 0; s < seconds; s++) {
            // Wave s runs s * 20 ticks later, and the first wave runs at once. seconds of 0 or
            // less schedules nothing but still returns true.
            EventDirector.later(player, s * 20, p -> {
                for (Animal a : near) {
                    if (!a.m_6084_()) continue;
                    // Squared distances are compared: 2.6 squared is 6.76.
                    if (a.m_20280_(p) < KEEP_AWAY * KEEP_AWAY) { // don't pile onto the player
                        a.m_21573_().m_26573_();
                        a.m_21563_().m_24960_(p, 30f, 30f);
                        continue;
                    }
                    a.m_21573_().m_5624_(p, SPEED);
                }
            });
        }
        return true;
    }

    private static void summon(ServerPlayer player, float share) {
        // Below 0.02, which is a value under about 47.5, no animal is called.
        if (share < 0.02f) return;

        AABB box = player.m_20191_().m_82400_(RANGE);
        for (Animal animal : player.m_284548_().m_45976_(Animal.class, box)) {
            // Each animal joins independently with probability share.
            if (animal.m_217043_().m_188501_() > share) continue;
            // A chosen animal that is already close stops its path instead of pressing closer.
            if (animal.m_20280_(player) < KEEP_AWAY * KEEP_AWAY) {
                animal.m_21573_().m_26573_(); // close enough; stop
                continue;
            }
            animal.m_21573_().m_5624_(player, SPEED);
        }
    }
}
