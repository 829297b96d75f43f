// Stand-in for Minecraft: ParticleProvider, only what psixos uses.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;

/** Builds a particle for the given options at a position with a motion (null for none). */
public interface ParticleProvider<T extends ParticleOptions> {
    Particle m_6966_(T options, ClientLevel level, double x, double y, double z,
                     double xd, double yd, double zd); // createParticle
}
