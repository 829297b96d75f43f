/*
 * Applies an overdose to a player on the server. strike raises sanity by the configured spike,
 * recomputes the stage, clears recorded doses and syncs before anything else, so the client sees
 * the new stage. It then starts the client overdose effect, applies three mob effects, spawns
 * phantoms, and shows a message and plays a sound.
 */
package com.ixdelin.psixos.symptom;

import com.ixdelin.psixos.PsixosConfig;
import com.ixdelin.psixos.entity.PhantomManager;
import com.ixdelin.psixos.net.OverdosePacket;
import com.ixdelin.psixos.net.PsixosNetwork;
import com.ixdelin.psixos.sanity.SanityData;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/**
 * The price of taking too much: a sanity spike, harmful effects, phantoms and
 * a client-side overdose effect.
 */
public final class Overdose {

    /**
     * Shared by the client packet and the mob effects, which take it in ticks: 240 ticks is twelve
     * seconds.
     */
    public static final int DURATION = 240;

    private Overdose() {
    }

    public static void strike(ServerPlayer player, SanityData data) {
        data.add(PsixosConfig.OVERDOSE_SPIKE.get().floatValue());
        // The stage must be recomputed after the spike and before the sync, or the client gets a
        // stale stage.
        data.refreshStage();
        data.clearDoses();
        // Sync the changed sanity data to the client.
        PsixosNetwork.sync(player);

        PsixosNetwork.sendToPlayer(player, new OverdosePacket(DURATION));

        poison(player);
        haunt(player);

        player.m_5661_(Component.m_237115_("psixos.pill.overdose"), false);
        // The 0.5 pitch plays the sound an octave low.
        PsixosNetwork.soundTo(player, SoundEvents.f_215762_, SoundSource.PLAYERS,
                player.m_20185_(), player.m_20186_(), player.m_20189_(), 1.0F, 0.5F);
    }

    private static void poison(ServerPlayer player) {
        // Amplifier 1 is level II; the second effect runs twice as long (480 ticks) at level I.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19614_, DURATION, 1));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, DURATION * 2, 0));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, DURATION, 1));
    }

    /** Spawns two phantoms around the player. */
    private static void haunt(ServerPlayer player) {
        // Phantoms are spawned only when the player's level is a server level.
        if (!(player.m_9236_() instanceof ServerLevel)) {
            return;
        }
        PhantomManager.spawn(player);
        PhantomManager.spawn(player);
    }
}
