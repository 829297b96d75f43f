package com.ixdelin.psixos.event;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * Holds a player high above where they stood, then drops them behind the nearest other player,
 * or somewhere nearby, or back where they were taken from.
 */
@Mod.EventBusSubscriber(modid = "psixos")
public final class Swallowing {

    /** How long the player is held up there, in ticks. */
    private static final int HOLD = 40;

    /** How many blocks above home the player is held. */
    private static final double STASH = 64.0;

    /** Ticks between snapping the player back into place. */
    private static final int REHOLD = 5;

    /**
     * Compared squared against the distance from home, so 96 blocks becomes 9216.
     */
    private static final double WITNESS_RANGE = 96.0;

    /**
     * Lone drops land between 12 and 20 blocks from home.
     */
    private static final double ALONE_NEAR = 12.0;
    private static final double ALONE_FAR = 20.0;

    /** Players we are currently holding, and where to put them back. */
    private static final Map<UUID, Vec3> falling = new HashMap<>();

    private Swallowing() {}

    // --- the pickup -------------------------------------------------------

    /** Begin the pickup. */
    public static void begin(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        Vec3 home = player.m_20182_();

        // Recorded before any snap is scheduled so onFall already cancels during the first snap. A
        // second begin() while held replaces the stored home.
        falling.put(player.m_20148_(), home);

        // Snaps at ticks 0, 5, ..., 35: eight in all, the last one 5 ticks before the drop.
        for (int t = 0; t < HOLD; t += REHOLD) {
            EventDirector.later(player, t, p -> stash(p, level, home));
        }
        // If the player changed level meanwhile there is no drop; only the later map removal still
        // runs.
        EventDirector.later(player, HOLD, p -> {
            if (p.m_284548_() == level) {
                spitOut(p, level, home);
            }
        });
        // Fall damage stays cancelled a little while after the drop.
        EventDirector.later(player, HOLD + 20, p -> falling.remove(p.m_20148_()));
    }

    /** Hold them aloft. They wriggle, so this snaps them back rather than only nudging them. */
    private static void stash(ServerPlayer player, ServerLevel level, Vec3 home) {
        if (player.m_284548_() != level) {
            return;
        }
        // Home height + 64, but never above level.m_151558_() + 16; a home at y 70 is held at 134
        // unless that cap is lower.
        double peak = Math.min(home.f_82480_ + STASH, level.m_151558_() + 16.0);
        player.m_8999_(level, home.f_82479_, peak, home.f_82481_, player.m_146908_(), player.m_146909_());
        // Both are cleared on every snap so nothing built up between snaps carries over.
        player.f_19789_ = 0.0F;
        player.m_20256_(Vec3.f_82478_);
    }

    /** Drop them behind someone, else somewhere nearby, else back where they stood. */
    private static void spitOut(ServerPlayer player, ServerLevel level, Vec3 home) {
        // Order of preference: behind the nearest witness, then a random nearby spot, then home
        // itself.
        Vec3 drop = null;
        float yaw = player.m_146908_();

        ServerPlayer witness = nearestWitness(player, level, home);
        if (witness != null) {
            drop = behind(level, witness);
            // Sharing the witness's yaw from a spot behind them leaves the player looking at the
            // witness's back.
            yaw = witness.m_146908_();
        }

        if (drop == null) {
            drop = aside(level, home);
            if (drop != null) {
                // Turns the dropped player toward where they were taken from.
                yaw = facing(drop, home);
            }
        }

        if (drop == null) {
            drop = home;
        }
        player.m_8999_(level, drop.f_82479_, drop.f_82480_, drop.f_82481_, yaw, 0.0F);
        player.f_19789_ = 0.0F;
        player.m_20256_(Vec3.f_82478_);
    }

    // --- finding somewhere to put them ------------------------------------

    @Nullable
    private static ServerPlayer nearestWitness(ServerPlayer caught, ServerLevel level, Vec3 home) {
        ServerPlayer best = null;
        // Starting at the range squared means only players strictly closer than 96 blocks to home,
        // not to the held player's current spot, can win.
        double bestSq = WITNESS_RANGE * WITNESS_RANGE;

        for (ServerPlayer other : level.m_6907_()) {
            if (other == caught || other.m_5833_() || !other.m_6084_()) {
                continue;
            }
            double sq = other.m_20182_().m_82557_(home);
            if (sq < bestSq) {
                best = other;
                bestSq = sq;
            }
        }
        return best;
    }

    /** A few steps behind the witness, on ground within 1.5 blocks of their height. */
    @Nullable
    private static Vec3 behind(ServerLevel level, ServerPlayer witness) {
        // (sin, -cos) of the yaw is the reverse of the way the witness faces, so every step lands
        // behind them.
        double rad = Math.toRadians(witness.m_146908_());
        double dx = Math.sin(rad);
        double dz = -Math.cos(rad);

        // The nearest step is tried first; the first one with suitable ground wins.
        for (double step : new double[] {1.6, 2.4, 3.2}) {
            BlockPos ground = SharedScenes.footing(
                    level, witness.m_20185_() + dx * step, witness.m_146904_(), witness.m_20189_() + dz * step);
            // Ground more than 1.5 blocks above or below the witness is rejected, so the drop
            // stays at the witness's own height.
            if (ground != null && Math.abs(ground.m_123342_() - witness.m_20186_()) <= 1.5) {
                return new Vec3(witness.m_20185_() + dx * step, ground.m_123342_(), witness.m_20189_() + dz * step);
            }
        }
        return null;
    }

    @Nullable
    private static Vec3 aside(ServerLevel level, Vec3 home) {
        // Twelve random tries at most; all of them may miss ground, which yields null.
        for (int i = 0; i < 12; i++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
            double dist = ALONE_NEAR + level.f_46441_.m_188500_() * (ALONE_FAR - ALONE_NEAR);
            double x = home.f_82479_ + Math.cos(angle) * dist;
            double z = home.f_82481_ + Math.sin(angle) * dist;

            BlockPos ground = SharedScenes.footing(level, x, Mth.m_14107_(home.f_82480_), z);
            if (ground != null) {
                // The drop is centred on its block, unlike the exact offset used behind a witness.
                return new Vec3(Math.floor(x) + 0.5, ground.m_123342_(), Math.floor(z) + 0.5);
            }
        }
        return null;
    }

    private static float facing(Vec3 from, Vec3 to) {
        // atan2 in degrees minus 90 gives the yaw looking from the first point to the second: with
        // the target due +z, atan2 gives 90 and the yaw is 0.
        return (float) (Mth.m_14136_(to.f_82481_ - from.f_82481_, to.f_82479_ - from.f_82479_) * (180.0 / Math.PI)) - 90.0F;
    }

    // --- events -----------------------------------------------------------

    /** No fall damage while held. */
    @SubscribeEvent
    public static void onFall(LivingFallEvent event) {
        // Also cancels during the 20 ticks after the drop, until the delayed removal in begin()
        // runs.
        if (falling.containsKey(event.getEntity().m_20148_())) {
            event.setCanceled(true);
        }
    }

    /** A player who logs out while held is put back where they were taken from. */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Removing here leaves the later removal scheduled in begin() with nothing to do.
        Vec3 home = falling.remove(event.getEntity().m_20148_());
        if (home == null || !(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Put back at home rather than left at the held height.
        player.m_8999_(player.m_284548_(), home.f_82479_, home.f_82480_, home.f_82481_,
                player.m_146908_(), player.m_146909_());
        player.f_19789_ = 0.0F;
    }
}
