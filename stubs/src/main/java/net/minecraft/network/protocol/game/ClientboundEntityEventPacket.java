// Stand-in for Minecraft: ClientboundEntityEventPacket: a numbered event of an entity, for the client's copy of it.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public record ClientboundEntityEventPacket(Entity entity, byte event) implements Packet<ClientGamePacketListener> {
    @Override public void m_5797_(ClientGamePacketListener listener) { listener.handleEntityEvent(this); }
}
