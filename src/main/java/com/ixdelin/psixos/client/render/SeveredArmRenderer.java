/*
 * Draws a severed arm lying in the world. It turns the pose by restingYaw, flips it, lays it flat
 * and nudges it, then draws the owner's left arm and sleeve through LimbModels.renderPlayer. The
 * texture getter reports the same owner skin that renderPlayer uses.
 */
package com.ixdelin.psixos.client.render;

import com.ixdelin.psixos.entity.SeveredArmEntity;
import com.ixdelin.psixos.symptom.Limb;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * Рендер {@link SeveredArmEntity} — отрубленной левой руки игрока
 * со скином её владельца.
 */
public class SeveredArmRenderer extends EntityRenderer<SeveredArmEntity> {

    public SeveredArmRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.f_114477_ = 0.30F;
    }

    @Override
    public void m_7392_(SeveredArmEntity entity, float entityYaw, float partialTicks,
                        PoseStack pose, MultiBufferSource bufferSource, int packedLight) {
        pose.m_85836_();
        // Yaw is applied first, so it wraps every later step and turns the flat arm on the ground
        // as a whole.
        pose.m_252781_(Axis.f_252436_.m_252977_(entity.restingYaw()));
        // Переворачиваем модель и кладём её плашмя.
        pose.m_85841_(-1.0F, -1.0F, 1.0F);
        pose.m_252781_(Axis.f_252529_.m_252977_(90.0F));
        // This -0.12 shift acts in the flipped, tipped frame, so it moves along the laid-down arm
        // rather than straight up or down.
        pose.m_252880_(0.0F, -0.12F, 0.0F);

        LimbModels.renderPlayer(pose, bufferSource, packedLight, entity.owner(),
                Limb.LEFT_FRONT);
        pose.m_85849_();
        // The base renderer runs after the entry is closed, with none of the arm's transforms.
        super.m_7392_(entity, entityYaw, partialTicks, pose, bufferSource, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(SeveredArmEntity entity) {
        return LimbModels.skinOf(entity.owner());
    }
}
