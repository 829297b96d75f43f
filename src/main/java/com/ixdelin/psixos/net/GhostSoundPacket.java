/*
 * Carries a sound id, a position, a volume and a pitch to the client, where GhostSound.play
 * receives the whole record. The buffer holds no field names, so encode and decode must keep one
 * field order. handle defers playback to the client's main thread and runs it only on the client
 * side.
 */
package com.ixdelin.psixos.net;

import com.ixdelin.psixos.client.fx.GhostSound;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** A sound only this client hears, at a position in its world. */
public record GhostSoundPacket(ResourceLocation sound, double x, double y, double z, float volume, float pitch) {

    /**
     * decode reads sound, x, y, z, volume, pitch in this order.
     */
    public static void encode(GhostSoundPacket p, FriendlyByteBuf buf) {
        buf.m_130085_(p.sound);
        buf.writeDouble(p.x);
        buf.writeDouble(p.y);
        buf.writeDouble(p.z);
        buf.writeFloat(p.volume);
        buf.writeFloat(p.pitch);
    }

    public static GhostSoundPacket decode(FriendlyByteBuf buf) {
        // Java evaluates constructor arguments left to right, so the reads run in the same order
        // as encode's writes.
        return new GhostSoundPacket(buf.m_130281_(), buf.readDouble(), buf.readDouble(), buf.readDouble(),
                buf.readFloat(), buf.readFloat());
    }

    public static void handle(GhostSoundPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> GhostSound.play(p)));
        ctx.get().setPacketHandled(true);
    }
}
