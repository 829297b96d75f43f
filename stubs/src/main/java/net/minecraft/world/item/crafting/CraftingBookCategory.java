// Stand-in for Minecraft: CraftingBookCategory, only what psixos uses.
package net.minecraft.world.item.crafting;

import java.util.Locale;

public enum CraftingBookCategory {
    BUILDING, REDSTONE, EQUIPMENT, MISC;

    /** The category named in a recipe JSON; MISC for an unknown name. */
    public static CraftingBookCategory byName(String name) {
        for (CraftingBookCategory c : values()) if (c.name().toLowerCase(Locale.ROOT).equals(name)) return c;
        return MISC;
    }
}
