// Stand-in for Minecraft: ClientboundGameEventPacket, only what psixos uses.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/**
 * Nothing here encodes it to bytes, unlike Minecraft's packet.
 */
public record ClientboundGameEventPacket(Type event, float param) implements Packet<ClientGamePacketListener> {
    public record Type(int id) {}

    /** START_RAINING, STOP_RAINING, RAIN_LEVEL_CHANGE */
    public static final Type f_132154_ = new Type(1);
    public static final Type f_132155_ = new Type(2);
    public static final Type f_132160_ = new Type(7);

    @Override public void m_5797_(ClientGamePacketListener listener) { listener.m_7616_(this); }
}
