package com.ixdelin.psixos.client.render;

import com.ixdelin.psixos.entity.SeveredLimbEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Рендер {@link SeveredLimbEntity} — конечности произвольной сущности.
 * Конечность игрока рисуется с его скином, остальные — частью модели
 * сущности-источника. Если тип-источник неизвестен, конечность не рисуется.
 */
public class SeveredLimbRenderer extends EntityRenderer<SeveredLimbEntity> {

    public SeveredLimbRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.f_114477_ = 0.25F;
    }

    @Override
    public void m_7392_(SeveredLimbEntity entity, float entityYaw, float partialTicks,
                        PoseStack pose, MultiBufferSource bufferSource, int packedLight) {
        EntityType<?> source = sourceType(entity);
        // An unknown source skips only the limb. super.m_7392_ still runs, as on the normal path.
        if (source == null) {
            super.m_7392_(entity, entityYaw, partialTicks, pose, bufferSource, packedLight);
            return;
        }
        pose.m_85836_();
        pose.m_252781_(Axis.f_252436_.m_252977_(entity.restingYaw()));

        // Переворачиваем модель и кладём её плашмя.
        pose.m_85841_(-1.0F, -1.0F, 1.0F);
        pose.m_252781_(Axis.f_252529_.m_252977_(90.0F));
        pose.m_252880_(0.0F, -0.12F, 0.0F);

        // Player limbs take the owner's skin and body type. Other sources use the part from their
        // own model.
        if (source == EntityType.f_20532_) {
            LimbModels.renderPlayer(pose, bufferSource, packedLight, entity.owner(),
                    entity.limb());
        } else {
            LimbModels.render(pose, bufferSource, packedLight, source, entity.limb());
        }
        pose.m_85849_();
        super.m_7392_(entity, entityYaw, partialTicks, pose, bufferSource, packedLight);
    }

    /**
     * Returns null when sourceId cannot be parsed into an id, or names no registered type (the
     * registry would answer its default).
     */
    private static EntityType<?> sourceType(SeveredLimbEntity entity) {
        ResourceLocation id = ResourceLocation.m_135820_(entity.sourceId());
        return id == null || !ForgeRegistries.ENTITY_TYPES.containsKey(id) ? null : ForgeRegistries.ENTITY_TYPES.getValue(id);
    }

    @Override
    public ResourceLocation m_5478_(SeveredLimbEntity entity) {
        // Текстура-заглушка; сама конечность рисуется со своей текстурой в m_7392_.
        return new ResourceLocation("minecraft", "textures/entity/pig/pig.png");
    }
}
