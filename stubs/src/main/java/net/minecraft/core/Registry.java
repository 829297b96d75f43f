// Stand-in for Minecraft: Registry, only what psixos uses.
package net.minecraft.core;

import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    /** getKey */
    ResourceLocation m_7981_(T value);

    /** get */
    T m_7745_(ResourceLocation id);

    /** keySet */
    Set<ResourceLocation> m_6566_();

    /** wrapAsHolder */
    Holder<T> m_263177_(T value);

    /** getHolderOrThrow */
    Holder<T> m_246971_(ResourceKey<T> key);
}
