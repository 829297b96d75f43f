/*
 * Draws a severed-limb stack. It uses the same centring, flip and -32° tilt as the arm item, but
 * with a -0.30 shift, then draws either a player limb with the owner's skin or the matching part
 * of the source type's model. The limb code stored on the stack picks the part on both paths.
 */
package com.ixdelin.psixos.client.render;

import com.ixdelin.psixos.item.SeveredLimbItem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Рисует {@link SeveredLimbItem}: конечность игрока с его скином либо
 * конечность модели сущности-источника через {@link LimbModels}.
 */
public class SeveredLimbItemRenderer extends BlockEntityWithoutLevelRenderer {

    public SeveredLimbItemRenderer() {
        super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext ctx, PoseStack pose,
                          MultiBufferSource buffer, int light, int overlay) {
        Optional<EntityType<?>> type = SeveredLimbItem.typeOf(stack);
        if (type.isEmpty()) {
            // Returning before the pose entry is opened keeps the stack balanced without a
            // matching close.
            return;
        }
        pose.m_85836_();
        pose.m_252880_(0.5F, 0.5F, 0.5F); // центр куба
        pose.m_85841_(-1.0F, -1.0F, 1.0F); // переворот модели
        // Наклон на -32° вокруг Z.
        pose.m_252781_(Axis.f_252403_.m_252977_(-32.0F));
        // Смещение конечности внутри куба.
        pose.m_252880_(0.0F, -0.30F, 0.0F);
        // The type equal to EntityType.f_20532_ uses renderPlayer with the stored owner. Other
        // types use render, which draws nothing if no living dummy can be made or the model has no
        // part for that limb code.
        if (type.get() == EntityType.f_20532_) {
            LimbModels.renderPlayer(pose, buffer, light, SeveredLimbItem.ownerOf(stack),
                    SeveredLimbItem.limbOf(stack));
        } else {
            LimbModels.render(pose, buffer, light, type.get(), SeveredLimbItem.limbOf(stack));
        }
        pose.m_85849_();
    }
}
