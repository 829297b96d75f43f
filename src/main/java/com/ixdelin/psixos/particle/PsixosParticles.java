/*
 * Creates a deferred register for particle types in the "psixos" namespace and queues two particle
 * types on it, blood_drip and blood_splat. register hands that register to the mod event bus, so
 * it must be called during mod setup before either RegistryObject is read.
 */
package com.ixdelin.psixos.particle;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Particle types the mod registers. */
public final class PsixosParticles {

    private static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "psixos");

    /**
     * Both types pass false to SimpleParticleType, so they do not bypass the client's particle
     * limiter.
     */
    public static final RegistryObject<SimpleParticleType> BLOOD_DRIP =
            PARTICLES.register("blood_drip", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> BLOOD_SPLAT =
            PARTICLES.register("blood_splat", () -> new SimpleParticleType(false));

    public static void register(IEventBus modBus) {
        PARTICLES.register(modBus);
    }

    private PsixosParticles() {}
}
