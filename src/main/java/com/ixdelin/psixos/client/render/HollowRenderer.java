package com.ixdelin.psixos.client.render;

import com.ixdelin.psixos.entity.HollowEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;

/**
 * Renderer for a hollow. It draws no model of its own; only the base renderer's handling and a
 * shadow remain.
 */
public class HollowRenderer extends EntityRenderer<HollowEntity> {

    /**
     * Nothing is built from the context beyond what the base renderer takes itself.
     */
    public HollowRenderer(EntityRendererProvider.Context context) {
        super(context);
        // A wide, full-strength shadow.
        this.f_114477_ = 1.7f;
        this.f_114478_ = 1.0f;
    }

    /**
     * Only calls super, so it draws exactly what the base renderer does.
     */
    @Override
    public void m_7392_(HollowEntity hollow, float yaw, float partialTick, PoseStack pose,
                        MultiBufferSource buffers, int light) {
        // No model: only what the base renderer draws.
        super.m_7392_(hollow, yaw, partialTick, pose, buffers, light);
    }

    @Override
    public ResourceLocation m_5478_(HollowEntity hollow) {
        // Required by the type; no model is drawn with it.
        return TextureAtlas.f_118259_;
    }
}
