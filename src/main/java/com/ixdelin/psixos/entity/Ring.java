/*
 * Summons a circle of ring-flagged phantom figures around a server player and drives what follows
 * from a per-player tick. summon spaces figures evenly on a circle of the configured radius and
 * drops each onto a standable block in its column. It refuses if the player already has ring
 * figures nearby. Every CHECK ticks, tick finds those figures and keeps applying the hold effect
 * while any stand. When all report arrival, it removes them and starts a countdown in the shared
 * lull map, then sends a jumpscare to witnesses when the countdown ends. forget clears a player's
 * countdown.
 */
package com.ixdelin.psixos.entity;

import com.ixdelin.psixos.PsixosConfig;
import com.ixdelin.psixos.net.ClientActPacket;
import com.ixdelin.psixos.net.PsixosNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * A circle of phantom figures summoned around a player. While the ring stands the player is
 * held in place; once every figure has arrived the ring vanishes and, after a short lull,
 * a jumpscare is sent.
 */
@Mod.EventBusSubscriber(modid = "psixos")
public final class Ring {
    /**
     * tick acts only when the player's tick count is a multiple of this, so one check runs per 5
     * ticks.
     */
    private static final int CHECK = 5;
    /**
     * Counted in checks, not ticks. Starting at 12 and dropping one per check, the jumpscare fires
     * on the 12th check after removal, about 60 ticks later.
     */
    private static final int LULL = 12;

    /**
     * Pending countdowns keyed by player UUID. An entry exists only between the ring vanishing and
     * the jumpscare.
     */
    private static final Map<UUID, Integer> lull = new HashMap<>();

    /** Lifetime of each figure, in ticks. */
    private static final int LIFETIME = 20 * 60 * 5;

    /** Place a ring of figures around the player; returns how many were placed. */
    @SuppressWarnings("null")
    public static int summon(ServerPlayer player) {
        // A player with any ring figure still in range gets nothing new, and 0 is returned.
        if (count(player) > 0) {
            return 0;
        }
        ServerLevel level = player.m_284548_();
        int placed = 0;
        int figures = PsixosConfig.RING_FIGURES.get();
        double radius = PsixosConfig.RING_RADIUS.get();
        for (int i = 0; i < figures; i++) {
            // With 8 figures, figure i sits at i×45°. Figure 2 at 90° has cos 0 and sin 1, so it
            // lands one radius along +z.
            double angle = 2.0 * Math.PI * i / figures;
            double x = player.m_20185_() + Math.cos(angle) * radius;
            double z = player.m_20189_() + Math.sin(angle) * radius;
            BlockPos ground = footing(level, x, player.m_146904_(), z);
            // A column with no standable spot is skipped, so placed can be below figures.
            if (ground == null) {
                continue;
            }
            PhantomSteveEntity figure = PsixosEntities.PHANTOM.get().m_20615_(level);
            // If creation yields null the loop stops, and figures already placed remain.
            if (figure == null) {
                break;
            }
            // The +0.5 offsets put the figure at the centre of the block.
            figure.m_7678_(ground.m_123341_() + 0.5, ground.m_123342_(), ground.m_123343_() + 0.5, 0, 0);
            figure.setOwner(player);
            // Random variant index below PhantomSteveEntity.VARIANTS.
            figure.setVariant(level.f_46441_.m_188503_(PhantomSteveEntity.VARIANTS));
            figure.setLifetime(LIFETIME);
            // around() selects figures by this flag plus the owner, so figures without it are
            // never counted as a ring.
            figure.setRing(true);
            figure.m_6518_(level, level.m_6436_(ground), MobSpawnType.EVENT, null, null);
            level.m_7967_(figure);
            placed++;
        }
        return placed;
    }

    public static int count(ServerPlayer player) {
        return around(player).size();
    }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (!(event.player instanceof ServerPlayer player) || player.f_19797_ % CHECK != 0) {
            return;
        }
        UUID id = player.m_20148_();
        List<PhantomSteveEntity> circle = around(player);
        if (!circle.isEmpty()) {
            hold(player);
            // Until every figure has arrived, nothing is removed and the lull is not started. Each
            // pass still reapplies the hold.
            if (circle.stream().allMatch(PhantomSteveEntity::arrived)) {
                circle.forEach(Entity::m_146870_);
                lull.put(id, LULL);
            }
            return;
        }
        Integer waiting = lull.get(id);
        // With no ring and no countdown, the player has nothing pending.
        if (waiting == null) {
            return;
        }
        hold(player);
        // A stored 1 is the last step, so the entry is removed and the packet is sent in the same
        // check.
        if (waiting - 1 <= 0) {
            lull.remove(id);
            // lull is over: send the jumpscare
            PsixosNetwork.toWitnesses(player, ClientActPacket.of(ClientActPacket.Act.JUMPSCARE));
        } else {
            lull.put(id, waiting - 1);
        }
    }

    private static void hold(ServerPlayer player) {
        // The 15-tick duration outlasts the 5-tick check gap, so the effect does not lapse between
        // checks. The three false flags hide its ambient, particle and icon display.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 15, 255, false, false, false));
    }

    private static List<PhantomSteveEntity> around(ServerPlayer player) {
        // Searches twice the ring radius around the player's box, so a figure placed at the radius
        // is still found after the player drifts.
        double reach = PsixosConfig.RING_RADIUS.get() * 2;
        AABB box = player.m_20191_().m_82400_(reach);
        List<PhantomSteveEntity> found = new ArrayList<>();
        for (PhantomSteveEntity figure : player.m_284548_().m_45976_(PhantomSteveEntity.class, box)) {
            // Figures owned by another player, or not ring-flagged, are ignored even inside the
            // box.
            if (figure.isRing() && player.equals(figure.owner())) {
                found.add(figure);
            }
        }
        return found;
    }

    /**
     * Removing the entry cancels a pending jumpscare for that player.
     */
    public static void forget(UUID player) {
        lull.remove(player);
    }

    /** Scan the column from six above to ten below the given height for a standable spot. */
    @Nullable
    private static BlockPos footing(ServerLevel level, double x, int aroundY, double z) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // Scans 17 heights top-down and returns the first match, so the highest spot wins. For
        // aroundY 64, y runs from 70 down to 54.
        for (int dy = 6; dy >= -10; dy--) {
            cursor.m_122169_(Math.floor(x), aroundY + dy, Math.floor(z));
            if (!level.m_46749_(cursor)) {
                continue;
            }
            // A spot qualifies when the block below passes the solid test and both the spot and
            // the block above pass m_247087_.
            boolean solid = level.m_8055_(cursor.m_7495_()).m_60804_(level, cursor.m_7495_());
            boolean room = level.m_8055_(cursor).m_247087_()
                    && level.m_8055_(cursor.m_7494_()).m_247087_();
            if (solid && room) {
                // Returns a copy because cursor is mutable and reused on each iteration.
                return cursor.m_7949_();
            }
        }
        return null;
    }

    private Ring() {
    }
}
