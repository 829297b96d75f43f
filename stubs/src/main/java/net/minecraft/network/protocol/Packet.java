// Stand-in for Minecraft: Packet, only what psixos uses.
package net.minecraft.network.protocol;

public interface Packet<T> {
    /** handle: the receiving side's listener acts on it. */
    void m_5797_(T listener);
}
