package com.ixdelin.psixos.event;

import com.ixdelin.psixos.PsixosConfig;
import com.ixdelin.psixos.entity.PhantomManager;
import com.ixdelin.psixos.entity.Ring;
import com.ixdelin.psixos.sanity.PsixosCaps;
import com.ixdelin.psixos.sanity.SanityData;
import com.ixdelin.psixos.sanity.Stage;
import com.ixdelin.psixos.symptom.ArmSeverance;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The scripted scenes of each sanity stage, each played once when the stage is marked as
 * scripted, plus the one-time arm severance.
 */
@Mod.EventBusSubscriber(modid = "psixos")
public final class StageScript {

    /**
     * Work happens only on ticks where the counter checked in tick() is a multiple of this, so a
     * stage change is noticed up to 19 ticks late.
     */
    private static final int CHECK = 20;
    /**
     * 20 * 20 = 400 ticks, twenty seconds at the 20 ticks per second also used for the scene delay
     * below.
     */
    private static final int SQUARE_DELAY = 20 * 20;
    private static final int WARNING = 70;
    private static final int SEVERANCE_KEY = 5;

    /** Player -> the stage seen on the previous check, to spot crossings. */
    private static final Map<UUID, Stage> lastSeen = new HashMap<>();

    private StageScript() {}

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        // Only the END phase is used, so the check runs once per tick instead of twice.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (!(event.player instanceof ServerPlayer player)) {
            return;
        }
        if (player.f_19797_ % CHECK != 0) {
            return;
        }
        if (player.m_7500_() || player.m_5833_()) {
            return;
        }

        PsixosCaps.of(player).ifPresent(data -> consider(player, data));
    }

    private static void consider(ServerPlayer player, SanityData data) {
        Stage now = data.stage();
        if (now == Stage.NONE) {
            return;
        }

        // Detect the crossing itself, so the fragmentation scene fires from a climb during play
        // rather than from joining a session already at that stage.
        Stage before = lastSeen.put(player.m_20148_(), now);
        // A null before means a first check after joining or after forget(), which never counts; a
        // drop to a lower stage counts as a crossing too, but only FRAGMENTATION reacts to it
        // here.
        boolean crossed = before != null && before != now;

        if (crossed && now == Stage.FRAGMENTATION) {
            EventDirector.later(player, SQUARE_DELAY, p -> SharedScenes.square(p, false));
        }

        // Arm severance has its own threshold, not a stage boundary; markOnce() keeps it from
        // firing again for a value that was already crossed.
        if (Boolean.TRUE.equals(PsixosConfig.SEVERANCE_ENABLED.get())
                && data.value() >= PsixosConfig.SEVER_AT.get() && data.markOnce(SEVERANCE_KEY)) {
            severance(player);
        }

        if (!Boolean.TRUE.equals(PsixosConfig.STAGE_SCENES.get())) {
            return;
        }
        // A false result means this stage's scene was already scripted, so each stage's scene is
        // scheduled at most once.
        if (!data.markScripted(now)) {
            return;
        }
        // The delay is configured in seconds and scheduled in ticks. The captured stage is played
        // even if the player has moved on to another stage by the time it fires.
        EventDirector.later(player, PsixosConfig.STAGE_SCENE_DELAY_SECONDS.get() * 20,
                live -> play(live, now));
    }

    /**
     * The warning, then the amputation, then relief down toward the {@link Stage#PARANOID} stage.
     */
    private static void severance(ServerPlayer player) {
        player.m_5661_(Component.m_237115_("psixos.arm.unbearable"), true);

        // The relief is applied only when the severance actually happened; a refused force()
        // leaves the value as it was.
        EventDirector.later(player, WARNING, p -> {
            if (!ArmSeverance.force(p)) {
                return;
            }
            PsixosCaps.of(p).ifPresent(live -> live.setValue(Stage.reliefTarget(
                    Stage.PARANOID.ordinal(), live.floor(), PsixosConfig.stageEntries())));
        });
    }

    /**
     * NONE and any stage not listed have no scene.
     */
    private static void play(ServerPlayer player, Stage stage) {
        switch (stage) {
            case PRODROME -> {
                EventDirector.force(player, EventDirector.Act.STEPS);
                EventDirector.later(player, 60, p -> EventDirector.force(p, EventDirector.Act.WHISPER));
            }
            case PARANOID -> EventDirector.force(player, EventDirector.Act.STANDSTILL);
            case FRAGMENTATION -> PhantomManager.spawnBehind(player);
            case PSYCHOSIS -> Ring.summon(player);
            default -> {
            }
        }
    }

    /** Drops the remembered stage of a player. */
    static void forget(UUID player) {
        // Without this the map keeps one entry per player ever seen; after removal the next check
        // records the stage again without counting a crossing.
        lastSeen.remove(player);
    }
}
