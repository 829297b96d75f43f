/*
 * Renders an extra model part on players. createLayer builds a one-part mesh named "stump" on a 16
 * by 16 texture, and the constructor pulls that part out of the root it is given. The render
 * method draws the part with the stump texture only when ClientBodies.armless holds for the player
 * and m_20145_ returns false. The transform of the parent model's f_102810_ part is applied to the
 * pose first, so the stump follows that part.
 */
package com.ixdelin.psixos.client.render;

import com.ixdelin.psixos.client.ClientBodies;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws a stump on the body of a player who has lost an arm. Nothing is drawn
 * while the player is invisible.
 */
public class StumpLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(new ResourceLocation("psixos", "stump"), "main");

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("psixos", "textures/entity/stump.png");

    private final ModelPart stump;

    public StumpLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent,
                      ModelPart root) {
        super(parent);
        // The name looked up here must match the part name given in createLayer.
        this.stump = root.m_171324_("stump");
    }

    /** A 1-wide, 4-tall, 4-deep stub beside the body. */
    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // The box starts at x 3.5, y 0, z -2 and spans 1, 4 and 4 units, with texture offset 0,0
        // on the 16 by 16 sheet declared below.
        root.m_171599_("stump",
                CubeListBuilder.m_171558_().m_171514_(0, 0)
                        .m_171481_(3.5f, 0.0f, -2.0f, 1.0f, 4.0f, 4.0f),
                PartPose.f_171404_);

        return LayerDefinition.m_171565_(mesh, 16, 16);
    }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, AbstractClientPlayer player,
                        float limbSwing, float limbSwingAmount, float partialTick, float age,
                        float headYaw, float headPitch) {
        // Both checks run before any pose call, so an early return leaves the pose stack as it
        // was.
        if (!ClientBodies.armless(player) || player.m_20145_()) return;

        pose.m_85836_();
        // This change to the pose sits between the paired pose calls at the start and end, so it
        // reaches only the stump and not later layers.
        m_117386_().f_102810_.m_104299_(pose);
        VertexConsumer consumer = buffers.m_6299_(RenderType.m_110458_(TEXTURE));
        stump.m_104301_(pose, consumer, light, OverlayTexture.f_118083_);
        pose.m_85849_();
    }
}
