// Stand-in for Minecraft: ResourceManagerReloadListener, only what psixos uses.
package net.minecraft.server.packs.resources;

@FunctionalInterface
public interface ResourceManagerReloadListener {
    void m_6213_(ResourceManager manager); // onResourceManagerReload
}
