/*
 * Runs a per-player timer that may spawn phantom apparitions for server players whose sanity is
 * past the third stage. Once every CHECK_INTERVAL ticks, tick turns the player's sanity into a
 * 0..1 depth, checks the config switch and the per-owner cap, and rolls a chance that scales with
 * depth. spawn first tries a favourite haunt from Haunts and falls back to a random spot in a cone
 * ahead of the player. spawnHunter and spawnBehind are public entry points for other code. Every
 * path shares findFooting and the same sequence: create, position facing the player, set owner and
 * variant, finalize, then add to the level.
 */
package com.ixdelin.psixos.entity;

import com.ixdelin.psixos.PsixosConfig;
import com.ixdelin.psixos.sanity.PsixosCaps;
import com.ixdelin.psixos.sanity.PsixosWorld;
import com.ixdelin.psixos.sanity.SanityData;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

@Mod.EventBusSubscriber(modid = "psixos")
public final class PhantomManager {

    /**
     * Checked against the player's tick counter, so at 20 ticks per second each player gets one
     * roll per second.
     */
    private static final int CHECK_INTERVAL = 20;
    private static final double SEARCH_RADIUS = 64;
    /**
     * Phantoms land in a ring 11 to 19 blocks from the player.
     */
    private static final double MIN_RANGE = 11;
    private static final double MAX_RANGE = 19;
    /**
     * The full cone width, so each attempt in place deviates at most 55 degrees from the aimed
     * direction.
     */
    private static final double VIEW_SPREAD = Math.toRadians(110);

