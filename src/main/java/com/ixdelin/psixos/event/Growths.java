package com.ixdelin.psixos.event;

import com.ixdelin.psixos.PsixosConfig;
import com.ixdelin.psixos.block.PsixosBlocks;
import com.ixdelin.psixos.sanity.PsixosCaps;
import com.ixdelin.psixos.sanity.SanityData;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * Crooked columns of growth blocks that rise, one block at a time, at random
 * spots around a player: several on waking, or one on demand.
 */
@Mod.EventBusSubscriber(modid = "psixos")
public final class Growths {
    /**
     * One generator for the plans (height, lean, start delay, spot); the sideways direction draws
     * from the level's own random instead.
     */
    private static final Random RANDOM = new Random();

    /** Distance from the player to the foot of a growth. */
    private static final int MIN_AWAY = 8;
    /**
     * Reach is drawn in [MIN_AWAY, MAX_AWAY), so a foot lands 8 to just under 30 blocks out before
     * the cut to whole blocks.
     */
    private static final int MAX_AWAY = 30;
    /** Height of one growth, in blocks. */
    private static final int MIN_HEIGHT = 12;
    /**
     * Both ends are reachable: 12 plus nextInt(17) gives 12 to 28 blocks.
     */
    private static final int MAX_HEIGHT = 28;
    /** Delay between two blocks of the same growth (ticks). */
    private static final int STEP_TICKS = 3;

    private Growths() {
    }

    /** One growth near the player; {@code false} if no ground was found for it. */
    public static boolean raise(ServerPlayer player) {
        // True as soon as a foot was found and the blocks were scheduled; blocks later skipped at
        // placing time do not change the result.
        return grow(player) != null;
    }

    @SubscribeEvent
    public static void onWake(PlayerWakeUpEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)
                || player.m_7500_() || player.m_5833_() || !PsixosConfig.WAKE_GROWTHS.get()) {
            return;
        }
        PsixosCaps.of(player).ifPresent(data -> {
            // Each call plans on its own, so several growths from one awakening can share ground
            // or cross.
            int many = howMany(data);
            for (int i = 0; i < many; i++) {
                grow(player);
            }
        });
    }

    /** Between the configured minimum and maximum, scaled by the sanity value. */
    private static int howMany(SanityData data) {
        float depth = Mth.m_14036_(data.value() / 100.0F, 0.0F, 1.0F);
        int min = PsixosConfig.WAKE_GROWTHS_MIN.get();
        // A maximum below the minimum is lifted to it, so such a pair yields exactly the minimum.
        // Example: min 1, max 5, depth 0.5 gives 1 + round(2.0) = 3.
        int max = Math.max(min, PsixosConfig.WAKE_GROWTHS_MAX.get());
        return min + Math.round((max - min) * depth);
    }

    /** Plans one growth and schedules its blocks; its foot, or {@code null} if there was no ground. */
    @Nullable
    private static BlockPos grow(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        BlockPos base = findGround(player, level);
        if (base == null) {
            return null;
        }
        BlockState material = PsixosBlocks.GROWTH.get().m_49966_();
        int height = MIN_HEIGHT + RANDOM.nextInt(MAX_HEIGHT - MIN_HEIGHT + 1);
        List<BlockPos> path = new ArrayList<>(height);
        BlockPos.MutableBlockPos cursor = base.m_122032_();
        for (int step = 0; step < height; step++) {
            // The block is recorded before the cursor moves, so the foot is the first block and
            // each later one sits one up and at most one sideways from the one before.
            path.add(cursor.m_7949_());
            cursor.m_122173_(Direction.UP);
            // Now and then the column leans one block sideways.
            if (RANDOM.nextFloat() < 0.34F) {
                cursor.m_122173_(Direction.Plane.HORIZONTAL.m_235690_(level.f_46441_));
            }
        }
        // Random start delay, so growths planned together don't rise in lockstep.
        int offset = RANDOM.nextInt(40);
        for (int step = 0; step < path.size(); step++) {
            BlockPos at = path.get(step);
            // Block n is due offset + 3n ticks from now; a 28-block growth with offset 39 ends at
            // 39 + 81 = 120 ticks. The scheduled player is ignored and the level captured here is
            // used.
            EventDirector.later(player, offset + step * STEP_TICKS, p -> raise(level, at, material));
        }
        return base;
    }

    /** One block of a growth, with its placing sound; skipped if the spot is taken. */
    private static void raise(ServerLevel level, BlockPos at, BlockState material) {
        // Each block is checked when its turn comes, not when planned; a skipped block leaves a
        // gap but later ones still go in.
        if (!level.m_8055_(at).m_247087_()) {
            return;
        }
        if (!level.m_45752_(material, at, CollisionContext.m_82749_())) {
            return;
        }
        level.m_7731_(at, material, 3);
        level.m_5594_(null, at, material.m_60827_().m_56777_(), SoundSource.BLOCKS, 0.7F,
                0.7F + level.f_46441_.m_188501_() * 0.2F);
    }

    /** A free block on solid ground at a random distance around the player. */
    @Nullable
    private static BlockPos findGround(ServerPlayer player, ServerLevel level) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // Up to 16 random spots, each scanned over 15 heights from 6 above to 8 below the player,
        // top first, so the highest fitting height wins.
        for (int attempt = 0; attempt < 16; attempt++) {
            double angle = RANDOM.nextDouble() * Math.PI * 2;
            double reach = MIN_AWAY + RANDOM.nextDouble() * (MAX_AWAY - MIN_AWAY);
            int x = (int) (player.m_20185_() + Math.cos(angle) * reach);
            int z = (int) (player.m_20189_() + Math.sin(angle) * reach);
            for (int dy = 6; dy >= -8; dy--) {
                cursor.m_122178_(x, player.m_146904_() + dy, z);
                // Such a height is skipped; it does not end the search at this spot.
                if (!level.m_46749_(cursor)) {
                    continue;
                }
                if (level.m_8055_(cursor.m_7495_()).m_60804_(level, cursor.m_7495_())
                        && level.m_8055_(cursor).m_247087_()) {
                    return cursor.m_7949_();
                }
            }
        }
        return null;
    }
}
