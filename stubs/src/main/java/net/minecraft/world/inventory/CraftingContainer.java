// Stand-in for Minecraft: CraftingContainer, only what psixos uses.
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/** A crafting grid. */
public interface CraftingContainer extends net.minecraft.world.Container {
    /** getWidth */
    int m_39347_();

    /** getHeight */
    int m_39346_();

    /** getItems, row by row. */
    List<ItemStack> m_280657_();
}
