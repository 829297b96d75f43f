package com.ixdelin.psixos.symptom;

import com.ixdelin.psixos.PsixosConfig;
import com.ixdelin.psixos.block.PsixosBlocks;
import com.ixdelin.psixos.particle.PsixosParticles;
import com.ixdelin.psixos.sanity.PsixosCaps;
import com.ixdelin.psixos.sanity.SanityData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * Some places drip.
 *
 * Blocks broken by a player whose sanity value is at or above the bleed threshold may
 * start to bleed: a few portions of blood dribble from the spot, pooling on the floor
 * beneath it.
 */
@Mod.EventBusSubscriber(modid = "psixos")
public final class BleedingBlocks {

    /** Cap on wounds bleeding at once. */
    private static final int MAX_WOUNDS = 48;
    /** Ticks between drips. */
    private static final int DRIBBLE_DELAY = 6;

    /**
     * One bleeding spot: left is the number of drips remaining, and delay is the number of level
     * ticks until the next drip.
     */
    private static final class Wound {
        final ServerLevel level;
        final BlockPos pos;
        int left;
        int delay;

        Wound(ServerLevel level, BlockPos pos, int portions) {
            this.level = level;
            this.pos = pos;
            this.left = portions;
            // A delay of 1 makes the first drip land on the next level tick.
            this.delay = 1;
        }
    }

    /**
     * Not saved. Wounds from every level share this list and are filtered per level while ticking.
     */
    private static final List<Wound> WOUNDS = new ArrayList<>();

    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // Once 48 wounds are active, further breaks never bleed, whatever the sanity.
        if (WOUNDS.size() >= MAX_WOUNDS) return;

        // A player without the capability counts as 0 and never bleeds unless the threshold is 0
        // or less.
        float sanity = PsixosCaps.of(player).map(SanityData::value).orElse(0f);
        float threshold = PsixosConfig.BLEED_FROM.get().floatValue();
        if (sanity < threshold) return;

        // Intensity scales with how far past the threshold you have gone.
        float r = Mth.m_14036_((sanity - threshold) / Math.max(1f, 100f - threshold), 0f, 1f);
        // The chance is BLEED_CHANCE * r, so a player sitting exactly at the threshold almost
        // never bleeds.
        if (level.f_46441_.m_188501_() > PsixosConfig.BLEED_CHANCE.get() * r) return;

        // r = 0 gives nextInt(2), so 3 to 4 portions; r = 1 gives nextInt(6), so 3 to 8.
        int total = 3 + level.f_46441_.m_188503_(2 + Math.round(4 * r)); // 3..8 portions
        // The copy keeps the stored position from changing with the event's.
        WOUNDS.add(new Wound(level, event.getPos().m_7949_(), total));
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (event.side.isClient() || WOUNDS.isEmpty()) return;

        Iterator<Wound> it = WOUNDS.iterator();
        while (it.hasNext()) {
            Wound w = it.next();
            // Each level tick handles only the wounds of its own level.
            if (w.level != event.level) continue;
            if (--w.delay > 0) continue;
            w.delay = DRIBBLE_DELAY;

            // The post-decrement gives exactly `portions` drips; the next visit removes the wound.
            // A wound whose position is no longer loaded is dropped at once.
            if (w.left-- > 0 && w.level.m_46749_(w.pos)) {
                dribble(w);
            } else {
                it.remove();
            }
        }
    }

    /** Wounds are not saved, so none outlive the world they bleed in. */
    @SubscribeEvent
    public static void onStopped(ServerStoppedEvent event) {
        WOUNDS.clear();
    }

    /** Drips particles from the spot and pours blood on the floor beneath it, or at the spot itself. */
    private static void dribble(Wound w) {
        ServerLevel level = w.level;
        BlockPos original = w.pos;

        level.m_8767_(PsixosParticles.BLOOD_DRIP.get(),
                original.m_123341_() + 0.5, original.m_123342_() + 0.5, original.m_123343_() + 0.5,
                2, 0.22, 0.12, 0.22, 0.02);

        // Without a usable floor, the blood goes on the broken spot itself.
        BlockPos under = findFloor(level, original);
        if (under != null) {
            PsixosBlocks.BLOOD.get().pour(level, under, 2);
        } else {
            PsixosBlocks.BLOOD.get().pour(level, original, 2);
        }
    }

    /**
     * Scans down from the spot for the first block with a sturdy top face and returns the
     * position above it if that is replaceable. Null if none is found within a few blocks
     * or the spot is not replaceable.
     */
    @Nullable
    private static BlockPos findFloor(Level level, BlockPos from) {
        BlockPos.MutableBlockPos check = from.m_122032_();
        // Looks for a floor 1 to 4 blocks below the spot, so the pool lands between the spot and 3
        // blocks down.
        for (int dropped = 0; dropped <= 3; dropped++) {
            BlockPos below = check.m_7495_();
            if (level.m_8055_(below).m_60783_(level, below, Direction.UP)) {
                BlockPos pool = check.m_7949_();
                // The scan stops at the first sturdy top face even if the space above it is
                // occupied, and then returns null.
                return level.m_8055_(pool).m_247087_() ? pool : null; // replaceable spots only
            }
            check.m_122173_(Direction.DOWN);
        }
        return null;
    }

    private BleedingBlocks() {}
}
