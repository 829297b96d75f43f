// Stand-in for Minecraft: ItemRenderer, only what psixos uses.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/** Draws item stacks: items with their own renderer are handed to it; plain models draw nothing here. */
public class ItemRenderer {
    private int rendered;

    public void m_269128_(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack pose,
                          MultiBufferSource buffers, Level level, int seed) { // renderStatic
        if (stack.m_41619_()) return;
        rendered++;
        BlockEntityWithoutLevelRenderer custom = IClientItemExtensions.of(stack).getCustomRenderer();
        if (custom == null) return;
        pose.m_85836_();
        pose.m_252880_(-0.5f, -0.5f, -0.5f);
        custom.m_108829_(stack, context, pose, buffers, light, overlay);
        pose.m_85849_();
    }

    /** How many non-empty stacks were drawn. */
    public int rendered() { return rendered; }
}
