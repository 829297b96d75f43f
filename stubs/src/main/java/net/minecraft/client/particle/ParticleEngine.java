// Stand-in for Minecraft: ParticleEngine, only what psixos uses.
package net.minecraft.client.particle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.RandomSource;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The live client particles and the providers that make them, by particle type. A sprite-set provider gets
 * the sprites its particle JSON (assets/<ns>/particles/<name>.json) lists; a type without that file fails
 * to load, as the game's resource reload does.
 */
public class ParticleEngine {
    private static final Logger LOGGER = LoggerFactory.getLogger("ParticleEngine");
    private static final TextureAtlasSprite MISSING =
            new TextureAtlasSprite(new ResourceLocation("minecraft", "missingno"), 0f, 1f, 0f, 1f);

    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();

    /** Turns a sprite set into the provider for a type. */
    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> m_107419_(SpriteSet sprites); // create
    }

    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        // Sprites are read from the classpath once, when the provider is registered. The game
        // instead fills the sprite set from the particle atlas on each resource reload.
        providers.put(type, registration.m_107419_(spritesOf(ForgeRegistries.PARTICLE_TYPES.getKey(type))));
    }

    private static SpriteSet spritesOf(ResourceLocation id) {
        List<TextureAtlasSprite> sprites = new ArrayList<>();
        ResourceLocation json = new ResourceLocation(id.m_135827_(), "particles/" + id.m_135815_() + ".json");
        try (InputStream in = ResourceManager.CLASSPATH.open(json)) {
            JsonObject description = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement texture : description.getAsJsonArray("textures")) {
                ResourceLocation name = new ResourceLocation(texture.getAsString());
                ResourceLocation png = new ResourceLocation(name.m_135827_(), "textures/particle/" + name.m_135815_() + ".png");
                try (InputStream image = ResourceManager.CLASSPATH.open(png)) {
                    sprites.add(new TextureAtlasSprite(name, 0f, 1f, 0f, 1f));
                } catch (IOException e) {
                    LOGGER.warn("Using missing texture, unable to load {}", png);
                    sprites.add(MISSING);
                }
            }
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("Missing texture list for particle " + id, e);
        }
        if (sprites.isEmpty()) throw new IllegalStateException("No sprites for particle " + id);
        return new SpriteSet() {
            @Override
            public TextureAtlasSprite m_5819_(int age, int lifetime) {
                return sprites.get(age * (sprites.size() - 1) / Math.max(1, lifetime));
            }

            @Override
            public TextureAtlasSprite m_213979_(RandomSource random) { return sprites.get(random.m_188503_(sprites.size())); }
        };
    }

    public <T extends ParticleOptions> void register(ParticleType<T> type, ParticleProvider<T> provider) {
        providers.put(type, provider);
    }

    /** Makes and adds a particle when a provider is known for the options' type (simple types are their own options). */
    @SuppressWarnings("unchecked")
    public Particle m_107370_(ParticleOptions options, double x, double y, double z,
                              double xd, double yd, double zd, ClientLevel level) { // createParticle
        // Only options that are themselves a ParticleType find a provider in this stub, so options
        // that carry data, such as dust colours, give null. The game looks the provider up by the
        // options' getType().
        ParticleProvider<ParticleOptions> provider =
                options instanceof ParticleType<?> type ? (ParticleProvider<ParticleOptions>) providers.get(type) : null;
        if (provider == null) return null;
        Particle particle = provider.m_6966_(options, level, x, y, z, xd, yd, zd);
        // The particle joins the live list at once, with no queue and no per-sheet cap. The game
        // queues new particles and caps how many each sheet holds.
        if (particle != null) particles.add(particle);
        return particle;
    }

    /** Draws every live particle into the layer of its sheet; the particles write their own quads. */
    public void render(MultiBufferSource.BufferSource buffers, Camera camera, float partialTick) {
        for (Particle particle : particles) {
            String sheet = particle.m_7556_() instanceof ParticleRenderType.Named named ? named.name() : "custom";
            particle.m_5744_(buffers.m_6299_(RenderType.particles(sheet)), camera, partialTick);
        }
        buffers.m_109911_();
    }

    public void m_107388_() { // tick
        for (Particle particle : new ArrayList<>(particles)) particle.m_5989_();
        particles.removeIf(p -> !p.m_107276_());
    }

    public List<Particle> particles() { return particles; }

    public void clear() { particles.clear(); }
}
