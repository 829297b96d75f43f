// Stand-in for Minecraft: RegistryAccess, only what psixos uses.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface RegistryAccess {
    /** registryOrThrow */
    <T> Registry<T> m_175515_(ResourceKey<? extends Registry<? extends T>> key);
}
