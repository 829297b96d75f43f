package com.ixdelin.psixos.client.render;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

/**
 * Модель левой руки игрока с рукавом, в вариантах wide и slim; запекается один раз.
 */
public final class PlayerArmModel {

    /**
     * All four parts are assigned together in bake, so the wideArm check covers them.
     */
    private static ModelPart wideArm;
    private static ModelPart wideSleeve;
    private static ModelPart slimArm;
    private static ModelPart slimSleeve;

    private PlayerArmModel() {
    }

    /** Использует ли локальный игрок slim-модель; без игрока — нет. */
    public static boolean slim() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // Only the exact value "slim" counts. Any other value gives the wide arm.
        return player != null && "slim".equals(player.m_108564_());
    }

    /** Модель левой руки под тип тела локального игрока. */
    public static ModelPart arm() {
        bake();
        // slim() is checked on every call, so the arm follows the current local player.
        return slim() ? slimArm : wideArm;
    }

    /** Рукав (внешний слой) той же руки. */
    public static ModelPart sleeve() {
        bake();
        return slim() ? slimSleeve : wideSleeve;
    }

    /** Скин локального игрока; без игрока — скин по умолчанию. */
    public static ResourceLocation skin() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // The fallback skin is the same one LimbModels uses for a null owner.
        return player == null ? DefaultPlayerSkin.m_118626_() : player.m_108560_();
    }

    private static void bake() {
        if (wideArm != null) {
            return;
        }
        EntityModelSet models = Minecraft.m_91087_().m_167973_();

        // The roots are not kept. Only the four parts are, stored once with offset and rotation
        // zeroed and visibility on.
        ModelPart wideRoot = models.m_171103_(ModelLayers.f_171162_);
        wideArm = reset(wideRoot.m_171324_("left_arm"));
        wideSleeve = reset(wideRoot.m_171324_("left_sleeve"));

        ModelPart slimRoot = models.m_171103_(ModelLayers.f_171166_);
        slimArm = reset(slimRoot.m_171324_("left_arm"));
        slimSleeve = reset(slimRoot.m_171324_("left_sleeve"));
    }

    /** Обнуляет смещение и поворот части и делает её видимой. */
    private static ModelPart reset(ModelPart part) {
        part.m_104227_(0.0F, 0.0F, 0.0F);
        part.m_171327_(0.0F, 0.0F, 0.0F);
        part.f_104207_ = true;
        return part;
    }
}
