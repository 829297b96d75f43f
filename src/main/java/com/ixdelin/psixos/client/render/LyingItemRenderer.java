/*
 * Draws a LyingItemEntity's stack flat on the ground. The render call lifts the pose 0.03, turns
 * it by restingYaw, tips it 90° and scales it to 0.62, then hands the stack to the game's item
 * renderer in the FIXED display context. The texture getter returns the block atlas location.
 */
package com.ixdelin.psixos.client.render;

import com.ixdelin.psixos.entity.LyingItemEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Рендерит {@link LyingItemEntity} — предмет, лежащий плашмя на земле,
 * повёрнутый на {@code restingYaw} сущности.
 */
public class LyingItemRenderer extends EntityRenderer<LyingItemEntity> {

    public LyingItemRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        // Небольшая тень под предметом.
        this.f_114477_ = 0.12F;
    }

    @Override
    public void m_7392_(LyingItemEntity entity, float entityYaw, float partialTicks,
                              PoseStack pose, MultiBufferSource bufferSource, int packedLight) {
        ItemStack stack = entity.item();
        // An empty stack returns before super, so the base renderer draws nothing for this entity
        // either.
        if (stack.m_41619_()) return;

        pose.m_85836_();

        // Чуть приподнимаем над землёй и поворачиваем по restingYaw.
        pose.m_85837_(0.0, 0.03, 0.0);
        // Rotations act on the model in reverse order, so the item is first laid flat and then
        // turned by restingYaw about the untipped axis. Swapping the two lines would spin it about
        // its own tipped axis instead.
        pose.m_252781_(Axis.f_252436_.m_252977_(entity.restingYaw()));
        // Кладём плашмя.
        pose.m_252781_(Axis.f_252529_.m_252977_(90.0F));

        // Уменьшаем до 62%.
        pose.m_85841_(0.62F, 0.62F, 0.62F);

        Minecraft.m_91087_().m_91291_().m_269128_(
                stack,
                ItemDisplayContext.FIXED,
                packedLight,
                OverlayTexture.f_118083_,
                pose,
                bufferSource,
                entity.m_9236_(),
                entity.m_19879_()
        );

        // The pose entry is closed before super, so the base renderer sees none of the lift, turns
        // or scale.
        pose.m_85849_();
        super.m_7392_(entity, entityYaw, partialTicks, pose, bufferSource, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(LyingItemEntity entity) {
        return TextureAtlas.f_118259_; // LOCATION_BLOCKS
    }
}
