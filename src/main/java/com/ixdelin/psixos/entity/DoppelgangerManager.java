package com.ixdelin.psixos.entity;

import com.ixdelin.psixos.PsixosConfig;
import com.ixdelin.psixos.sanity.PsixosCaps;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * Spawns a player's doppelganger once their sanity value reaches the spawn
 * threshold, and dissolves it again when the value falls below the despawn
 * threshold.
 */
@Mod.EventBusSubscriber(modid = "psixos")
public final class DoppelgangerManager {

    private static final int CHECK_INTERVAL = 40;

    /** How far around the player an existing doppelganger is looked for. */
    private static final double SEARCH_RADIUS = 96.0;

    private DoppelgangerManager() {}

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (!(event.player instanceof ServerPlayer player)) {
            return;
        }
        // Work happens only when the counter is a multiple of 40.
        if (player.f_19797_ % CHECK_INTERVAL != 0 || player.m_7500_() || player.m_5833_()) {
            return;
        }
        if (!PsixosConfig.DOPPEL_ENABLED.get()) {
            return;
        }

        PsixosCaps.of(player).ifPresent(data -> {
            DoppelgangerEntity existing = find(player);
            // An existing one is never replaced or doubled. It only goes once the value drops
            // below the despawn threshold, so values between the two thresholds leave things as
            // they are.
            if (existing != null) {
                if (data.value() < PsixosConfig.DOPPEL_DESPAWN_AT.get()) {
                    dissolve(existing);
                }
                return;
            }
            if (data.value() >= PsixosConfig.DOPPEL_SPAWN_AT.get()) {
                spawn(player);
            }
        });
    }

    /** The player's own doppelganger, if one is within the search radius. */
    @Nullable
    public static DoppelgangerEntity find(ServerPlayer player) {
        // The player's box grown by 96 on every side. A doppelganger farther away is not found,
        // and for spawning it counts as absent.
        AABB area = player.m_20191_().m_82400_(SEARCH_RADIUS);
        for (DoppelgangerEntity one : player.m_284548_().m_45976_(DoppelgangerEntity.class, area)) {
            // One whose owner() is null never matches.
            if (player.equals(one.owner())) {
                return one;
            }
        }
        return null;
    }

    /** Removes him with a burst of particles. */
    public static void dissolve(DoppelgangerEntity one) {
        if (one.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123762_,
                    one.m_20185_(), one.m_20186_() + one.m_20206_() * 0.5, one.m_20189_(),
                    24, 0.25, 0.6, 0.25, 0.01);
        }
        // Removal happens even when no particles are sent.
        one.m_146870_();
    }

    /**
     * Places the player's doppelganger behind them at the configured
     * distance, trying up to ten directions for solid footing.
     */
    public static boolean spawn(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        double distance = PsixosConfig.DOPPEL_SPAWN_DISTANCE.get();
        double yaw = Math.toRadians(player.m_146908_());

        for (int attempt = 0; attempt < 10; attempt++) {
            // Within about 40 degrees of directly behind: never the view
            // you are facing, never beside you either.
            double theta = yaw + Math.PI + (level.f_46441_.m_188500_() - 0.5) * 1.4;
            // With theta equal to the yaw this points where the player faces; the added pi flips
            // it behind. Example: yaw 0 gives theta pi, so x stays put and z ends up `distance`
            // blocks less than the player's.
            double x = player.m_20185_() - Math.sin(theta) * distance;
            double z = player.m_20189_() + Math.cos(theta) * distance;

            BlockPos footing = findFooting(level, x, player.m_146904_(), z);
            if (footing == null) {
                continue;
            }
            DoppelgangerEntity one = PsixosEntities.DOPPELGANGER.get().m_20615_(level);
            if (one == null) {
                // A failed create ends the whole spawn instead of trying another direction.
                return false;
            }
            // The 0.5 offsets stand him in the middle of the block.
            one.m_7678_(footing.m_123341_() + 0.5, footing.m_123342_(), footing.m_123343_() + 0.5,
                    (float) Math.toDegrees(theta), 0.0f);
            // The owner is set before he is added to the level. With ownerId null, m_6459_ admits
            // every player.
            one.setOwner(player);
            one.m_6518_(level, level.m_6436_(footing), MobSpawnType.EVENT, null, null);
            level.m_7967_(one);
            return true;
        }
        return false;
    }

    @Nullable
    private static BlockPos findFooting(ServerLevel level, double x, int aroundY, double z) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // Scans from 4 above to 8 below the given height, top down, so the highest fitting spot
        // wins.
        for (int dy = 4; dy >= -8; dy--) {
            // Math.floor rather than a cast, so x = -0.5 lands in block -1, not 0.
            cursor.m_122169_(Math.floor(x), aroundY + dy, Math.floor(z));
            if (!level.m_46749_(cursor)) {
                continue; // unloaded ground does not get spawned on
            }
            boolean solidBelow = level.m_8055_(cursor.m_7495_()).m_60804_(level, cursor.m_7495_());
            boolean roomToStand = level.m_8055_(cursor).m_247087_()
                    && level.m_8055_(cursor.m_7494_()).m_247087_();
            if (solidBelow && roomToStand) {
                return cursor.m_7949_();
            }
        }
        return null;
    }
}
