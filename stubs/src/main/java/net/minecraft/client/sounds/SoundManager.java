// Stand-in for Minecraft: SoundManager, only what psixos uses.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.common.MinecraftForge;

/**
 * Plays sounds by recording them. Each play posts PlaySoundEvent first; the sound the event ends
 * with (possibly replaced, or null for silence) is what plays. Tickable sounds are ticked until
 * they stop or are stopped.
 */
public class SoundManager {
    private final List<SoundInstance> played = new ArrayList<>();
    private final List<SoundInstance> active = new ArrayList<>();

    public void m_120367_(SoundInstance sound) { // play
        PlaySoundEvent event = new PlaySoundEvent(sound);
        MinecraftForge.EVENT_BUS.post(event);
        SoundInstance result = event.getSound();
        if (result == null) return;
        if (result instanceof TickableSoundInstance tickable && tickable.m_7801_()) return;
        played.add(result);
        if (result instanceof TickableSoundInstance || result.m_7775_()) active.add(result);
    }

    public void m_120399_(SoundInstance sound) { // stop
        active.remove(sound);
    }

    public void m_120386_() { active.clear(); } // stop (all)

    public boolean m_120403_(SoundInstance sound) { return active.contains(sound); } // isActive

    /** Ticks the tickable sounds and drops the ones that stopped. */
    public void m_120389_(boolean paused) { // tick
        if (paused) return;
        for (SoundInstance sound : new ArrayList<>(active)) {
            if (sound instanceof TickableSoundInstance tickable) {
                tickable.m_7788_();
                if (tickable.m_7801_()) active.remove(sound);
            }
        }
    }

    /** Every sound id is known here (there is no sounds.json index to miss). */
    public WeighedSoundEvents m_120384_(ResourceLocation location) { // getSoundEvent
        return new WeighedSoundEvents(location);
    }

    /** Every sound that played, in order. */
    public List<SoundInstance> played() { return played; }

    /** Sounds still playing: looping or tickable ones not yet stopped. */
    public List<SoundInstance> active() { return active; }
}
