/*
 * Carries one player's cut count and armless flag to clients, where ClientBodies takes it. Encode
 * and decode must handle the three fields in the same order (id, cuts, flag), or every later field
 * is misread.
 */
package com.ixdelin.psixos.net;

import com.ixdelin.psixos.client.ClientBodies;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** A player's cut count plus the armless flag - sent to those tracking them when it changes. */
public record BodyPacket(int entityId, int cuts, boolean armless) {

    public static void encode(BodyPacket p, FriendlyByteBuf buf) {
        buf.m_130130_(p.entityId);
        buf.m_130130_(p.cuts);
        buf.writeBoolean(p.armless);
    }

    public static BodyPacket decode(FriendlyByteBuf buf) {
        return new BodyPacket(buf.m_130242_(), buf.m_130242_(), buf.readBoolean());
    }

    public static void handle(BodyPacket p, Supplier<NetworkEvent.Context> ctx) {
        // The work runs on the main thread and only on a client; anywhere else the packet is
        // marked handled and nothing runs.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientBodies.accept(p)));
        ctx.get().setPacketHandled(true);
    }
}
