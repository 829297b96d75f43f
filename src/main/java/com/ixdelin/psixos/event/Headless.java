package com.ixdelin.psixos.event;

import com.ixdelin.psixos.block.PsixosBlocks;
import com.ixdelin.psixos.symptom.Dismember;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * The <em>headless</em> one: a cow, sheep or pig appears some way off the
 * player and walks towards them, bleeding from the neck, until its lifetime
 * runs out. It is tagged with {@link Dismember}.
 */
@Mod.EventBusSubscriber(modid = "psixos")
public final class Headless {
    /** Ticks before the animal is removed — long enough to notice it walking. */
    private static final int LIFETIME = 20 * 45;
    /** Spawn distance. */
    private static final double MIN_RANGE = 16;
    /**
     * Spawn distance is drawn in [16, 28) blocks from the player.
     */
    private static final double MAX_RANGE = 28;
    /** Neck blood: bead interval (ticks) and ground-blood cadence. */
    private static final int DRIP = 4;
    /**
     * Both run off the mob's own f_19797_ counter; with 4 and 26, a bead burst and a pool fall on
     * the same tick every 52 ticks.
     */
    private static final int POOL = 26;

    private record Walker(PathfinderMob mob, ServerPlayer owner, int until) {
    }

    /**
     * Shared by all players; touched only from send, the server tick and onJoin (which reads it),
     * and entries leave it only through the tick's iterator.
     */
    private static final List<Walker> walking = new ArrayList<>();
    /** Saved with the walker, so a copy stored with its chunk is known when it loads again. */
    private static final String TAG = "psixos.headless";

    /**
     * A new headless animal appears and closes on the player; {@code false}
     * if there was nowhere to stand or no animal could be created.
     */
    public static boolean send(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        BlockPos where = findFooting(player);
        if (where == null) {
            return false;
        }
        Animal mob = pick(level);
        if (mob == null) {
            return false;
        }
        mob.m_7678_(where.m_123341_() + 0.5, where.m_123342_(), where.m_123343_() + 0.5, 0, 0);
        mob.m_6518_(level, level.m_6436_(where), MobSpawnType.EVENT, null, null);
        // Goals are cleared before WalkTo is added, so the match-everything predicate cannot
        // remove it.
        mob.f_21345_.m_262460_(goal -> true); // drop every goal it came with
        // Priority 0 and the only goal left, so it alone drives movement and gaze.
        mob.f_21345_.m_25352_(0, new WalkTo(mob, player));
        mob.m_20225_(true); // silent
        level.m_7967_(mob);
        mob.m_20049_(TAG);
        Dismember.mark(level, mob, 16);
        // until is the plain LIFETIME, 900 ticks (45 s at 20 ticks per second), compared with the
        // mob's own f_19797_ counter rather than a server time.
        walking.add(new Walker(mob, player, LIFETIME));
        return true;
    }

    @Nullable
    private static Animal pick(ServerLevel level) {
        // Three equal chances; the default arm takes draw 2.
        EntityType<? extends Animal> type = switch (level.f_46441_.m_188503_(3)) {
            case 0 -> EntityType.f_20557_; // cow
            case 1 -> EntityType.f_20520_; // sheep
            default -> EntityType.f_20510_; // pig
        };
        // A null here makes send report false without spawning anything.
        return type.m_20615_(level);
    }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent event) {
        // END phase only, so each walker is handled once per server tick.
        if (event.phase != TickEvent.Phase.END || walking.isEmpty()) {
            return;
        }
        Iterator<Walker> it = walking.iterator();
        while (it.hasNext()) {
            Walker walker = it.next();
            PathfinderMob mob = walker.mob();
            if (!mob.m_6084_() || mob.m_213877_() || mob.f_19797_ > walker.until()) {
                // Entries whose mob left on its own also come here; only a mob still passing the
                // first check is removed by this call, which is the lifetime case.
                if (mob.m_6084_()) {
                    mob.m_146870_(); // lifetime over: it vanishes
                }
                // Removed through the iterator, so the list can shrink while it is walked.
                it.remove();
                continue;
            }
            bleed(mob);
        }
    }

    /** A walker saved with its chunk is no longer tracked, so it does not come back. */
    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (event.getEntity().m_19880_().contains(TAG) && walking.stream().noneMatch(w -> w.mob() == event.getEntity())) {
            event.setCanceled(true);
        }
    }

    /** Neck blood: beads during the walk and a slow pool behind it. */
    private static void bleed(PathfinderMob mob) {
        ServerLevel level = (ServerLevel) mob.m_9236_();
        double neck = mob.m_20186_() + mob.m_20206_() * 0.92;
        if (mob.f_19797_ % DRIP == 0) {
            level.m_8767_(ParticleTypes.f_123784_, mob.m_20185_(), neck, mob.m_20189_(),
                    4, 0.12, 0.05, 0.12, 0.02);
        }
        if (mob.f_19797_ % POOL == 0) {
            BlockPos under = mob.m_20183_();
            // Blood goes into the mob's own block position, and only when that spot passes the
            // check.
            if (level.m_8055_(under).m_247087_()) {
                PsixosBlocks.BLOOD.get().pour(level, under, 1);
            }
        }
    }

    /** Two free blocks on solid ground at a random distance within the spawn range. */
    @Nullable
    private static BlockPos findFooting(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // 14 random spots, each scanned over 14 heights from 5 above to 8 below, top first.
        for (int attempt = 0; attempt < 14; attempt++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2;
            double range = MIN_RANGE + level.f_46441_.m_188500_() * (MAX_RANGE - MIN_RANGE);
            int x = (int) (player.m_20185_() + Math.cos(angle) * range);
            int z = (int) (player.m_20189_() + Math.sin(angle) * range);
            for (int dy = 5; dy >= -8; dy--) {
                cursor.m_122178_(x, player.m_146904_() + dy, z);
                if (!level.m_46749_(cursor)) {
                    continue;
                }
                boolean solid = level.m_8055_(cursor.m_7495_()).m_60804_(level, cursor.m_7495_());
                // Two stacked free blocks, so the animal has room to stand.
                boolean room = level.m_8055_(cursor).m_247087_() && level.m_8055_(cursor.m_7494_()).m_247087_();
                if (solid && room) {
                    return cursor.m_7949_();
                }
            }
        }
        return null; // nowhere to stand: the animal does not appear
    }

    /** Walks towards the target while it lives, looking at them. */
    private static final class WalkTo extends Goal {
        private final PathfinderMob mob;
        private final ServerPlayer target;

        WalkTo(PathfinderMob mob, ServerPlayer target) {
            this.mob = mob;
            this.target = target;
            m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            // No stop condition besides the target's state: the goal keeps running until the
            // walker is removed.
            return target.m_6084_();
        }

        @Override
        public void m_8037_() {
            mob.m_21563_().m_24960_(target, 30, 30);
            // Keep walking while there’s distance; stop two blocks away facing them.
            if (mob.m_20280_(target) > 4) {
                // Called every tick while out of range, so the path follows a moving target.
                mob.m_21573_().m_5624_(target, 0.85);
            }
        }
    }

    private Headless() {
    }
}
