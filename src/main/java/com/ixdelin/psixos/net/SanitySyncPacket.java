/*
 * Mirrors the player's sanity to their own client through ClientSanity. It carries two floats
 * (value and floor), two ints (cuts and the stage ordinal) and the armless flag. Decode reads them
 * back in exactly this order, so a field added to one method must be added at the same spot in the
 * other.
 */
package com.ixdelin.psixos.net;

import com.ixdelin.psixos.client.ClientSanity;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server -> client mirror of the player's sanity. */
public record SanitySyncPacket(float value, float floor, int cuts, int stage, boolean armless) {

    public static void encode(SanitySyncPacket p, FriendlyByteBuf buf) {
        buf.writeFloat(p.value);
        buf.writeFloat(p.floor);
        buf.m_130130_(p.cuts);
        buf.m_130130_(p.stage);
        buf.writeBoolean(p.armless);
    }

    public static SanitySyncPacket decode(FriendlyByteBuf buf) {
        return new SanitySyncPacket(buf.readFloat(), buf.readFloat(), buf.m_130242_(),
                buf.m_130242_(), buf.readBoolean());
    }

    public static void handle(SanitySyncPacket p, Supplier<NetworkEvent.Context> ctx) {
        // Queued onto the main thread and run only on a client; other sides just mark it handled.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientSanity.accept(p)));
        ctx.get().setPacketHandled(true);
    }
}
