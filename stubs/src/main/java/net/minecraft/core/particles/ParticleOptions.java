// Stand-in for Minecraft: ParticleOptions, only what psixos uses.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> m_6012_();
}
