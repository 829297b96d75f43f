package com.ixdelin.psixos.client;

import com.ixdelin.psixos.net.BodyPacket;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

/**
 * Client view of other players' body state received as {@link BodyPacket}:
 * severed-limb count and whether the arms are gone, keyed by entity id.
 * The local player reads its own state from {@link ClientSanity}.
 * Absent = whole body.
 */
public final class ClientBodies {

    /**
     * Severed-limb count and armless flag for one remote player.
     */
    private record Body(int cuts, boolean armless) {}
    private static final Body WHOLE = new Body(0, false);
    /**
     * Entries are only replaced or cleared wholesale by reset. Ids of players who left stay until
     * logout.
     */
    private static final Map<Integer, Body> BODIES = new HashMap<>();

    public static void accept(BodyPacket p) {
        BODIES.put(p.entityId(), new Body(p.cuts(), p.armless()));
    }

    public static void reset() {
        BODIES.clear();
    }

    /**
     * Compared by identity against the local player instance.
     */
    private static boolean self(Player player) {
        return player == Minecraft.m_91087_().f_91074_;
    }

    /** Severed limbs shown on a player (the local one reads its own sync). */
    public static int cuts(Player player) {
        if (self(player)) return ClientSanity.cuts();
        // Unknown ids read as WHOLE: zero cuts and arms present.
        return BODIES.getOrDefault(player.m_19879_(), WHOLE).cuts();
    }

    /** Whether the player's arms are severed. */
    public static boolean armless(Player player) {
        if (self(player)) return ClientSanity.armless();
        return BODIES.getOrDefault(player.m_19879_(), WHOLE).armless();
    }

    private ClientBodies() {}
}
