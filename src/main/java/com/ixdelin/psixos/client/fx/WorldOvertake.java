package com.ixdelin.psixos.client.fx;

import com.ixdelin.psixos.client.ClientSanity;
import com.ixdelin.psixos.sanity.Stage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/**
 * Drives the "overtake" shader uniforms.
 *
 * <p>Two sources feed the strength: a peaked beat started by {@link #begin(int)} (or, rarely, at random
 * when sanity intensity is high), and a persistent tier that glides in while the stage is
 * {@link Stage#PSYCHOSIS}. The larger of the two is sent to the shader, together with a time value and
 * the grunge texture.</p>
 */
public final class WorldOvertake {
    private static final ResourceLocation GRUNGE = new ResourceLocation("psixos", "textures/effect/grunge.png");
    private static final RandomSource RANDOM = RandomSource.m_216327_();

    private static int left;
    private static int total;
    private static int cooldown;
    private static float strength;
    /** Time in seconds, passed to the shader. */
    private static float seconds;
    /** Persistent-tier amount, glides in/out so crossing the gate never pops. */
    private static float locked;
    /**
     * -1 means no texture id yet; feed skips the sampler until the first tick sets it.
     */
    private static int textureId = -1;

    private WorldOvertake() {
    }

    public static void reset() {
        cooldown = 0;
        total = 0;
        left = 0;
        strength = 0f;
        locked = 0f;
    }

    /** Starts a peaked beat lasting {@code ticks} ticks and sets a fresh cooldown. */
    public static void begin(int ticks) {
        // A length of at least 1 keeps envelope() from dividing by zero.
        total = Math.max(1, ticks);
        left = total;
        // Cooldown is 500-1399 ticks, and begin() calls from outside set it too.
        cooldown = 500 + RANDOM.m_188503_(900);
    }

    public static void tick(float timeSeconds) {
        seconds = timeSeconds;
        // Look up the grunge texture's id for the shader sampler.
        textureId = Minecraft.m_91087_().m_91097_().m_118506_(GRUNGE).m_117963_();

        // Persistent tier: glides in while the stage is PSYCHOSIS and out again otherwise.
        float target = ClientSanity.stage() == Stage.PSYCHOSIS ? 1f : 0f;
        // Moves 5% of the remaining gap per tick, about 64% of the way after 20 ticks. The snap
        // below 0.004 lets it reach exactly zero.
        locked += (target - locked) * 0.05f;
        if (locked < 0.004f) locked = 0f;

        // The dedicated pulse: a quick rise, a longer fall.
        float pulse = 0f;
        if (left > 0) {
            left--;
            pulse = envelope();
        } else if (cooldown > 0) {
            cooldown--;
        } else {
            // A rare random beat when intensity is high and the persistent tier is off.
            float depth = ClientSanity.intensity(70f, 92f);
            // At depth = 1 that is a 0.45% chance per tick. target <= 0 keeps random beats out of
            // PSYCHOSIS.
            if (depth >= 0.02f && target <= 0f && RANDOM.m_188501_() < 0.0045f * depth) {
                begin(22 + RANDOM.m_188503_(14)); // ~1.1-1.75 s
            }
        }
        strength = Math.max(pulse, locked);
    }

    /** Sharp rise over the first ~10%, softer fall over the last ~28%. */
    private static float envelope() {
        // Runs after the decrement. With total 22, the first tick has t = 1/22 and gives 0.45. The
        // value is 1 for t between 0.10 and 0.72, and the last tick (left 0) gives 0.
        float t = 1f - (float) left / total;
        float rise = t / 0.10f;
        float fall = (1f - t) / 0.28f;
        return Mth.m_14036_(Math.min(rise, fall), 0f, 1f);
    }

    /**
     * Feeds the overtake uniforms and the grunge sampler to the given shader; does nothing if the shader
     * has no {@code PsixosOvertake} uniform.
     */
    public static void feed(ShaderInstance shader) {
        if (shader.m_173348_("PsixosOvertake") == null) return; // effect not loaded
        shader.m_173356_("PsixosOvertake").m_5985_(strength);
        shader.m_173356_("PsixosTime").m_5985_(seconds);
        if (textureId != -1) shader.m_173350_("PsixosGrunge", textureId);
    }
}
