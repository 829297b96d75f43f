/*
 * Tells clients which limbs an entity has lost. The limbs value is passed as a single int to
 * Dismemberment, keyed by entity id. Both ints are written with m_130130_ and read back with
 * m_130242_ in the same order.
 */
package com.ixdelin.psixos.net;

import com.ixdelin.psixos.client.fx.Dismemberment;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Which limbs of a player entity are gone. */
public record DismemberPacket(int entityId, int limbs) {

    public static void encode(DismemberPacket p, FriendlyByteBuf buf) {
        buf.m_130130_(p.entityId);
        buf.m_130130_(p.limbs);
    }

    public static DismemberPacket decode(FriendlyByteBuf buf) {
        return new DismemberPacket(buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(DismemberPacket p, Supplier<NetworkEvent.Context> ctx) {
        // Queued onto the main thread. It runs only on a client, so a server that receives it does
        // nothing beyond marking it handled.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> Dismemberment.accept(p.entityId, p.limbs)));
        ctx.get().setPacketHandled(true);
    }
}
