// Stand-in for Minecraft: ClientboundSetEntityDataPacket: a tracked entity's position, rotation, health and synched data, each tick.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

/** Carries the server's entity itself; the client copies from it (one process, so nothing to encode). */
public record ClientboundSetEntityDataPacket(Entity entity) implements Packet<ClientGamePacketListener> {
    @Override public void m_5797_(ClientGamePacketListener listener) { listener.m_6455_(this); }
}
