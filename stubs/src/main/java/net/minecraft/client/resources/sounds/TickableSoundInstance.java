// Stand-in for Minecraft: TickableSoundInstance, only what psixos uses.
package net.minecraft.client.resources.sounds;

/** A sound updated every client tick until it stops itself. */
public interface TickableSoundInstance extends SoundInstance {
    boolean m_7801_(); // isStopped

    void m_7788_(); // tick
}
