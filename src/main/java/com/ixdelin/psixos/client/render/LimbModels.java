package com.ixdelin.psixos.client.render;

import com.ixdelin.psixos.mixin.QuadrupedModelAccessor;
import com.ixdelin.psixos.symptom.Limb;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.QuadrupedModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

/**
 * Рисует отдельные конечности моделей.
 *
 * Гуманоидные ({@link HumanoidModel}) и четвероногие ({@link QuadrupedModel}) модели хранят
 * конечности как {@link ModelPart}; нужная выбирается по коду конечности
 * (1, 2, 4, 8 — конечности, 16 — голова). Для каждого типа сущности создаётся одна заглушка,
 * которая только рисуется и в мир не добавляется.
 */
public final class LimbModels {

    /**
     * Only living dummies that were created without error are cached. A type that fails, or has no
     * level yet, is retried on every render.
     */
    private static final Map<EntityType<?>, LivingEntity> DUMMIES = new HashMap<>();
    /** Корни моделей игрока (wide/slim), запекаются при первом обращении. */
    private static ModelPart wideRoot;
    /**
     * Both roots are always assigned together, so a null check on wideRoot alone is enough.
     */
    private static ModelPart slimRoot;

    private LimbModels() {}

    /** Сбрасывает кэш заглушек. */
    public static void forget() {
        // Clears only the dummies. The player roots baked in renderPlayer stay.
        DUMMIES.clear();
    }

    /**
     * Рисует конечность {@code limb} модели сущности типа {@code type}.
     * Ничего не рисует, если заглушку создать не удалось или у модели нет такой части.
     */
    public static void render(PoseStack pose, MultiBufferSource buffers, int light,
                              EntityType<?> type, int limb) {
        LivingEntity dummy = dummyFor(type);
        if (dummy == null) {
            return;
        }
        // The renderer is looked up through the dummy. A renderer that is not a
        // LivingEntityRenderer has no model to take a part from, so nothing is drawn.
        EntityRenderer<? super LivingEntity> renderer =
                Minecraft.m_91087_().m_91290_().m_114382_(dummy);
        if (!(renderer instanceof LivingEntityRenderer<?, ?> living)) {
            return;
        }
        ModelPart part = partOf(living.m_7200_(), limb);
        if (part == null) {
            return;
        }
        ResourceLocation texture = renderer.m_5478_(dummy);
        VertexConsumer consumer = buffers.m_6299_(RenderType.m_110458_(texture));
        // The part belongs to the renderer's model, which real entities of this type also use.
        // drawDetached puts its pose and visibility back afterwards.
        drawDetached(part, pose, consumer, light);
    }

    // --- конечности игрока с его скином ---------------------------------------------------

    /**
     * Скин и тип тела (slim/wide) владельца, если клиент знает игрока; иначе запасные.
     */
    public static ResourceLocation skinOf(@Nullable UUID owner) {
        // A null owner gets the fallback skin, and modelOf returns "default" for it, so the wide
        // model is used.
        if (owner == null) {
            return DefaultPlayerSkin.m_118626_();
        }
        PlayerInfo info = info(owner);
        return info != null ? info.m_105337_() : DefaultPlayerSkin.m_118627_(owner);
    }

    /**
     * Only "slim" picks the slim root in renderPlayer. Any other value, including "default", picks
     * the wide one.
     */
    public static String modelOf(@Nullable UUID owner) {
        if (owner == null) {
            return "default";
        }
        PlayerInfo info = info(owner);
        return info != null ? info.m_105336_() : DefaultPlayerSkin.m_118629_(owner);
    }

    @Nullable
    private static PlayerInfo info(UUID owner) {
        ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
        // Without a connection, or for a player the client doesn't know, this returns null and
        // callers fall back to the UUID-based default skin.
        return connection == null ? null : connection.m_104949_(owner);
    }

