/*
 * Implements a custom crafting recipe that tops up a pill pack from loose pills in the grid.
 * matches and assemble share the same helpers: findPack validates the grid, countPillSlots counts
 * pill slots and spaceIn gives the pack's free room. The two Container-typed overrides at the end
 * cast their argument to CraftingContainer and forward to these methods. The serializer registered
 * in PsixosRecipes is what builds this recipe.
 */
package com.ixdelin.psixos.recipe;

import com.ixdelin.psixos.item.PillPackItem;
import com.ixdelin.psixos.item.PsixosItems;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/** Refills a pill pack with the loose pills placed beside it in the grid, one pill per slot. */
public class PillPackRefillRecipe extends CustomRecipe {

    public PillPackRefillRecipe(ResourceLocation id, CraftingBookCategory category) {
        super(id, category);
    }

    /**
     * Requires at least one pill slot and no more pill slots than free room. For example, a pack
     * with 2 free places matches with two pill slots but not with three.
     */
    public boolean matches(CraftingContainer container, Level level) {
        ItemStack pack = findPack(container);
        if (pack == null) return false;
        int offered = countPillSlots(container);
        return offered > 0 && offered <= spaceIn(pack);
    }

    /**
     * The grid is validated again here, so an invalid grid yields the empty stack instead of a
     * result. For example, a pack holding 4 pills beside three pill slots produces a pack set to
     * 7.
     */
    public ItemStack assemble(CraftingContainer container, RegistryAccess registries) {
        ItemStack pack = findPack(container);
        if (pack == null) return ItemStack.f_41583_;
        ItemStack result = pack.m_41777_();
        PillPackItem.setPills(result, PillPackItem.pills(pack) + countPillSlots(container));
        return result;
    }

    /**
     * Returns null for an empty grid, a second pack, or any non-empty slot holding something other
     * than a pack or a pill.
     */
    private static ItemStack findPack(CraftingContainer container) {
        ItemStack found = null;
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack slot = container.m_8020_(i);
            if (slot.m_41619_()) continue;
            if (slot.m_150930_(PsixosItems.PILL_PACK.get())) {
                if (found != null) return null;     // two packs in the grid: refuse
                found = slot;
            } else if (!slot.m_150930_(PsixosItems.PILL.get())) {
                return null;                        // anything else poisons the recipe
            }
        }
        return found;
    }

    /**
     * Counts slots rather than stack sizes, so a slot holding several pills still adds only one.
     */
    private static int countPillSlots(CraftingContainer container) {
        int slots = 0;
        for (int i = 0; i < container.m_6643_(); i++) {
            if (container.m_8020_(i).m_150930_(PsixosItems.PILL.get())) slots++;
        }
        return slots;
    }

    /**
     * This can go negative when a pack already holds more than the capacity, and then matches
     * always fails.
     */
    private static int spaceIn(ItemStack pack) {
        return PillPackItem.capacity() - PillPackItem.pills(pack);
    }

    @Override
    public boolean m_8004_(int width, int height) {
        // A grid needs at least two slots, because the recipe needs one pack plus at least one
        // pill.
        return width * height >= 2;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return PsixosRecipes.PILL_PACK_REFILL.get();
    }

    public ItemStack m_5874_(Container container, RegistryAccess access) {
        return assemble((CraftingContainer) container, access);
    }

    public boolean m_5818_(Container container, Level level) {
        return matches((CraftingContainer) container, level);
    }
}
