package com.ixdelin.psixos.event;

import com.ixdelin.psixos.PsixosConfig;
import com.ixdelin.psixos.sanity.PsixosCaps;
import com.ixdelin.psixos.sanity.SanityData;
import com.ixdelin.psixos.sanity.Stage;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * Work done in the night: on each awakening, one more row of a small
 * structure goes up at a site near the player, built from their own
 * inventory — their favourite block (see {@link PlacedBlocks}) if they carry
 * it, otherwise cobblestone; with neither, nothing is built.
 */
@Mod.EventBusSubscriber(modid = "psixos")
public final class NightWork {
    /** Distance to the site. */
    private static final int MIN_AWAY = 14;
    /**
     * Distance drawn in [14, 26) blocks.
     */
    private static final int MAX_AWAY = 26;
    /** Row: centre plus one block to each side. */
    private static final int WIDTH = 3;
    /** Rows at most; only the top row closes the middle. */
    private static final int MAX_HEIGHT = 5;

    /** The site of each player — server-side memory, forgotten on restart. */
    private static final Map<UUID, Site> sites = new HashMap<>();

    /**
     * rows counts rows already built; row n is laid at base y + n.
     */
    private record Site(BlockPos at, int rows) {
    }

    @SubscribeEvent
    public static void onWake(PlayerWakeUpEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)
                || player.m_7500_() || player.m_5833_() || !PsixosConfig.NIGHT_WORK.get()) {
            return;
        }
        PsixosCaps.of(player).ifPresent(cap -> {
            // Players at Stage.NONE get nothing built, and no site is picked for them.
            if (cap.stage() == Stage.NONE) {
                return;
            }
            build(player);
        });
    }

    private static void build(ServerPlayer player) {
        Site site = sites.get(player.m_20148_());
        if (site == null) {
            // A new site is stored only after its first row is raised; without material, the next
            // awakening picks a fresh spot.
            BlockPos spot = pickSite(player);
            if (spot == null) {
                return; // nowhere to build
            }
            site = new Site(spot, 0);
        }
        // A finished site stays in the map, so this player gets no new structure until the map is
        // lost on restart.
        if (site.rows() >= MAX_HEIGHT) {
            return; // finished
        }
        Block material = material(player);
        if (material == null) {
            return; // no material in the inventory
        }
        // Up to as many items as the row has cells (the middle stays open below the top row) are
        // removed before any placing; the row is raised only if at least one was taken.
        int taken = take(player, material, site.rows() < MAX_HEIGHT - 1 ? WIDTH - 1 : WIDTH);
        if (taken <= 0) {
            return;
        }
        raise(player.m_284548_(), site.at(), site.rows(), material, taken);
        // The row count advances after any attempt that took material, whatever raise placed.
        sites.put(player.m_20148_(), new Site(site.at(), site.rows() + 1));
    }

    /** One row of blocks, as many as the budget allows. */
    private static void raise(ServerLevel level, BlockPos base, int row, Block material, int budget) {
        int y = base.m_123342_() + row;
        // dx runs 0 to 2 from the base, so the base is the row's end, not its centre; the loop
        // stops once the budget is spent.
        for (int dx = 0; dx < WIDTH && budget > 0; dx++) {
            // The middle stays open below the top row: an opening, capped at the last row.
            boolean middle = dx == WIDTH / 2;
            // WIDTH / 2 is 1; rows 0 to 3 skip it and row 4 fills it.
            if (middle && row < MAX_HEIGHT - 1) {
                continue;
            }
            BlockPos at = new BlockPos(base.m_123341_() + dx, y, base.m_123343_());
            // Cells already taken are skipped without spending budget.
            if (!level.m_8055_(at).m_247087_()
                    || !level.m_45752_(material.m_49966_(), at, CollisionContext.m_82749_())) {
                continue;
            }
            level.m_46597_(at, material.m_49966_());
            budget--;
        }
    }

    /** The favourite block if the player carries it, else cobblestone if they carry that. */
    @Nullable
    private static Block material(ServerPlayer player) {
        Block favourite = PlacedBlocks.favourite(player);
        if (favourite != null && has(player, favourite)) {
            return favourite;
        }
        return has(player, Blocks.f_50493_) ? Blocks.f_50493_ : null;
    }

    private static boolean has(ServerPlayer player, Block block) {
        Inventory inventory = player.m_150109_();
        for (int slot = 0; slot < inventory.m_6643_(); slot++) {
            ItemStack stack = inventory.m_8020_(slot);
            if (stack.m_41720_() instanceof BlockItem item && item.m_40614_() == block) {
                return true;
            }
        }
        return false;
    }

    /** Consumes up to {@code want} of a kind of block; returns consumed. */
    private static int take(ServerPlayer player, Block block, int want) {
        Inventory inventory = player.m_150109_();
        int taken = 0;
        // Can span stacks: with 2 in one slot and 5 in a later one, want 3 takes 2, then 1.
        for (int slot = 0; slot < inventory.m_6643_() && taken < want; slot++) {
            ItemStack stack = inventory.m_8020_(slot);
            if (stack.m_41720_() instanceof BlockItem item && item.m_40614_() == block) {
                int grab = Math.min(want - taken, stack.m_41613_());
                stack.m_41774_(grab);
                taken += grab;
            }
        }
        if (taken > 0) {
            player.f_36095_.m_38946_(); // sync the inventory with the client
        }
        return taken;
    }

    /** A spot on solid ground at a random distance, with room for the whole structure. */
    @Nullable
    private static BlockPos pickSite(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        // 16 attempts; a spot is accepted only when all 3 × 5 cells above its footing are free at
        // that moment, and each cell is checked again when a row is placed.
        for (int attempt = 0; attempt < 16; attempt++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2;
            double away = MIN_AWAY + level.f_46441_.m_188500_() * (MAX_AWAY - MIN_AWAY);
            int x = (int) (player.m_20185_() + Math.cos(angle) * away);
            int z = (int) (player.m_20189_() + Math.sin(angle) * away);
            BlockPos ground = footing(level, x, player.m_146904_(), z);
            if (ground != null && roomFor(level, ground)) {
                return ground;
            }
        }
        return null;
    }

    /** Free space for all rows of the structure above its base. */
    private static boolean roomFor(ServerLevel level, BlockPos base) {
        for (int dx = 0; dx < WIDTH; dx++) {
            for (int dy = 0; dy < MAX_HEIGHT; dy++) {
                if (!level.m_8055_(base.m_7918_(dx, dy, 0)).m_247087_()) {
                    return false;
                }
            }
        }
        return true;
    }

    @Nullable
    private static BlockPos footing(ServerLevel level, int x, int aroundY, int z) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // 15 heights, from 6 above to 8 below the given y, top first.
        for (int dy = 6; dy >= -8; dy--) {
            cursor.m_122178_(x, aroundY + dy, z);
            if (!level.m_46749_(cursor)) {
                continue;
            }
            boolean solid = level.m_8055_(cursor.m_7495_()).m_60804_(level, cursor.m_7495_());
            if (solid && level.m_8055_(cursor).m_247087_()) {
                return cursor.m_7949_();
            }
        }
        return null;
    }

    private NightWork() {
    }
}
