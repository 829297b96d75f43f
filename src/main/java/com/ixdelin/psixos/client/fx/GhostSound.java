/*
 * Plays a sound sent by the server at the packet's coordinates, on this client only. The packet's
 * id is looked up in the sound registry. With no local player or no match, the packet is dropped
 * without a sound.
 */
package com.ixdelin.psixos.client.fx;

import com.ixdelin.psixos.net.GhostSoundPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/** Plays a sound sent by the server at an explicit position, on this client only. */
public final class GhostSound {
    /**
     * The position comes only from the packet, so the sound stays where it started. Linear
     * attenuation in the NEUTRAL category is fixed for every ghost sound.
     */
    private static final class Ghost extends SimpleSoundInstance implements PsixosSound {
        Ghost(SoundEvent event, float volume, float pitch, double x, double y, double z) {
            super(event.m_11660_(), SoundSource.NEUTRAL, volume,
                    pitch, RandomSource.m_216327_(), false, 0, SoundInstance.Attenuation.LINEAR,
                    x, y, z, false);
        }
    }

    public static void play(GhostSoundPacket packet) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        SoundEvent event = resolve(packet.sound());
        if (event == null) return; // unknown registry id
        mc.m_91106_().m_120367_(new Ghost(event, packet.volume(), packet.pitch(),
                packet.x(), packet.y(), packet.z()));
    }

    private static SoundEvent resolve(ResourceLocation id) {
        // play treats a null result here as an unknown id and skips the sound.
        return BuiltInRegistries.f_256894_.m_7745_(id);
    }

    private GhostSound() {}
}
