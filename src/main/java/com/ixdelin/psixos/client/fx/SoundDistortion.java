/*
 * Rewrites sounds on the client just before they play, scaled by how far sanity has fallen.
 * onPlaySound first runs a chain of early exits: the mod's own sounds, a hushed player hurt sound,
 * a running jumpscare, the black square, the standstill, music and records. Past those it changes
 * volume and pitch for creatures and surroundings, inverts volume at deep intensity, swaps the
 * sound's location through SoundShuffle, and puts a new instance in the event. Creature sounds
 * heard under cover also queue two delayed echoes. tick counts these down and plays them, and
 * because they implement PsixosSound, the handler lets them through unchanged.
 */
package com.ixdelin.psixos.client.fx;

import com.ixdelin.psixos.client.ClientSanity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Distorts sounds as sanity falls: creatures grow louder and deeper, echo
 * indoors, volumes invert and sounds may speak with shuffled voices.
 */
@Mod.EventBusSubscriber(modid = "psixos", value = Dist.CLIENT)
public final class SoundDistortion {
    /**
     * Used only for the pitch jitter on surroundings.
     */
    private static final RandomSource RANDOM = RandomSource.m_216327_();

    private SoundDistortion() {
    }

    /** An echo marked as the mod's own sound, so it is not distorted again. */
    private static final class EchoSound extends SimpleSoundInstance implements PsixosSound {
        EchoSound(ResourceLocation location, SoundSource source, float volume, float pitch,
                 Attenuation attenuation, double x, double y, double z, boolean relative) {
            // Each echo gets its own fresh random source, with looping off and no start delay.
            super(location, source, volume, pitch, RandomSource.m_216327_(), false, 0,
                    attenuation, x, y, z, relative);
        }
    }

    /** A delayed repeat of a sound we just played. */
    private static final class Echo {
        final EchoSound sound;
        /**
         * Ticks left before the echo plays; tick lowers it by one each call.
         */
        int delay;

        Echo(EchoSound sound, int delay) {
            this.sound = sound;
            this.delay = delay;
        }
    }

    private static final List<Echo> PENDING = new ArrayList<>();
    /**
     * When this many echoes are waiting, queueEcho drops new ones.
     */
    private static final int MAX_PENDING = 24;

    /**
     * Ticks during which a player hurt sound is dropped; hushHurt sets it to 6 and tick counts it
     * down.
     */
    private static int hushHurt;

    public static void reset() {
        PENDING.clear();
    }

    public static void tick() {
        if (hushHurt > 0) {
            hushHurt--;
        }
        if (PENDING.isEmpty()) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        Iterator<Echo> it = PENDING.iterator();
        while (it.hasNext()) {
            Echo echo = it.next();
            // Pre-decrement: an echo queued with delay 7 plays on the seventh tick call; the
            // iterator's remove allows taking it out mid-loop.
            if (--echo.delay <= 0) {
                mc.m_91106_().m_120367_(echo.sound);
                it.remove();
            }
        }
    }

    /** Swallows the player's hurt sound for the next few ticks. */
    public static void hushHurt() {
        hushHurt = 6;
    }

