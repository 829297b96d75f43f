package com.ixdelin.psixos.net;

import com.ixdelin.psixos.client.fx.FalseToast;
import com.ixdelin.psixos.client.fx.Jumpscare;
import com.ixdelin.psixos.client.fx.MobTags;
import com.ixdelin.psixos.client.fx.Standstill;
import com.ixdelin.psixos.client.fx.Trifles;
import com.ixdelin.psixos.client.fx.Turnaway;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** A short client-side manifestation - the server picks the moment, the client draws the event. */
public record ClientActPacket(int act, boolean forced) {

    /** The acts a client can be told to play. */
    public enum Act { STANDSTILL, BLACK_SQUARE, JUMPSCARE, TOAST, TURNAWAY, BLACKOUT, KITTEN, TAGGED }

    /**
     * Acts travel as ordinals, so the enum order is part of the protocol. Reordering or inserting
     * constants changes which act a number sent by the other side plays.
     */
    private static final Act[] ACTS = Act.values();

    /** An act sent without the forced flag. */
    public static ClientActPacket of(Act act) { return new ClientActPacket(act.ordinal(), false); }
    /** An act sent with the forced flag set. */
    public static ClientActPacket forced(Act act) { return new ClientActPacket(act.ordinal(), true); }

    /**
     * decode reads act then forced, matching this order.
     */
    public static void encode(ClientActPacket p, FriendlyByteBuf buf) {
        buf.m_130130_(p.act);
        buf.writeBoolean(p.forced);
    }

    public static ClientActPacket decode(FriendlyByteBuf buf) {
        return new ClientActPacket(buf.m_130242_(), buf.readBoolean());
    }

    public static void handle(ClientActPacket p, Supplier<NetworkEvent.Context> ctx) {
        // Queued because playing an act touches client state that belongs to the main thread.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> play(p.act, p.forced)));
        ctx.get().setPacketHandled(true);
    }

    private static void play(int act, boolean forced) {
        // A number outside the enum is ignored rather than allowed to throw.
        if (act < 0 || act >= ACTS.length) return;
        switch (ACTS[act]) {
            case STANDSTILL -> Standstill.begin();
            case JUMPSCARE -> Jumpscare.begin();
            case TOAST -> FalseToast.show();
            case TURNAWAY -> Turnaway.begin();
            case BLACKOUT -> Trifles.blackout();
            case TAGGED -> MobTags.force(300);
            case KITTEN, BLACK_SQUARE -> { /* nothing to play here for these */ }
        }
    }
}
