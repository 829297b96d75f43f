// Stand-in for Minecraft: ClientboundRemoveEntitiesPacket: an entity leaving a client's view.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundRemoveEntitiesPacket(int id) implements Packet<ClientGamePacketListener> {
    @Override public void m_5797_(ClientGamePacketListener listener) { listener.m_182633_(this); }
}
