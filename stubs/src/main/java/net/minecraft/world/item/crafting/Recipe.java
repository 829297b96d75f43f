// Stand-in for Minecraft: Recipe, only what psixos uses.
package net.minecraft.world.item.crafting;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A recipe over a container of kind C. matches and assemble take the erased Container, as the game's
 * compiled generic methods do, so that a recipe's own bridge methods implement them.
 */
public interface Recipe<C extends Container> {
    /** matches */
    boolean m_5818_(Container container, Level level);

    /** assemble: the result for these inputs. */
    ItemStack m_5874_(Container container, RegistryAccess access);

    /** canCraftInDimensions */
    boolean m_8004_(int width, int height);

    /** getResultItem: the shown result; empty for special recipes. */
    ItemStack m_8043_(RegistryAccess access);

    /** getId */
    ResourceLocation m_6423_();

    /** getSerializer */
    RecipeSerializer<?> m_7707_();

    /** isSpecial: not shown in the recipe book. */
    default boolean m_5598_() { return false; }
}
