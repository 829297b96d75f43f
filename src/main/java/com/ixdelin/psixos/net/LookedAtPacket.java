package com.ixdelin.psixos.net;

import com.ixdelin.psixos.event.SharedScenes;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client to server: the player looked at the kitten, which sat at this position. */
public record LookedAtPacket(double x, double y, double z) {

    /**
     * decode reads x, y, z in this order.
     */
    public static void encode(LookedAtPacket p, FriendlyByteBuf buf) {
        buf.writeDouble(p.x);
        buf.writeDouble(p.y);
        buf.writeDouble(p.z);
    }

    public static LookedAtPacket decode(FriendlyByteBuf buf) {
        return new LookedAtPacket(buf.readDouble(), buf.readDouble(), buf.readDouble());
    }

    public static void handle(LookedAtPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            if (sender != null) SharedScenes.kittenFound(sender);
        });
        ctx.get().setPacketHandled(true);
    }
}
