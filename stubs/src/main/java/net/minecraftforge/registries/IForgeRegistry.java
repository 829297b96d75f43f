// Stand-in for Forge: IForgeRegistry, only what psixos uses.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<T> {
    T getValue(ResourceLocation id);

    boolean containsKey(ResourceLocation id);

    ResourceLocation getKey(T value);
}
