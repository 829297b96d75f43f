// Stand-in for Minecraft: ParticleRenderType, only what psixos uses.
package net.minecraft.client.particle;

/** How a group of particles is drawn. */
public interface ParticleRenderType {
    ParticleRenderType f_107429_ = new Named("TERRAIN_SHEET"); // TERRAIN_SHEET
    ParticleRenderType f_107430_ = new Named("PARTICLE_SHEET_OPAQUE"); // PARTICLE_SHEET_OPAQUE
    ParticleRenderType f_107431_ = new Named("PARTICLE_SHEET_TRANSLUCENT"); // PARTICLE_SHEET_TRANSLUCENT

    record Named(String name) implements ParticleRenderType {}
}
