/*
 * Draws a severed-arm stack as a player's left arm and sleeve. It centres and flips the pose
 * inside the item's unit cube, tilts and shifts it, then passes the stack's owner to
 * LimbModels.renderPlayer, which picks the skin and the slim or wide model.
 */
package com.ixdelin.psixos.client.render;

import com.ixdelin.psixos.item.SeveredArmItem;
import com.ixdelin.psixos.symptom.Limb;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Рисует {@link SeveredArmItem} моделью левой руки владельца со его скином.
 */
public class SeveredArmItemRenderer extends BlockEntityWithoutLevelRenderer {

    public SeveredArmItemRenderer() {
        super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext ctx, PoseStack pose,
                          MultiBufferSource buffer, int light, int overlay) {
        pose.m_85836_();
        pose.m_252880_(0.5F, 0.5F, 0.5F); // центр куба
        pose.m_85841_(-1.0F, -1.0F, 1.0F); // переворот модели
        // Наклон на -32° вокруг Z.
        pose.m_252781_(Axis.f_252403_.m_252977_(-32.0F));
        // Смещение руки внутри куба.
        pose.m_252880_(0.0F, -0.36F, 0.0F);

        UUID owner = SeveredArmItem.ownerOf(stack);
        // If there is neither an owner nor a local player, owner stays null and renderPlayer falls
        // back to the default skin and the wide model.
        if (owner == null && Minecraft.m_91087_().f_91074_ != null) {
            // Без владельца рисуем скин локального игрока.
            owner = Minecraft.m_91087_().f_91074_.m_20148_();
        }
        LimbModels.renderPlayer(pose, buffer, light, owner, Limb.LEFT_FRONT);
        // This closes the entry opened at the top, so later item draws start from the caller's
        // pose.
        pose.m_85849_();
    }
}