    private PhantomManager() {
    }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        // Only the END phase passes, so the work runs once per player tick instead of twice.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (!(event.player instanceof ServerPlayer player) || player.f_19797_ % CHECK_INTERVAL != 0) {
            return;
        }
        if (player.m_7500_() || player.m_5833_()) {
            return;
        }

        PsixosCaps.of(player).ifPresent(data -> {
            float depth = depthOf(data);
            // A depth under 0.02 means sanity has barely passed the stage entry, which is too
            // shallow to roll at all.
            if (depth < 0.02F || !PsixosConfig.PHANTOMS_ENABLED.get()) {
                return;
            }
            // Only phantoms owned by this player within SEARCH_RADIUS count toward the cap.
            if (count(player) >= PsixosConfig.PHANTOM_MAX.get()) {
                return;
            }

            // For example, a base chance of 0.1, a depth of 0.5 and a frequency of 1.0 give 0.05,
            // which is a 5% chance on each roll.
            float chance = PsixosConfig.PHANTOM_CHANCE.get().floatValue()
                    * depth
                    * PsixosConfig.EVENT_FREQUENCY.get().floatValue();

            // In a shared world the chance is divided by PsixosWorld.crowd for this player.
            if (PsixosWorld.shared()) {
                chance /= PsixosWorld.crowd(player);
            }

            if (player.m_9236_().f_46441_.m_188501_() < chance) {
                spawn(player);
            }
        });
    }

    // How far sanity has gone past the third stage entry, scaled to 0..1.
    private static float depthOf(SanityData data) {
        // Uses the third stage entry (index 2). For example, with an entry of 60 and sanity 80,
        // the depth is 20 / 40 = 0.5. Sanity below the entry clamps to 0. Math.max keeps the
        // divisor at 1 or more when the entry is 99 or higher.
        float from = PsixosConfig.stageEntries()[2];
        return Mth.m_14036_((data.value() - from) / Math.max(1, 100 - from), 0, 1);
    }

    public static int count(ServerPlayer player) {
        // The box is the player's bounding box grown by 64 blocks; owner() resolves each phantom's
        // UUID, so a phantom counts only if its owner equals this player.
        AABB around = player.m_20191_().m_82400_(SEARCH_RADIUS);
        int found = 0;
        for (PhantomSteveEntity phantom : player.m_284548_().m_45976_(PhantomSteveEntity.class, around)) {
            if (player.equals(phantom.owner())) {
                found++;
            }
        }
        return found;
    }

    public static boolean spawnHunter(ServerPlayer player, double x, double y, double z) {
        ServerLevel level = player.m_284548_();
        // The requested y is floored to a block row, and findFooting searches from 5 rows above it
        // to 8 rows below.
        BlockPos ground = findFooting(level, x, (int) Math.floor(y), z);
        if (ground == null) {
            return false;
        }

        PhantomSteveEntity hunter = PsixosEntities.PHANTOM.get().m_20615_(level);
        if (hunter == null) {
            return false;
        }

        double dx = player.m_20185_() - x;
        double dz = player.m_20189_() - z;
        // The atan2 angle is converted to degrees and reduced by 90 to get a yaw toward the
        // player. For example, a player due +z (dx 0, dz 1) gives 90 − 90 = 0.
        float yaw = (float) (Mth.m_14136_(dz, dx) * 57.29577951308232) - 90F;
        hunter.m_7678_(x, ground.m_123342_(), z, yaw, 0);

        hunter.setOwner(player);
        hunter.setVariant(level.f_46441_.m_188503_(PhantomSteveEntity.VARIANTS));
        // Hunters get no lifetime, because the phantom's tick returns before the lifetime
        // countdown when it hunts.
        hunter.m_6518_(level, level.m_6436_(ground), MobSpawnType.EVENT, null, null);
        level.m_7967_(hunter);
        // makeHunter runs after the entity is added, and the owner is then set directly as the
        // target.
        hunter.makeHunter();
        hunter.m_6710_(player);
        return true;
    }

    public static boolean spawnBehind(ServerPlayer player) {
        // The cone is turned by PI so it points behind the player, at 8 to 13 blocks. fleeting
        // makes a single tick of gaze enough to make it vanish, and it lasts 140 ticks.
        return place(player, Math.PI, MIN_RANGE - 3, MAX_RANGE - 6, true, 140);
    }

    public static boolean spawn(ServerPlayer player) {
        // The lifetime falls between 300 and 699 ticks.
        int lifetime = 300 + player.m_9236_().f_46441_.m_188503_(400);

        BlockPos known = Haunts.favourite(player, MIN_RANGE, MAX_RANGE);
        // A null haunt or a failed placement falls through to a random spot in the cone ahead.
        if (known != null && placeAt(player, known, lifetime)) {
            return true;
        }
        return place(player, 0, MIN_RANGE, MAX_RANGE, false, lifetime);
    }

    private static boolean placeAt(ServerPlayer player, BlockPos where, int lifetime) {
        ServerLevel level = player.m_284548_();
        // The haunt block's centre is used, and footing is searched around the haunt's own y.
        BlockPos ground = findFooting(level, where.m_123341_() + 0.5, where.m_123342_(), where.m_123343_() + 0.5);
        if (ground == null) {
            return false;
        }

        PhantomSteveEntity phantom = PsixosEntities.PHANTOM.get().m_20615_(level);
        if (phantom == null) {
            return false;
        }

        double dx = player.m_20185_() - (ground.m_123341_() + 0.5);
        double dz = player.m_20189_() - (ground.m_123343_() + 0.5);
        float yaw = (float) (Mth.m_14136_(dz, dx) * 57.29577951308232) - 90F;

        phantom.m_7678_(ground.m_123341_() + 0.5, ground.m_123342_(), ground.m_123343_() + 0.5, yaw, 0F);
        phantom.setOwner(player);
        phantom.setVariant(level.f_46441_.m_188503_(PhantomSteveEntity.VARIANTS));
        phantom.setLifetime(lifetime);

        phantom.m_6518_(level, level.m_6436_(ground), MobSpawnType.EVENT, null, null);
        level.m_7967_(phantom);
        return true;
    }

    // Tries a few random spots in a cone around the player's facing, turned by the given angle.
    private static boolean place(ServerPlayer player, double turn, double minRange, double maxRange,
                                 boolean fleeting, int lifetime) {
        ServerLevel level = player.m_284548_();
        // facing is the player's yaw in radians plus turn; a turn of 0 means the cone is centred
        // on where the player looks.
        double facing = Math.toRadians(player.m_146908_()) + turn;

        // There are at most 12 tries, each with an angle within ±55° and a distance drawn
        // uniformly between minRange and maxRange.
        for (int attempt = 0; attempt < 12; attempt++) {
            double theta = facing + (level.f_46441_.m_188500_() - 0.5) * VIEW_SPREAD;
            double distance = minRange + level.f_46441_.m_188500_() * (maxRange - minRange);

            // -sin and +cos follow the yaw convention where 0 faces +z. For example, with yaw 0
            // and theta 0 the spot is straight ahead at (x, z + distance).
            double x = player.m_20185_() - Math.sin(theta) * distance;
            double z = player.m_20189_() + Math.cos(theta) * distance;

            BlockPos ground = findFooting(level, x, player.m_146904_(), z);
            if (ground == null) {
                continue;
            }

            PhantomSteveEntity phantom = PsixosEntities.PHANTOM.get().m_20615_(level);
            if (phantom == null) {
                // A null entity ends the whole attempt instead of trying another spot.
                return false;
            }
            phantom.m_7678_(ground.m_123341_() + 0.5, ground.m_123342_(), ground.m_123343_() + 0.5,
                    (float) Math.toDegrees(theta) + 180F, 0F);
            phantom.setOwner(player);
            phantom.setVariant(level.f_46441_.m_188503_(PhantomSteveEntity.VARIANTS));
            phantom.setLifetime(lifetime);
            phantom.setFleeting(fleeting);

            phantom.m_6518_(level, level.m_6436_(ground), MobSpawnType.EVENT, null, null);
            level.m_7967_(phantom);
            return true;
        }
        return false;
    }

    // Scans from above to below for a spot with a solid block underneath and two free blocks to stand in.
    @Nullable
    private static BlockPos findFooting(ServerLevel level, double x, int aroundY, double z) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // Rows are scanned from 5 above down to 8 below, so the highest valid row wins.
        for (int dy = 5; dy >= -8; dy--) {
            cursor.m_122169_(Math.floor(x), aroundY + dy, Math.floor(z));
            // Rows that fail m_46749_ are skipped before any block state is read.
            if (!level.m_46749_(cursor)) {
                continue;
            }

            boolean solidBelow = level.m_8055_(cursor.m_7495_())
                    .m_60804_(level, cursor.m_7495_());
            boolean roomToStand = level.m_8055_(cursor).m_247087_()
                    && level.m_8055_(cursor.m_7494_()).m_247087_();

            if (solidBelow && roomToStand) {
                // The result is m_7949_ of the cursor rather than the cursor itself, because the
                // loop keeps mutating the cursor.
                return cursor.m_7949_();
            }
        }
        return null;
    }
}
