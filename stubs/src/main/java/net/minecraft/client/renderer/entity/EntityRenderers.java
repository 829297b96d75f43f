// Stand-in for Minecraft: EntityRenderers, only the renderers of the vanilla living types the stand-in has.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.QuadrupedModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;

/**
 * Cow, pig and sheep are drawn with a quadruped model (the game's models for them are quadruped ones);
 * chicken, horse and llama with a model of their own kind, here a plain body.
 */
public final class EntityRenderers {
    private EntityRenderers() {}

    /** The vanilla providers, registered before any mod's. */
    static Map<EntityType<?>, EntityRendererProvider<?>> vanilla() {
        // Only these six vanilla types get a renderer in this stub, unlike Minecraft, which has
        // one for every type. The dispatcher draws nothing for an entity without one.
        Map<EntityType<?>, EntityRendererProvider<?>> all = new LinkedHashMap<>();
        all.put(EntityType.f_20557_, (EntityRendererProvider<Animal>) c -> new Plain<>(c, new QuadrupedModel<>(quadruped(12)), "cow/cow", 0.7f));
        all.put(EntityType.f_20510_, (EntityRendererProvider<Animal>) c -> new Plain<>(c, new QuadrupedModel<>(quadruped(6)), "pig/pig", 0.7f));
        all.put(EntityType.f_20520_, (EntityRendererProvider<Animal>) c -> new Plain<>(c, new QuadrupedModel<>(quadruped(12)), "sheep/sheep", 0.7f));
        all.put(EntityType.f_20555_, (EntityRendererProvider<Animal>) c -> new Plain<>(c, new Body<>(), "chicken", 0.3f));
        // Every horse gets the brown texture here, and every llama below gets the creamy one.
        // Minecraft picks these textures from the entity's variant.
        all.put(EntityType.f_20457_, (EntityRendererProvider<Animal>) c -> new Plain<>(c, new Body<>(), "horse/horse_brown", 0.75f));
        all.put(EntityType.f_20499_, (EntityRendererProvider<Animal>) c -> new Plain<>(c, new Body<>(), "llama/creamy", 0.7f));
        return all;
    }

    private static final class Plain<M extends EntityModel<Animal>> extends LivingEntityRenderer<Animal, M> {
        private final ResourceLocation texture;

        Plain(EntityRendererProvider.Context context, M model, String texture, float shadow) {
            super(context, model, shadow);
            this.texture = new ResourceLocation("minecraft", "textures/entity/" + texture + ".png");
        }

        @Override
        public ResourceLocation m_5478_(Animal entity) { return texture; }
    }

    /** Head, body and four legs of the given length. */
    private static ModelPart quadruped(int legLength) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        float top = 24 - legLength;
        root.m_171599_("head", CubeListBuilder.m_171558_().m_171481_(-4f, -4f, -8f, 8f, 8f, 8f), PartPose.m_171419_(0f, top - 6f, -6f));
        root.m_171599_("body", CubeListBuilder.m_171558_().m_171481_(-5f, -10f, -7f, 10f, 16f, 8f),
                PartPose.m_171423_(0f, top - 5f, 2f, (float) Math.PI / 2f, 0f, 0f));
        root.m_171599_("right_hind_leg", leg(legLength), PartPose.m_171419_(-3f, top, 7f));
        root.m_171599_("left_hind_leg", leg(legLength), PartPose.m_171419_(3f, top, 7f));
        root.m_171599_("right_front_leg", leg(legLength), PartPose.m_171419_(-3f, top, -5f));
        root.m_171599_("left_front_leg", leg(legLength), PartPose.m_171419_(3f, top, -5f));
        return LayerDefinition.m_171565_(mesh, 64, 32).m_171564_();
    }

    private static CubeListBuilder leg(int length) {
        return CubeListBuilder.m_171558_().m_171481_(-2f, 0f, -2f, 4f, length, 4f);
    }

    /** One box, posed by nothing. */
    private static final class Body<T extends LivingEntity> extends EntityModel<T> {
        private final ModelPart body;

        Body() {
            MeshDefinition mesh = new MeshDefinition();
            mesh.m_171576_().m_171599_("body", CubeListBuilder.m_171558_().m_171481_(-4f, 8f, -6f, 8f, 10f, 12f), PartPose.f_171404_);
            body = LayerDefinition.m_171565_(mesh, 64, 64).m_171564_().m_171324_("body");
        }

        /**
         * The box stays unposed in this stub, while Minecraft's chicken, horse and llama models
         * swing legs and turn heads from these values.
         */
        @Override
        public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {}

        @Override
        public void m_7695_(PoseStack pose, VertexConsumer out, int light, int overlay, float r, float g, float b, float a) {
            body.m_104306_(pose, out, light, overlay, r, g, b, a);
        }
    }
}
