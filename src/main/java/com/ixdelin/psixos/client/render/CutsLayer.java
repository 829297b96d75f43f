package com.ixdelin.psixos.client.render;

import com.ixdelin.psixos.client.ClientBodies;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;

/**
 * Traces of self-harm over the body: cuts on the arms, or the body set of textures once the arms
 * are gone.
 *
 * <p>It only adds when there are cuts, and never while the bearer is invisible.
 */
public class CutsLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    private static final int TIERS = 4;
    /**
     * Index i holds tier i, but the file names count from 1, so tier 0 loads cuts_1.png.
     */
    private static final ResourceLocation[] ARM = new ResourceLocation[TIERS];
    private static final ResourceLocation[] BODY = new ResourceLocation[TIERS];

    static {
        for (int i = 0; i < TIERS; i++) {
            ARM[i] = new ResourceLocation("psixos", "textures/entity/cuts_" + (i + 1) + ".png");
            BODY[i] = new ResourceLocation("psixos", "textures/entity/cuts_body_" + (i + 1) + ".png");
        }
    }

    public CutsLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
        super(parent);
    }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, AbstractClientPlayer player,
                        float limbSwing, float limbSwingAmount, float partial, float age, float headYaw,
                        float headPitch) {
        if (player.m_20145_()) return;

        int cuts = ClientBodies.cuts(player);
        // This return also guards tierFor, which is only meant for one cut or more.
        if (cuts <= 0) return;

        ResourceLocation[] set = ClientBodies.armless(player) ? BODY : ARM;
        ResourceLocation texture = set[tierFor(cuts)];

        VertexConsumer consumer = buffers.m_6299_(RenderType.m_110473_(texture));
        // Full white and full opacity, so the texture shows exactly as painted.
        this.m_117386_().m_7695_(pose, consumer, light, LivingEntityRenderer.m_115338_(player, 0f),
                1f, 1f, 1f, 1f);
    }

    /**
     * More cuts, heavier marks: four cuts per tier, capped at the last tier.
     */
    private static int tierFor(int cuts) {
        // 1 to 4 cuts give tier 0, 5 to 8 give tier 1 and 9 to 12 give tier 2. Thirteen or more
        // stay at tier 3.
        return Math.min(TIERS - 1, (cuts - 1) / 4);
    }
}
