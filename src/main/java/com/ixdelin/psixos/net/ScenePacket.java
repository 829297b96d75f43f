/*
 * Sends a world-placed scene for the client to draw through SceneClient: a kind, a target entity
 * id and a position. The kind goes as an int ordinal, which kindOrNull turns back into a constant.
 * The two ints are written before the three doubles, and decode reads them in that same order.
 */
package com.ixdelin.psixos.net;

import com.ixdelin.psixos.client.fx.SceneClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * A world-bound scene, client-rendered: a scene kind, a target entity id and a position.
 */
public record ScenePacket(int kind, int target, double x, double y, double z) {

    /**
     * Sent by ordinal, so appending a constant is harmless, but inserting or reordering one
     * changes the meaning of every number already in use.
     */
    public enum Kind { KITTEN, KITTEN_GONE, SQUARE, SQUARE_CAUGHT }

    private static final Kind[] KINDS = Kind.values();

    public static ScenePacket of(Kind kind, int target, double x, double y, double z) {
        return new ScenePacket(kind.ordinal(), target, x, y, z);
    }

    public static void encode(ScenePacket p, FriendlyByteBuf buf) {
        buf.m_130130_(p.kind);
        buf.m_130130_(p.target);
        buf.writeDouble(p.x);
        buf.writeDouble(p.y);
        buf.writeDouble(p.z);
    }

    public static ScenePacket decode(FriendlyByteBuf buf) {
        return new ScenePacket(buf.m_130242_(), buf.m_130242_(),
                buf.readDouble(), buf.readDouble(), buf.readDouble());
    }

    public static void handle(ScenePacket p, Supplier<NetworkEvent.Context> ctx) {
        // Deferred to the main thread and run only on a client.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> SceneClient.accept(p)));
        ctx.get().setPacketHandled(true);
    }

    /**
     * Any out-of-range number, such as -1 or 4 with four constants, gives null instead of an
     * exception, so callers must handle null.
     */
    public Kind kindOrNull() {
        return kind >= 0 && kind < KINDS.length ? KINDS[kind] : null;
    }
}
