// Stand-in for Forge: IClientItemExtensions, only what psixos uses.
package net.minecraftforge.client.extensions.common;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Client-side extras an item can give: here, a renderer for its built-in model. */
public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {};

    /** The renderer for a built-in item model; none by default. */
    default BlockEntityWithoutLevelRenderer getCustomRenderer() { return null; }

    /** The extensions the stack's item gave through initializeClient (asked once per item). */
    static IClientItemExtensions of(ItemStack stack) {
        return Cache.of(stack.m_41720_());
    }

    final class Cache {
        private static final Map<Item, IClientItemExtensions> BY_ITEM = new WeakHashMap<>();

        private Cache() {}

        static IClientItemExtensions of(Item item) {
            return BY_ITEM.computeIfAbsent(item, i -> {
                IClientItemExtensions[] given = {DEFAULT};
                i.initializeClient(extensions -> given[0] = extensions);
                return given[0];
            });
        }
    }
}
