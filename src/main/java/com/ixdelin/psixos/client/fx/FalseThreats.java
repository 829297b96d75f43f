/*
 * Plays a short hostile-mob sound at a random spot a little behind the player. tick() gates each
 * attempt by a cooldown and a sanity-scaled chance, fire() starts the sound and arms two counters,
 * and a later tick() stops it when cutoff runs out.
 */
package com.ixdelin.psixos.client.fx;

import com.ixdelin.psixos.client.ClientSanity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;

/**
 * Brief hostile mob sounds played close behind the player: low sanity makes the world
 * "threaten" through ears before eyes. Only one plays at a time.
 */
public final class FalseThreats {
    private FalseThreats() {}

    private static final SoundEvent[] SOUNDS = {
            SoundEvents.f_11837_,
            SoundEvents.f_12512_,
            SoundEvents.f_12598_,
            SoundEvents.f_12423_,
    };

    private static final RandomSource RANDOM = RandomSource.m_216327_();
    private static ThreatSound playing;
    private static int cutoff;
    private static int cooldown;

    /**
     * Non-looping, with no delay and linear falloff, placed at fixed world coordinates rather than
     * relative to the listener.
     */
    private static final class ThreatSound extends SimpleSoundInstance implements PsixosSound {
        ThreatSound(ResourceLocation loc, float volume, float pitch, double x, double y, double z) {
            super(loc, SoundSource.HOSTILE, volume, pitch, RandomSource.m_216327_(),
                    false, 0, SoundInstance.Attenuation.LINEAR, x, y, z, false);
        }
    }

    /**
     * Stops any sound still playing and clears the cooldown. A stale cutoff is harmless, because
     * it is only read while playing is non-null.
     */
    public static void reset() {
        stopPlaying();
        cooldown = 0;
    }

    public static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        Player p = mc.f_91074_;
        if (p == null || mc.f_91073_ == null) {
            reset();
            return;
        }
        // Checked before the cooldown early return, so a sound is cut off even while the cooldown
        // is still counting down.
        if (playing != null && --cutoff <= 0) {
            stopPlaying();
        }
        if (cooldown > 0) {
            cooldown--;
            return;
        }
        float s = ClientSanity.intensity(44f, 85f);
        if (s < 0.02f) return;
        // At full intensity s = 1 this is a 0.22% chance per tick, and at s = 0.5 it is 0.11%.
        if (RANDOM.m_188501_() < 0.0022f * s) {
            fire(mc, p);
        }
    }

    private static void fire(Minecraft mc, Player p) {
        // Converts yaw from degrees to radians for the sine and cosine lookups.
        float yaw = p.m_146908_() * 0.017453292f;
        // A little way behind the player
        double distance = 1.4 + RANDOM.m_188500_() * 1.6;
        double ox = Mth.m_14031_(yaw) * distance;
        double oz = -Mth.m_14089_(yaw) * distance;

        SoundEvent sound = SOUNDS[RANDOM.m_188503_(SOUNDS.length)];
        // Volume rises from 0.65 toward 1.0 with intensity on a wider range than the trigger uses,
        // and pitch falls between 0.92 and 1.06.
        playing = new ThreatSound(sound.m_11660_(),
                0.65f + 0.35f * ClientSanity.intensity(44f, 100f),
                0.92f + RANDOM.m_188501_() * 0.14f,
                p.m_20185_() + ox, p.m_20186_() + 0.6, p.m_20189_() + oz);
        mc.m_91106_().m_120367_(playing);
        cutoff = 9 + RANDOM.m_188503_(8); // under a second
        // Between 400 and 1299 ticks. This is always longer than the 9 to 16 tick cutoff, so the
        // previous sound has stopped before the next can fire.
        cooldown = 400 + RANDOM.m_188503_(900);
    }

    private static void stopPlaying() {
        if (playing == null) return;
        Minecraft.m_91087_().m_91106_().m_120399_(playing);
        playing = null;
    }
}
