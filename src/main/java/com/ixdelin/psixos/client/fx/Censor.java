package com.ixdelin.psixos.client.fx;

import com.ixdelin.psixos.client.ClientSanity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * At low sanity some animals get a flat censor plate drawn over them, pinned
 * to the middle of the body and turned to face the camera.
 */
public final class Censor {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("psixos", "textures/entity/censor.png");

    /** The most of the animals that can be censored. Never all of them. */
    private static final float MAX_SHARE = 0.45f;

    private Censor() {
    }

    /** How strongly censoring applies at the current sanity. */
    public static float strength() {
        return ClientSanity.intensity(62f, 100f);
    }

    /**
     * Draws the plate over an animal if it is one of the chosen.
     *
     * @return whether the plate was drawn.
     */
    public static boolean render(LivingEntity entity, PoseStack pose, MultiBufferSource buffers) {
        if (!(entity instanceof Animal)) return false;
        float level = strength();
        // Below 0.02 nothing is drawn and render returns false.
        if (level < 0.02f) return false;
        if (!chosen(entity, level)) return false;

        // Around the middle of the body, fixed to the creature.
        float half = Math.max(entity.m_20205_(), entity.m_20206_()) * 0.66f;
        float centre = entity.m_20206_() * 0.5f;

        // Push and pop must pair; true is returned only after the pop.
        pose.m_85836_();
        pose.m_85837_(0, centre, 0);
        // Rotated after the translation so the plate turns about the body's centre.
        pose.m_252781_(Minecraft.m_91087_().m_91290_().m_253208_());
        // The camera's x runs to the viewer's left: mirrored, the plate's corners wind toward the
        // viewer and the texture reads the right way round.
        pose.m_85841_(-1f, 1f, 1f);

        VertexConsumer out = buffers.m_6299_(RenderType.m_110446_(TEXTURE));
        quad(pose, out, half);
        pose.m_85849_();
        return true;
    }

    /**
     * Picked by a hash of the entity id, so the same animals stay chosen while
     * the share grows with strength.
     */
    private static boolean chosen(LivingEntity entity, float level) {
        // Multiplied by an odd constant, then xor-shifted. Bits 8 to 15 give a roll in 256 steps.
        // The same id always gets the same roll, so the chosen set only grows with level. At full
        // strength 115 of 256 rolls fall below 0.45.
        int h = entity.m_19879_() * 0x9e3779b9;
        h ^= h >>> 15;
        float roll = ((h >>> 8) & 0xff) / 255f;
        return roll < level * MAX_SHARE;
    }

    private static void quad(PoseStack pose, VertexConsumer out, float half) {
        Matrix4f m = pose.m_85850_().m_252922_();
        Matrix3f n = pose.m_85850_().m_252943_();
        // Maximum block and sky light packed together, so world light does not shade the plate.
        int light = 0x00f000f0;
        // Corners wound in one direction, with v = 1 at the bottom so the texture stands upright.
        corner(out, m, n, light, -half, -half, 0, 1);
        corner(out, m, n, light, half, -half, 1, 1);
        corner(out, m, n, light, half, half, 1, 0);
        corner(out, m, n, light, -half, half, 0, 0);
    }

    private static void corner(VertexConsumer out, Matrix4f m, Matrix3f n, int light,
                               float x, float y, float u, float v) {
        // Opaque white leaves the texture's colours unchanged. The normal faces +z in the plate's
        // own space.
        out.m_252986_(m, x, y, 0).m_6122_(255, 255, 255, 255)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_252939_(n, 0, 0, 1)
                .m_5752_();
    }
}
