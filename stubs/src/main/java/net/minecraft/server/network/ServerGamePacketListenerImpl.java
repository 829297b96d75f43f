// Stand-in for Minecraft: ServerGamePacketListenerImpl: a player's connection; what is sent is kept and passed to their client.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import host.ClientLink;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    /** player */
    public final ServerPlayer f_9743_;
    private final List<Packet<?>> sent = new ArrayList<>();
    private final List<Object> messages = new ArrayList<>();
    private ClientLink client;

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.f_9743_ = player; }

    public void setClient(ClientLink client) { this.client = client; }
    public ClientLink client() { return client; }

    /** send */
    public void m_9829_(Packet<?> packet) {
        sent.add(packet);
        if (client != null) client.vanilla(packet);
    }

    public List<Packet<?>> sent() { return sent; }

    /** The mod channel messages sent to this player, oldest first. */
    public List<Object> messages() { return messages; }
}
