// Stand-in for Minecraft: Holder, only what psixos uses.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

/** A registry value, with the key it was registered under. */
public record Holder<T>(ResourceKey<T> key, T m_203334_) {
    public T value() { return m_203334_; }
}
