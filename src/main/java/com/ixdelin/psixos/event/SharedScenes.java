/*
 * Coordinates two scenes broadcast per level. kitten picks a spot near one player, stores it under
 * the level key with an expiry, and sends a KITTEN packet to every player in that level;
 * kittenFound lets a nearby finder use up that spot, spawn the hunter there and tell the others it
 * is gone. square sends a SQUARE packet from a point on a circle around a target and marks that
 * target as hunted until an expiry, limited by a per-level cooldown; swallowed ends a hunt that
 * has not expired and hands the target to Swallowing. The static maps carry this state between
 * calls.
 */
package com.ixdelin.psixos.event;

import com.ixdelin.psixos.PsixosConfig;
import com.ixdelin.psixos.entity.PhantomManager;
import com.ixdelin.psixos.net.PsixosNetwork;
import com.ixdelin.psixos.net.ScenePacket;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Dimension-wide scenes sent to every player in the level: a kitten placed near one player
 * (one per level at a time), and a square that hunts a specific player.
 */
public final class SharedScenes {

    // ----------------------------------------------------------------- kitten
    private static final double KITTEN_NEAR = 7.0D;
    private static final double KITTEN_FAR = 15.0D;
    /**
     * Offsets are taken to either side of the forward angle, so the first attempts land in a band
     * between 14 and 40 degrees to the left or to the right.
     */
    private static final double SPREAD_MIN = Math.toRadians(14.0D);  // >=14deg out of the player's walk ray
    private static final double SPREAD_MAX = Math.toRadians(40.0D);  // <=40deg
    /**
     * Stored as an absolute expiry, now + 900, in Spot.until.
     */
    private static final int KITTEN_LIFETIME = 900;   // ~45s before it wanders off on its own
    /**
     * Compared squared against a squared distance, so 25 is the threshold actually tested.
     */
    private static final double FOUND_REACH = 5.0D;
    private record Spot(Vec3 at, long until) {}

    /**
     * One entry per level key, so each level has at most one live kitten; an expired entry stays
     * until a new kitten replaces it.
     */
    private static final Map<ResourceKey<Level>, Spot> kittens = new HashMap<>();

    // ----------------------------------------------------------------- square / hunter
    private static final double SQUARE_RANGE = 26.0D;   // ~26 blocks off the player
    private static final int SQUARE_LIFETIME = 640;     // ~32s to be caught before it drifts off
    /**
     * Player id to the tick at which that player's hunt ends.
     */
    private static final Map<UUID, Long> hunted = new HashMap<>();
    /**
     * Level key to the tick at which a square was last sent there, for the shared cooldown.
     */
    private static final Map<ResourceKey<Level>, Long> lastSquare = new HashMap<>();

    private SharedScenes() {}

    // ----------------------------------------------------------------- kitten scene

    public static boolean kitten(ServerPlayer target) {
        ServerLevel level = target.m_284548_();
        long now = level.m_46467_();
        Spot old = kittens.get(level.m_46472_());
        // A live kitten blocks another in the same level, whichever player it was placed for.
        if (old != null && old.until() > now) {
            return false;
        }
        Vec3 spot = kittenSpot(level, target.m_20182_(), target.m_146908_());
        if (spot == null) {
            return false;
        }
        kittens.put(level.m_46472_(), new Spot(spot, now + KITTEN_LIFETIME));
        toLevel(level, ScenePacket.of(ScenePacket.Kind.KITTEN, -1, spot.f_82479_, spot.f_82480_, spot.f_82481_));
        return true;
    }

    /** The finder found the kitten — spawn the hunter on its spot. */
    public static void kittenFound(ServerPlayer finder) {
        ServerLevel level = finder.m_284548_();
        Spot spot = kittens.get(level.m_46472_());
        // A missing or expired spot does nothing, and the expired entry is left in the map.
        if (spot == null || spot.until() < level.m_46467_()) {
            return;
        }
        // A finder 6 blocks away (36 > 25) is ignored and the kitten stays.
        if (finder.m_20182_().m_82557_(spot.at()) > FOUND_REACH * FOUND_REACH) {
            return;
        }
        // Removed before the hunter spawns, so a second call finds no spot and returns.
        kittens.remove(level.m_46472_());
        PhantomManager.spawnHunter(
                finder, spot.at().f_82479_, spot.at().f_82480_, spot.at().f_82481_);
        // Only players other than the finder receive KITTEN_GONE.
        ScenePacket gone = ScenePacket.of(ScenePacket.Kind.KITTEN_GONE, -1, 0.0D, 0.0D, 0.0D);
        for (ServerPlayer other : level.m_6907_()) {
            if (other != finder) {
                PsixosNetwork.sendToPlayer(other, gone);
            }
        }
    }

