package com.ixdelin.psixos.symptom;

import com.ixdelin.psixos.PsixosConfig;
import com.ixdelin.psixos.sanity.PsixosCaps;
import com.ixdelin.psixos.sanity.SanityData;
import com.ixdelin.psixos.sanity.Stage;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * An inner monologue: now and then a line of thought, chosen by the player's
 * sanity stage, is shown on the action bar.
 *
 * <p>The wait between lines is interpolated by sanity between the configured
 * calm and deep gaps.</p>
 */
@Mod.EventBusSubscriber(modid = "psixos")
public final class Monologue {

    /**
     * The countdown in waiting drops by CHECK per check, so any gap is rounded up to a multiple of
     * 100 ticks: 1550 fires after 16 checks (1600).
     */
    private static final int CHECK = 100;                     // five seconds

    /** Each stage has this many lines; see {@code thought.*} in the lang file. */
    private static final int LINES = 6;

    private static final Random RANDOM = new Random();

    /** Ticks still to wait before the next line, per player. */
    private static final Map<UUID, Integer> waiting = new HashMap<>();

    /** The line last spoken to each player, so the same thought isn't repeated. */
    private static final Map<UUID, Integer> lastLine = new HashMap<>();

    private Monologue() {
    }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        // Runs on the server, end phase only, and only when the player's counter is a multiple of
        // CHECK. Everything below therefore runs once per CHECK ticks.
        if (event.phase != TickEvent.Phase.END
                || !(event.player instanceof ServerPlayer player)
                || player.f_19797_ % CHECK != 0) {
            return;
        }
        // Excluded players and a disabled monologue leave the countdown as it is, so it resumes
        // where it stopped.
        if (player.m_7500_() || player.m_5833_() || !PsixosConfig.MONOLOGUE_ENABLED.get()) {
            return;
        }
        UUID id = player.m_20148_();
        // A player with no entry starts from first(). If first() gives 6000, 5900 is stored now.
        int remaining = waiting.getOrDefault(id, first()) - CHECK;
        if (remaining > 0) {
            waiting.put(id, remaining);
            return;
        }
        // Without sanity data nothing is spoken and the stored countdown is left unchanged, so the
        // next check tries again.
        PsixosCaps.of(player).ifPresent(data -> {
            speak(player, data);
            waiting.put(id, gap(data));
        });
    }

    /** The first thought comes after a full, random gap — not the instant you log in. */
    private static int first() {
        // From 5000 to 7999 ticks, about 250 to 400 seconds.
        return 5000 + RANDOM.nextInt(3000);
    }

    /**
     * The time to the next thought: interpolated between the calm and deep gaps
     * by sanity, plus up to thirty seconds of random jitter.
     */
    private static int gap(SanityData data) {
        // value / 100 is clamped to 0..1, so 0 gives the calm gap and 100 or more gives the deep
        // one. With calm 120 s, deep 30 s and value 50: 2400 + (600 - 2400) * 0.5 = 1500 ticks,
        // plus 0 to 599 of jitter.
        float depth = Math.min(1.0F, Math.max(0.0F, data.value() / 100.0F));
        int calm = PsixosConfig.MONOLOGUE_GAP_CALM_SECONDS.get() * 20;
        int deep = PsixosConfig.MONOLOGUE_GAP_DEEP_SECONDS.get() * 20;
        int base = Math.round(calm + (deep - calm) * depth);
        return base + RANDOM.nextInt(30 * 20);
    }

    private static void speak(ServerPlayer player, SanityData data) {
        UUID id = player.m_20148_();
        // Clamped so that any stage past Stage.MAX reuses the last set of keys.
        int stage = Math.min(Stage.MAX, data.stage().ordinal());

        // Never the thought we just had: step on to the next line instead.
        int line = RANDOM.nextInt(LINES);
        // For a new player lastLine.get is null, so equals is false and any line may come. Line 5
        // steps on to 0, so the line after the last one is twice as likely.
        if (Integer.valueOf(line).equals(lastLine.get(id))) {
            line = (line + 1) % LINES;
        }
        lastLine.put(id, line);

        // The action bar, not chat: this is thought, not speech.
        player.m_5661_(Component.m_237115_("psixos.thought." + stage + "." + (line + 1)), true);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID id = event.getEntity().m_20148_();
        // Clearing both maps means the next login waits a fresh first() gap and has no last line.
        waiting.remove(id);
        lastLine.remove(id);
    }
}
