package com.ixdelin.psixos.client.fx;

import com.ixdelin.psixos.Glossary;
import com.ixdelin.psixos.client.ClientSanity;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;

import org.joml.Matrix4f;

/**
 * Ghost text on animals.
 *
 * <p>At low sanity nearby animals show a stack of floating text lines above
 * their heads: binary, fragments and stuck phrases from {@link Glossary}.</p>
 */
public final class MobTags {
    /**
     * lines = 1 + round(depth × 3). For example, depth 0.5 gives 3 lines.
     */
    private static final int MAX_LINES = 4; // the stack grows with strength
    private static final float LINE_STEP = 0.26f;

    /** Reseeded per line so the text stays the same for a while. */
    private static final Random SCRATCH = new Random();

    /** Ticks left during which the tags are forced on. */
    private static int forced;

    private MobTags() {}

    /** Stops any forced display. */
    public static void reset() {
        forced = 0;
    }

    /**
     * Forces the tags on for {@code ticks}, at least at 0.45 strength.
     */
    public static void force(int ticks) {
        // Replaces any remaining count rather than adding to it.
        forced = ticks;
    }

    public static void tick() {
        if (forced > 0) forced--;
    }

    /** How strong the tags are — 0 means none, 1 means full. */
    public static float strength() {
        float natural = ClientSanity.intensity(36f, 96f);
        // A forced display is never weaker than this.
        return forced > 0 ? Math.max(natural, 0.45f) : natural;
    }

    /**
     * Draws the text lines above {@code entity} if it is an animal within 26
     * blocks. The number of lines grows with strength, and the text changes every
     * 200 ticks and differs per animal.
     */
    public static void render(LivingEntity entity, PoseStack pose, MultiBufferSource buffers, int light) {
        if (!(entity instanceof Animal)) return; // animals only
        float depth = strength();
        if (depth < 0.02f) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || entity.m_20280_(mc.f_91074_) > 26f * 26f) return;

        int lines = 1 + Math.round(depth * (MAX_LINES - 1));
        // The bucket changes every 200 ticks (10 s). It is 0 without a level.
        long bucket = mc.f_91073_ == null ? 0 : mc.f_91073_.m_46467_() / 200;

        for (int line = 0; line < lines; line++) {
            // Entity id, bucket and line all enter the seed, so the lines differ from each other
            // and stay fixed within a bucket.
            SCRATCH.setSeed(entity.m_19879_() * 7919L + bucket * 31L + line);
            Component text = text(line);
            draw(mc, entity, pose, buffers, light, line, text, depth);
        }
    }

    /** The first line is always binary; later lines may also be a fragment or a stuck phrase. */
    private static Component text(int line) {
        // Changing the order of SCRATCH calls here changes every text. Line 0 draws no float
        // because of the short-circuit.
        if (line == 0 || SCRATCH.nextFloat() < 0.55f) {
            return Component.m_237113_(Glossary.binary(SCRATCH, 2 + SCRATCH.nextInt(2)));
        }
        boolean fragment = SCRATCH.nextBoolean();
        String piece = fragment
                ? Glossary.FRAGMENTS[SCRATCH.nextInt(Glossary.FRAGMENTS.length)]
                : Glossary.stuck(SCRATCH);
        return Component.m_237113_(piece);
    }

    private static void draw(Minecraft mc, LivingEntity entity, PoseStack pose,
                             MultiBufferSource buffers, int light, int line, Component text, float depth) {
        Font font = mc.f_91062_;
        // Lines stack upward, the first 0.55 above the entity's height and each next one 0.26
        // higher.
        float height = entity.m_20206_() + 0.55f + line * LINE_STEP;

        pose.m_85836_();
        pose.m_85837_(0.0, height, 0.0);
        pose.m_252781_(mc.m_91290_().m_253208_()); // faces the camera
        // The negative x and y scale flips the text so it reads correctly. 0.022 is the world size
        // of one font unit.
        pose.m_85841_(-0.022f, -0.022f, 0.022f);

        // Fainter at low strength, but never below a quarter.
        int alpha = (int) (Mth.m_14036_(depth * 1.4f, 0.25f, 1f) * 255) << 24;
        Matrix4f matrix = pose.m_85850_().m_252922_();
        // Centres the text horizontally on the entity.
        float startX = -font.m_92852_(text) / 2f;

        // The alpha is depth × 1.4, clamped to 0.25 to 1. For example, depth 0.3 gives 107 out of
        // 255 in the top byte.
        font.m_272077_(text, startX, 0f, 0xC8C8C8 | alpha, false,
                matrix, buffers, Font.DisplayMode.SEE_THROUGH, 0x20000000, light);
        pose.m_85849_();
    }
}