    @Nullable
    private static Vec3 kittenSpot(ServerLevel level, Vec3 from, float yaw) {
        // Adding 90 degrees matches the cos-for-x, sin-for-z use below: at yaw 0, theta is pi/2,
        // so the offset is all +z.
        double forward = Math.toRadians(yaw) + Math.PI / 2.0D;
        for (int attempt = 0; attempt < 32; attempt++) {
            double away = SPREAD_MIN + level.f_46441_.m_188500_() * (SPREAD_MAX - SPREAD_MIN);
            double theta;
            // The first 16 attempts stay near the facing direction; the last 16 allow any angle.
            if (attempt < 16) {
                theta = forward + (level.f_46441_.m_188499_() ? away : -away);
            } else {
                theta = level.f_46441_.m_188500_() * Math.PI * 2.0D;
            }
            // The distance is drawn uniformly between 7 and 15 blocks.
            double range = KITTEN_NEAR + level.f_46441_.m_188500_() * (KITTEN_FAR - KITTEN_NEAR);
            double x = from.f_82479_ + Math.cos(theta) * range;
            double z = from.f_82481_ + Math.sin(theta) * range;

            BlockPos ground = footing(level, x, (int) Math.floor(from.f_82480_), z);
            // A footing is accepted only within 2 blocks of the starting height; the result keeps
            // the unrounded x and z but takes y from the footing.
            if (ground != null && Math.abs(ground.m_123342_() - from.f_82480_) <= 2.0D) {
                return new Vec3(x, ground.m_123342_(), z);
            }
        }
        return null;
    }

    // ----------------------------------------------------------------- square / hunter

    /** The square appears far off from the player, who is then hunted for a while. */
    public static boolean square(ServerPlayer target, boolean forced) {
        ServerLevel level = target.m_284548_();
        long now = level.m_46467_();

        Long until = hunted.get(target.m_20148_());
        // A player whose hunt has not expired gets no new square, even when forced.
        if (until != null && until > now) {
            return false;                              // this player is already being hunted
        }
        Long last = lastSquare.get(level.m_46472_());
        // forced skips only the cooldown; seconds are turned into ticks by multiplying by 20, so a
        // 60-second gap means 1200 ticks.
        if (!forced && last != null && now >= last
                && now - last < PsixosConfig.SQUARE_GAP_SECONDS.get() * 20L) {
            return false;                              // shared cooldown so it isn't constant
        }

        // A random angle places the point 26 blocks from the target horizontally.
        double theta = level.f_46441_.m_188500_() * Math.PI * 2.0D;
        double x = target.m_20185_() + Math.cos(theta) * SQUARE_RANGE;
        double z = target.m_20189_() + Math.sin(theta) * SQUARE_RANGE;

        // The cooldown is shared by every player in the level, so one square delays squares for
        // the others.
        lastSquare.put(level.m_46472_(), now);
        hunted.put(target.m_20148_(), now + SQUARE_LIFETIME);
        toLevel(level, ScenePacket.of(ScenePacket.Kind.SQUARE, target.m_19879_(),
                x, target.m_20188_(), z));
        return true;
    }

    /** Called when the hunter gets its player; tears down the scene and starts the swallowing. */
    public static void swallowed(ServerPlayer target) {
        ServerLevel level = target.m_284548_();
        // Removing first makes a repeated call return early; an expired hunt is dropped without
        // sending anything.
        Long until = hunted.remove(target.m_20148_());
        if (until == null || until < level.m_46467_()) {
            return;
        }
        toLevel(level, ScenePacket.of(ScenePacket.Kind.SQUARE_CAUGHT, target.m_19879_(),
                target.m_20185_(), target.m_20188_(), target.m_20189_()));
        Swallowing.begin(target);
    }

    // ----------------------------------------------------------------- shared helpers

    private static void toLevel(ServerLevel level, Object packet) {
        // The same packet object is sent to each player in the level in turn.
        for (ServerPlayer player : level.m_6907_()) {
            PsixosNetwork.sendToPlayer(player, packet);
        }
    }

    /** A spot in a column with a solid floor and two free cells above it. */
    @Nullable
    static BlockPos footing(ServerLevel level, double x, int aroundY, double z) {
        // Scans from 3 above aroundY down to 6 below, so the highest matching cell wins.
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int dy = 3; dy >= -6; dy--) {
            cursor.m_122169_(Math.floor(x), aroundY + dy, Math.floor(z));
            if (!level.m_46749_(cursor)) {
                continue;
            }
            boolean solid = level.m_8055_(cursor.m_7495_()).m_60804_(level, cursor.m_7495_());
            boolean room = level.m_8055_(cursor).m_247087_()
                    && level.m_8055_(cursor.m_7494_()).m_247087_();
            if (solid && room) {
                return cursor.m_7949_();
            }
        }
        return null;
    }

    /**
     * Only the hunt entry is dropped; the level's square cooldown stays.
     */
    static void forget(UUID player) {
        hunted.remove(player);
    }
}
