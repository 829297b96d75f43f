package com.ixdelin.psixos.item;

import com.ixdelin.psixos.PsixosConfig;
import com.ixdelin.psixos.sanity.PsixosCaps;
import com.ixdelin.psixos.sanity.SanityData;
import com.ixdelin.psixos.sanity.Stage;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The knife comes back.
 *
 * <p>A player who has left the hospital, is past the first stage and carries no knife gets a
 * fresh one in a free inventory slot.
 *
 * <p>Checked slowly: this is a second chance, not a stopwatch.
 */
@Mod.EventBusSubscriber(modid = "psixos")
public final class KnifeReturn {

    /**
     * 30 * 20 = 600 ticks, half a minute between checks.
     */
    private static final int CHECK = 30 * 20;

    private KnifeReturn() {}

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        // Only the END phase is used, so the check runs once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (!(event.player instanceof ServerPlayer player)) {
            return;
        }
        if (player.f_19797_ % CHECK != 0) {
            return;
        }
        if (player.m_7500_() || player.m_5833_()) {
            return;
        }
        if (!Boolean.TRUE.equals(PsixosConfig.KNIFE_RETURN.get())) {
            return;
        }

        PsixosCaps.of(player).ifPresent(data -> {
            // Both conditions are required: out of the hospital and at some stage above NONE.
            if (!data.leftHospital() || data.stage() == Stage.NONE) {
                return;
            }
            if (carries(player)) {
                return;
            }
            returnQuietly(player);
        });
    }

    private static boolean carries(ServerPlayer player) {
        Inventory inventory = player.m_150109_();
        // Every slot the inventory reports is scanned, so a knife anywhere in it counts.
        for (int i = 0; i < inventory.m_6643_(); i++) {
            if (inventory.m_8020_(i).m_150930_(PsixosItems.KNIFE.get())) {
                return true;
            }
        }
        return false;
    }

    /** No message and no sound. */
    private static void returnQuietly(ServerPlayer player) {
        Inventory inventory = player.m_150109_();
        // A negative slot means there was no room; no knife is given and the next check, 600 ticks
        // later, tries again.
        int slot = inventory.m_36062_();
        if (slot < 0) {
            return;
        }
        inventory.m_6836_(slot, new ItemStack(PsixosItems.KNIFE.get()));
        player.f_36095_.m_38946_();
    }
}
