package com.ixdelin.psixos.net;

import com.ixdelin.psixos.event.SharedScenes;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client to server: the black square caught its player. Carries nothing; the sender is the one caught. */
public record SwallowedPacket() {

    public static void encode(SwallowedPacket p, FriendlyByteBuf buf) {}

    public static SwallowedPacket decode(FriendlyByteBuf buf) { return new SwallowedPacket(); }

    public static void handle(SwallowedPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            if (sender != null) SharedScenes.swallowed(sender);
        });
        ctx.get().setPacketHandled(true);
    }
}