    @SubscribeEvent
    public static void onPlaySound(PlaySoundEvent event) {
        SoundInstance sound = event.getSound();
        if (sound == null) {
            return;
        }
        // Checked before the PsixosSound exit, so a knife_cut sound arms the hush even when it is
        // one of the mod's own.
        if (sound.m_7904_().m_135815_().equals("knife_cut")) {
            hushHurt();
        }
        // The mod's own sounds are left alone.
        if (sound instanceof PsixosSound) {
            return;
        }
        // Matched on the path alone, so the namespace plays no part.
        if (hushHurt > 0 && sound.m_7904_().m_135815_().equals("entity.player.hurt")) {
            event.setSound(null);
            return;
        }
        // Nothing is touched while a jumpscare plays.
        if (Jumpscare.active()) {
            return;
        }
        if (BlackSquare.swallowing()) {
            event.setSound(null);
            return;
        }
        // The frozen world makes no sound.
        if (Standstill.active()) {
            event.setSound(null);
            return;
        }
        SoundSource source = sound.m_8070_();
        if (source == SoundSource.MUSIC || source == SoundSource.RECORDS || sound.m_7775_()) {
            return;
        }

        // Two ramps over different sanity ranges; when both are near zero and the shuffle is below
        // its threshold, the sound is left alone.
        float edge = ClientSanity.intensity(16.0F, 80.0F);
        float inversion = ClientSanity.intensity(88.0F, 100.0F);
        if (edge < 0.02F && inversion < 0.02F && SoundShuffle.strength() < 0.35F) {
            return;
        }
        // Animals fall silent.
        if (source == SoundSource.NEUTRAL && MobBehaviour.silencingAnimals()
                && sound.m_7904_().m_135815_().endsWith(".ambient")) {
            event.setSound(null);
            return;
        }
        boolean creature = source == SoundSource.HOSTILE || source == SoundSource.NEUTRAL;
        boolean surroundings = source == SoundSource.AMBIENT || source == SoundSource.BLOCKS;
        // Past the shuffle threshold any sound may get a new voice.
        boolean shuffled = SoundShuffle.strength() >= 0.35F;
        if (!creature && !surroundings && inversion < 0.02F && !shuffled) {
            // Other sources stay untouched.
            return;
        }
        // If the instance resolves to nothing against the sound manager, it is passed on
        // unchanged.
        if (sound.m_6775_(Minecraft.m_91087_().m_91106_()) == null) {
            return;
        }

        float volume = sound.m_7769_();
        float pitch = sound.m_7783_();

        if (creature) {
            // Creatures sound louder and deeper.
            volume *= 1.0F + 0.85F * edge;
            // Example: at edge 1 a creature sound gets 1.85x volume and 0.8x pitch.
            pitch *= 1.0F - 0.20F * edge;
        } else if (surroundings) {
            volume *= 1.0F + 0.45F * edge;
            // Random pitch jitter of up to ±14% at edge 1.
            pitch *= 1.0F + (RANDOM.m_188501_() - 0.5F) * 0.28F * edge;
        }

        if (inversion > 0.02F) {
            // Loud sounds turn quiet and quiet ones loud.
            volume = invert(volume, inversion);
            pitch *= 1.0F - 0.22F * inversion;
        }

        // Shuffled sounds speak with another sound's voice.
        ResourceLocation voice = SoundShuffle.instead(sound.m_7904_());
        if (voice == null) {
            voice = sound.m_7904_();
        }

        // Volume is clamped to 0..4 and pitch to 0.5..2; attenuation, position and the relative
        // flag are copied from the original.
        SimpleSoundInstance replaced = new SimpleSoundInstance(voice, source,
                clamp(volume, 0.0F, 4.0F), clamp(pitch, 0.5F, 2.0F), RandomSource.m_216327_(), false, 0,
                sound.m_7438_(), sound.m_7772_(), sound.m_7780_(), sound.m_7778_(), sound.m_7796_());
        event.setSound(replaced);

        // Creatures echo when the player is under cover.
        if (creature && edge > 0.25F && enclosed()) {
            // Echoes copy the replaced sound, and with it any shuffled voice, but take the
            // unclamped volume and pitch. The first plays after 7 ticks at 55%·edge and pitch
            // ×0.94, the second after 15 ticks at 30%·edge and pitch ×0.88.
            queueEcho(replaced, volume, pitch, 7, 0.55F * edge, 0.94F);
            queueEcho(replaced, volume, pitch, 15, 0.30F * edge, 0.88F);
        }
    }

    private static float invert(float volume, float amount) {
        float flipped = clamp(1.0F - volume, 0.05F, 1.0F);
        // Blends from volume toward 1 - volume, with the floor at 0.05. Example: volume 0.8 at
        // amount 1 gives 0.2, and at amount 0.5 gives 0.5.
        return Mth.m_14179_(amount, volume, flipped);
    }

    private static boolean enclosed() {
        Minecraft mc = Minecraft.m_91087_();
        // Counts as enclosed when the level's check at the player's block position returns false;
        // with no level or player it does not.
        return mc.f_91073_ != null && mc.f_91074_ != null
                && !mc.f_91073_.m_45527_(mc.f_91074_.m_20183_());
    }

    private static void queueEcho(SoundInstance origin, float volume, float pitch,
                                  int delay, float gain, float detune) {
        if (PENDING.size() >= MAX_PENDING) {
            return;
        }
        PENDING.add(new Echo(new EchoSound(origin.m_7904_(), origin.m_8070_(),
                clamp(volume * gain, 0.0F, 4.0F), clamp(pitch * detune, 0.5F, 2.0F), origin.m_7438_(),
                origin.m_7772_(), origin.m_7780_(), origin.m_7778_(), origin.m_7796_()), delay));
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }
}
