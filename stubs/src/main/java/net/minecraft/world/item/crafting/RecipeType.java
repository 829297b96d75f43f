// Stand-in for Minecraft: RecipeType, only what psixos uses.
package net.minecraft.world.item.crafting;

/** The kind of station a recipe belongs to. */
public interface RecipeType<T extends Recipe<?>> {
    /** CRAFTING: the crafting grid. */
    RecipeType<CraftingRecipe> f_44107_ = new RecipeType<>() {
        @Override public String toString() { return "crafting"; }
    };
}
