/*
 * Tells the client to replay its recollection at once. It carries no payload, so encode writes
 * nothing and decode reads nothing. handle queues Recollection.force for the client's main thread,
 * and nothing runs on a dedicated server.
 */
package com.ixdelin.psixos.net;

import com.ixdelin.psixos.client.fx.Recollection;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Makes the client replay its recollection now. Carries nothing. */
public record RecollectionPacket() {

    public static void encode(RecollectionPacket p, FriendlyByteBuf buf) {}

    public static RecollectionPacket decode(FriendlyByteBuf buf) { return new RecollectionPacket(); }

    public static void handle(RecollectionPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> Recollection::force));
        ctx.get().setPacketHandled(true);
    }
}
