/*
 * Asks the client to play the overdose effect for a tick count, passed unchanged to
 * PillEffect.overdose. The single int is written with m_130130_ and read with m_130242_.
 */
package com.ixdelin.psixos.net;

import com.ixdelin.psixos.client.fx.PillEffect;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Plays the overdose effect on the client for the given number of ticks. */
public record OverdosePacket(int ticks) {

    public static void encode(OverdosePacket p, FriendlyByteBuf buf) { buf.m_130130_(p.ticks); }

    public static OverdosePacket decode(FriendlyByteBuf buf) { return new OverdosePacket(buf.m_130242_()); }

    public static void handle(OverdosePacket p, Supplier<NetworkEvent.Context> ctx) {
        // Deferred to the main thread and run only on a client; any other side ignores it.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> PillEffect.overdose(p.ticks)));
        ctx.get().setPacketHandled(true);
    }
}