    /**
     * Рисует конечность игрока с его скином: основную часть и её внешний слой.
     * {@code limb}: 1 — left_arm, 2 — right_arm, 4 — left_leg, 8 — right_leg, 16 — голова.
     */
    public static void renderPlayer(PoseStack pose, MultiBufferSource buffers, int light,
                                    @Nullable UUID owner, int limb) {
        ResourceLocation skin = skinOf(owner);
        String model = modelOf(owner);
        // Baked on the first call and kept for every later one.
        if (wideRoot == null) {
            EntityModelSet models = Minecraft.m_91087_().m_167973_();
            wideRoot = models.m_171103_(ModelLayers.f_171162_);
            slimRoot = models.m_171103_(ModelLayers.f_171166_);
        }
        ModelPart root = "slim".equals(model) ? slimRoot : wideRoot;
        // Codes are matched exactly. A combined code such as 3 falls to default and draws nothing.
        String[] choice = switch (limb) {
            case Limb.HEAD -> new String[] { "head", "hat" };
            case Limb.LEFT_FRONT -> new String[] { "left_arm", "left_sleeve" };
            case Limb.RIGHT_FRONT -> new String[] { "right_arm", "right_sleeve" };
            case Limb.LEFT_HIND -> new String[] { "left_leg", "left_pants" };
            case Limb.RIGHT_HIND -> new String[] { "right_leg", "right_pants" };
            default -> null;
        };
        if (choice == null) {
            return;
        }
        // The base part is drawn first, then its outer layer with a separate render type from the
        // same skin.
        drawDetached(root.m_171324_(choice[0]), pose, buffers.m_6299_(RenderType.m_110458_(skin)),
                light);
        drawDetached(root.m_171324_(choice[1]), pose, buffers.m_6299_(RenderType.m_110473_(skin)),
                light);
    }

    /**
     * Рисует часть модели без её собственного смещения и поворота, принудительно видимой;
     * исходные значения затем восстанавливаются.
     */
    private static void drawDetached(ModelPart part, PoseStack pose, VertexConsumer consumer,
                                     int light) {
        // All six pose values and visibility are saved before zeroing, so the model is left as it
        // was found.
        float x = part.f_104200_;
        float y = part.f_104201_;
        float z = part.f_104202_;
        float xRot = part.f_104203_;
        float yRot = part.f_104204_;
        float zRot = part.f_104205_;
        boolean visible = part.f_104207_;
        part.m_104227_(0.0F, 0.0F, 0.0F);
        part.m_171327_(0.0F, 0.0F, 0.0F);
        part.f_104207_ = true;
        part.m_104301_(pose, consumer, light, OverlayTexture.f_118083_);
        part.m_104227_(x, y, z);
        part.m_171327_(xRot, yRot, zRot);
        part.f_104207_ = visible;
    }

    /** Часть модели по коду конечности, если такая у этой модели есть. */
    @Nullable
    private static ModelPart partOf(EntityModel<?> model, int limb) {
        // The codes match renderPlayer: 1 and 2 are the left and right arm, 4 and 8 the left and
        // right leg, 16 the head.
        if (model instanceof HumanoidModel<?> humanoid) {
            return switch (limb) {
                case Limb.HEAD -> humanoid.f_102808_;
                case Limb.RIGHT_FRONT -> humanoid.f_102811_;
                case Limb.LEFT_FRONT -> humanoid.f_102812_;
                case Limb.RIGHT_HIND -> humanoid.f_102813_;
                case Limb.LEFT_HIND -> humanoid.f_102814_;
                default -> null;
            };
        }
        if (model instanceof QuadrupedModel<?> quadruped) {
            // The cast depends on QuadrupedModelAccessor being applied to QuadrupedModel. Arm
            // codes map to front legs, leg codes to hind legs.
            QuadrupedModelAccessor parts = (QuadrupedModelAccessor) quadruped;
            return switch (limb) {
                case Limb.HEAD -> parts.psixos$head();
                case Limb.LEFT_FRONT -> parts.psixos$leftFrontLeg();
                case Limb.RIGHT_FRONT -> parts.psixos$rightFrontLeg();
                case Limb.LEFT_HIND -> parts.psixos$leftHindLeg();
                case Limb.RIGHT_HIND -> parts.psixos$rightHindLeg();
                default -> null;
            };
        }
        // Other model classes have no known parts, so render draws nothing for them.
        return null;
    }

    /**
     * Заглушка для типа: берётся из кэша либо создаётся через {@code EntityType.m_20615_}.
     * В мир она не добавляется; без мира или для неживого типа — {@code null}.
     */
    @Nullable
    private static LivingEntity dummyFor(EntityType<?> type) {
        LivingEntity cached = DUMMIES.get(type);
        if (cached != null) {
            return cached;
        }
        Minecraft mc = Minecraft.m_91087_();
        // No level: nothing is created and nothing is cached.
        if (mc.f_91073_ == null) {
            return null;
        }
        try {
            Entity created = type.m_20615_(mc.f_91073_);
            // A non-living type returns null here on every call, since it is never cached.
            if (!(created instanceof LivingEntity living)) {
                return null;
            }
            DUMMIES.put(type, living);
            return living;
        } catch (Exception exception) {
            return null;
        }
    }
}
