/*
 * Copies two server rules to the client, the knife hold time in ticks and the pack capacity, and
 * hands them to SyncedRules.accept. Both ints are written and read in the same order.
 */
package com.ixdelin.psixos.net;

import com.ixdelin.psixos.SyncedRules;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** The handful of rules the client simulates from, synced from the server. */
public record RulesPacket(int knifeHoldTicks, int packCapacity) {

    public static void encode(RulesPacket p, FriendlyByteBuf buf) {
        buf.m_130130_(p.knifeHoldTicks);
        buf.m_130130_(p.packCapacity);
    }

    public static RulesPacket decode(FriendlyByteBuf buf) {
        return new RulesPacket(buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(RulesPacket p, Supplier<NetworkEvent.Context> ctx) {
        // There is no client-only check here. The update runs on the main thread of whichever side
        // receives the packet.
        ctx.get().enqueueWork(() -> SyncedRules.accept(p.knifeHoldTicks, p.packCapacity));
        ctx.get().setPacketHandled(true);
    }
}
