// Stand-in for Minecraft: ParticleEngine, only what psixos uses.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

/** The live client particles and the providers that make them, by particle type. */
public class ParticleEngine {
    private static final TextureAtlasSprite BLANK =
            new TextureAtlasSprite(new ResourceLocation("minecraft", "missingno"), 0f, 1f, 0f, 1f);
    private static final SpriteSet ONE_SPRITE = new SpriteSet() {
        @Override
        public TextureAtlasSprite m_5819_(int age, int lifetime) { return BLANK; }

        @Override
        public TextureAtlasSprite m_213979_(RandomSource random) { return BLANK; }
    };

    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();

    /** Turns a sprite set into the provider for a type. */
    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> m_107419_(SpriteSet sprites); // create
    }

    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        providers.put(type, registration.m_107419_(ONE_SPRITE));
    }

    public <T extends ParticleOptions> void register(ParticleType<T> type, ParticleProvider<T> provider) {
        providers.put(type, provider);
    }

    /** Makes and adds a particle when a provider is known for the options' type (simple types are their own options). */
    @SuppressWarnings("unchecked")
    public Particle m_107370_(ParticleOptions options, double x, double y, double z,
                              double xd, double yd, double zd, ClientLevel level) { // createParticle
        ParticleProvider<ParticleOptions> provider =
                options instanceof ParticleType<?> type ? (ParticleProvider<ParticleOptions>) providers.get(type) : null;
        if (provider == null) return null;
        Particle particle = provider.m_6966_(options, level, x, y, z, xd, yd, zd);
        if (particle != null) particles.add(particle);
        return particle;
    }

    public void m_107388_() { // tick
        for (Particle particle : new ArrayList<>(particles)) particle.m_5989_();
        particles.removeIf(p -> !p.m_107276_());
    }

    public List<Particle> particles() { return particles; }

    public void clear() { particles.clear(); }
}
