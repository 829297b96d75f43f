/*
 * Starts the dose effect on the client with two durations, high first and comedown second, both
 * handed to PillEffect.start. Encode and decode must keep that order, or the two durations swap.
 */
package com.ixdelin.psixos.net;

import com.ixdelin.psixos.client.fx.PillEffect;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** A dose was taken - the client starts the high and comedown effect. */
public record PillTakenPacket(int highTicks, int comedownTicks) {

    public static void encode(PillTakenPacket p, FriendlyByteBuf buf) {
        buf.m_130130_(p.highTicks);
        buf.m_130130_(p.comedownTicks);
    }

    public static PillTakenPacket decode(FriendlyByteBuf buf) {
        return new PillTakenPacket(buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(PillTakenPacket p, Supplier<NetworkEvent.Context> ctx) {
        // Queued onto the main thread and run only on a client, so a dedicated server receiving it
        // only marks it handled.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> PillEffect.start(p.highTicks, p.comedownTicks)));
        ctx.get().setPacketHandled(true);
    }
}
