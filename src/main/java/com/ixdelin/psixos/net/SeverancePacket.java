/*
 * Asks the client to start the severance scene, passing one total tick count on to
 * SeveranceScene.begin. It is written with m_130130_ and read with m_130242_.
 */
package com.ixdelin.psixos.net;

import com.ixdelin.psixos.client.fx.SeveranceScene;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Start the severance scene on the client. */
public record SeverancePacket(int totalTicks) {

    public static void encode(SeverancePacket p, FriendlyByteBuf buf) { buf.m_130130_(p.totalTicks); }

    public static SeverancePacket decode(FriendlyByteBuf buf) { return new SeverancePacket(buf.m_130242_()); }

    public static void handle(SeverancePacket p, Supplier<NetworkEvent.Context> ctx) {
        // Queued onto the main thread and run only on a client; any other side ignores it.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> SeveranceScene.begin(p.totalTicks)));
        ctx.get().setPacketHandled(true);
    }
}
