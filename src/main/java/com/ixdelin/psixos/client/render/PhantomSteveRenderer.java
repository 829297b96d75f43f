package com.ixdelin.psixos.client.render;

import com.ixdelin.psixos.Glossary;
import com.ixdelin.psixos.entity.PhantomSteveEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Random;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Рендер {@link PhantomSteveEntity}: модель игрока с анимированной текстурой кольца
 * (4 варианта по 8 кадров). У охотника имя над головой подменяется случайным.
 */
public class PhantomSteveRenderer
        extends HumanoidMobRenderer<PhantomSteveEntity, PlayerModel<PhantomSteveEntity>> {

    public PhantomSteveRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new PlayerModel<>(ctx.m_174023_(ModelLayers.f_171162_), false), 0.5F);
        this.m_115326_(new GrungeHeadLayer(this));
    }

    /**
     * У охотника имя каждые 4 тика заменяется случайным из {@link Glossary}
     * и слегка сдвигается по X.
     */
    @Override
    protected void m_7649_(PhantomSteveEntity entity, Component name, PoseStack pose,
                           MultiBufferSource bufferSource, int packedLight) {
        if (!entity.isHunter()) {
            super.m_7649_(entity, name, pose, bufferSource, packedLight);
            return;
        }
        // The name changes every 4 ticks: ticks 0–3 give bucket 0, ticks 4–7 give bucket 1.
        long bucket = entity.f_19797_ / 4L;
        // SCRATCH is reseeded from id and bucket, so each entity keeps the same offset and name
        // for the whole bucket. The offset draw must stay before Glossary.name, or both values
        // change.
        SCRATCH.setSeed(entity.m_19879_() * 31L + bucket);
        pose.m_85836_();
        // Случайный сдвиг по X в пределах ±0.175.
        pose.m_85837_((SCRATCH.nextFloat() - 0.5F) * 0.35F, 0.0, 0.0);
        super.m_7649_(entity, net.minecraft.network.chat.Component.m_237113_(Glossary.name(SCRATCH)),
                pose, bufferSource, packedLight);
        pose.m_85849_();
    }

    /** Охотнику имя показывается всегда. */
    @Override
    protected boolean m_6512_(PhantomSteveEntity entity) {
        // Non-hunters keep the default visibility rule.
        return entity.isHunter() || super.m_6512_(entity);
    }

    /** Кадры кольца `textures/entity/phantom/ring_v_f.png`. */
    private static final int RING_FRAMES = 8;
    /**
     * 4 variants × 8 frames = 32 textures, built once. Variants are numbered from 1 in file names,
     * frames from 0: ring_1_0 to ring_4_7.
     */
    private static final ResourceLocation[][] RING = new ResourceLocation[4][RING_FRAMES];

    static {
        for (int v = 0; v < 4; v++) {
            for (int f = 0; f < RING_FRAMES; f++) {
                RING[v][f] = new ResourceLocation("psixos",
                        "textures/entity/phantom/ring_" + (v + 1) + "_" + f + ".png");
            }
        }
    }

    /** Сколько тиков держится один кадр. */
    private static final int FRAME_TICKS = 2;
    /** Общий генератор, пересеиваемый перед каждым использованием. */
    private static final Random SCRATCH = new Random();

    @Override
    protected RenderType m_7225_(PhantomSteveEntity entity, boolean bodyVisible, boolean translucent, boolean glowing) {
        // Тип рендера по текущему кадру кольца.
        return RenderType.m_110431_(m_5478_(entity));
    }

    @Override
    public ResourceLocation m_5478_(PhantomSteveEntity entity) {
        // Кадр сдвинут на id сущности, чтобы клоны не мигали синхронно.
        int step = entity.f_19797_ / FRAME_TICKS + entity.m_19879_();
        // floorMod keeps a negative or large variant in 0..3. For example, -1 gives 3.
        int variant = Math.floorMod(entity.variant(), 4);
        return RING[variant][Math.floorMod(step, RING_FRAMES)];
    }
}
