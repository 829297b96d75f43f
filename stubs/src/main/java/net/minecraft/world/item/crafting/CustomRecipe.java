// Stand-in for Minecraft: CustomRecipe, only what psixos uses.
package net.minecraft.world.item.crafting;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A crafting recipe written in code rather than listed in JSON. */
public abstract class CustomRecipe implements CraftingRecipe {
    private final ResourceLocation id;
    private final CraftingBookCategory category;

    public CustomRecipe(ResourceLocation id, CraftingBookCategory category) {
        this.id = id;
        this.category = category;
    }

    /**
     * Both abstract methods take any Container here, where Minecraft's take a CraftingContainer.
     */
    @Override public abstract boolean m_5818_(Container container, Level level);

    @Override public abstract ItemStack m_5874_(Container container, RegistryAccess access);

    @Override public ResourceLocation m_6423_() { return id; }

    @Override public CraftingBookCategory m_245232_() { return category; }

    @Override public boolean m_5598_() { return true; }

    @Override public ItemStack m_8043_(RegistryAccess access) { return ItemStack.f_41583_; }
}
