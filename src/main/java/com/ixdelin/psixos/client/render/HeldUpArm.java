package com.ixdelin.psixos.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Draws your own arm out in front of the camera, raised by a given amount.
 *
 * <p>The arm is posed relative to the view, and drawn with the skin and its sleeve layer.
 */
public final class HeldUpArm {

    /**
     * Smoothstep example: a raise of 0.5 stays 0.5, while 0.25 becomes about 0.156. It expects
     * raised in 0..1, which easeRaise provides.
     */
    public static void render(PoseStack pose, MultiBufferSource buffers, int light, float raised, float saw) {
        // Nothing has been pushed before this return, so the pose stack stays balanced.
        if (raised <= 0.001f) return;

        // Smoothstep of the raise amount.
        float eased = raised * raised * (3f - 2f * raised);

        // Popped at the end, so these transforms don't carry over to whatever is drawn next.
        pose.m_85836_();
        // Just below and ahead of the camera, lifting as the arm is raised.
        pose.m_252880_(-0.42f, -0.62f + 0.22f * eased, -0.58f + 0.10f * eased);
        // Raised towards the face, with the saw motion adding a small extra turn.
        pose.m_252781_(Axis.f_252403_.m_252977_(-62f * eased + saw * 2.2f));
        // The rotations stack in this order, and swapping them changes the final pose. At full
        // raise the offset above is (-0.42, -0.40, -0.48).
        pose.m_252781_(Axis.f_252436_.m_252977_(24f * eased));
        pose.m_252781_(Axis.f_252529_.m_252977_(-12f * eased));

        ResourceLocation skin = PlayerArmModel.skin();
        VertexConsumer body = buffers.m_6299_(RenderType.m_110446_(skin));
        PlayerArmModel.arm().m_104301_(pose, body, light, OverlayTexture.f_118083_);

        // The sleeve uses the same skin and pose under a second render type, drawn over the arm.
        VertexConsumer outer = buffers.m_6299_(RenderType.m_110473_(skin));
        PlayerArmModel.sleeve().m_104301_(pose, outer, light, OverlayTexture.f_118083_);

        pose.m_85849_();
    }

    /** Reaches full raise before the knife progress is complete, then holds. */
    public static float easeRaise(float knifeProgress) {
        // Full raise comes at a progress of 0.625, and 0.5 gives 0.8. The clamp also keeps the
        // input to render's smoothstep within 0..1.
        return Mth.m_14036_(knifeProgress * 1.6f, 0f, 1f);
    }

    private HeldUpArm() {
    }
}
