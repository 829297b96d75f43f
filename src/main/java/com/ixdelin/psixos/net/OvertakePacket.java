/*
 * Asks the client to start the world-overtake effect for a tick count, passed as is to
 * WorldOvertake.begin. One int is written with m_130130_ and read with m_130242_.
 */
package com.ixdelin.psixos.net;

import com.ixdelin.psixos.client.fx.WorldOvertake;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Starts the world-overtake effect on the client for the given number of ticks. */
public record OvertakePacket(int ticks) {

    public static void encode(OvertakePacket p, FriendlyByteBuf buf) { buf.m_130130_(p.ticks); }

    public static OvertakePacket decode(FriendlyByteBuf buf) { return new OvertakePacket(buf.m_130242_()); }

    public static void handle(OvertakePacket p, Supplier<NetworkEvent.Context> ctx) {
        // Deferred to the main thread and run only on a client; any other side ignores it.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> WorldOvertake.begin(p.ticks)));
        ctx.get().setPacketHandled(true);
    }
}
