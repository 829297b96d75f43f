package com.ixdelin.psixos.symptom;

import com.ixdelin.psixos.PsixosConfig;
import com.ixdelin.psixos.sanity.PsixosCaps;
import com.ixdelin.psixos.sanity.SanityData;
import com.ixdelin.psixos.sanity.Stage;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The mind does not let you rest once it has you.
 *
 * <p>While the player's sanity stage is above {@link Stage#NONE}, a number of
 * bed attempts in a row are refused before one is allowed again.</p>
 */
@Mod.EventBusSubscriber(modid = "psixos")
public final class SleepDisruption {

    /** Number of sleep refusal lines in the lang file. */
    private static final int MESSAGE_VARIANTS = 4;

    /** Beds refused since the last one that was allowed, per player. */
    private static final Map<UUID, Integer> DENIALS = new HashMap<>();

    private static final RandomSource RANDOM = RandomSource.m_216327_();

    private SleepDisruption() {
    }

    @SubscribeEvent
    public static void onSleep(PlayerSleepInBedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // A player with no sanity data counts as Stage.NONE: the bed is allowed and any stored
        // count is kept.
        Stage stage = PsixosCaps.of(player).map(SanityData::stage).orElse(Stage.NONE);
        if (stage == Stage.NONE) {
            return;
        }

        UUID id = player.m_20148_();
        // With disruption off, every bed is allowed and stored counts are kept until it is turned
        // on again.
        if (!PsixosConfig.SLEEP_DISRUPTION.get()) {
            return;
        }
        // Later stages refuse more beds in a row, up to the configured cap.
        int needed = Math.min(PsixosConfig.SLEEP_MAX_DENIALS.get(), stage.ordinal());
        int denied = DENIALS.getOrDefault(id, 0);

        if (denied >= needed) {
            // Enough refusals: this bed is allowed and the count starts over.
            DENIALS.remove(id);
            return;
        }

        // Each refused attempt counts, however close together the attempts are.
        DENIALS.put(id, denied + 1);
        event.setResult(Player.BedSleepingProblem.OTHER_PROBLEM);

        // Picks one of psixos.sleep.1 to psixos.sleep.4.
        player.m_5661_(Component.m_237115_("psixos.sleep." + (1 + RANDOM.m_188503_(MESSAGE_VARIANTS))), true);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // On the next login the count starts from zero again.
        DENIALS.remove(event.getEntity().m_20148_());
    }
}
