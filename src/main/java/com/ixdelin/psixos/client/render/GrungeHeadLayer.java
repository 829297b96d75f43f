package com.ixdelin.psixos.client.render;

import com.ixdelin.psixos.entity.PhantomSteveEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Cycles the head through a handful of painted grunge frames.
 *
 * <p>Only the head part is drawn, as an overlay on top of the base model.
 */
public class GrungeHeadLayer extends RenderLayer<PhantomSteveEntity, PlayerModel<PhantomSteveEntity>> {

    /**
     * The frame files are numbered from 0, so head_0.png through head_7.png.
     */
    private static final int FRAMES = 8;
    private static final ResourceLocation[] HEAD = new ResourceLocation[FRAMES];
    /** Ticks each frame stays on screen; the sequence loops continuously. */
    private static final int FRAME_TICKS = 2;

    static {
        for (int i = 0; i < FRAMES; i++) {
            HEAD[i] = new ResourceLocation("psixos", "textures/entity/phantom/head_" + i + ".png");
        }
    }

    public GrungeHeadLayer(RenderLayerParent<PhantomSteveEntity, PlayerModel<PhantomSteveEntity>> parent) {
        super(parent);
    }

    @Override
    public void m_6494_(PoseStack poses, MultiBufferSource buffers, int light, PhantomSteveEntity entity,
                        float limbSwing, float limbSwingAmount, float partial, float age, float yRot, float xRot) {

        // Continuous grunge loop: step the frame every FRAME_TICKS, offset per-entity by its id so
        // the whole herd doesn't glitch in lockstep.
        int step = (entity.f_19797_ / FRAME_TICKS) + entity.m_19879_();
        // floorMod keeps the index in 0..7 even when the sum is negative. At tick 10 with id 3,
        // step is 5 + 3 = 8, giving frame 0. A full loop takes 16 ticks.
        ResourceLocation frame = HEAD[Math.floorMod(step, FRAMES)];

        VertexConsumer vc = buffers.m_6299_(RenderType.m_110431_(frame));
        PlayerModel<PhantomSteveEntity> model = this.m_117386_();
        // Only this part is drawn with the frame texture. The rest of the model stays as the base
        // renderer drew it.
        model.f_102808_.m_104301_(poses, vc, light, OverlayTexture.f_118083_);
    }
}
