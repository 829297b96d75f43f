package com.ixdelin.psixos.symptom;

import com.ixdelin.psixos.item.PsixosItems;
import com.ixdelin.psixos.sanity.PsixosCaps;
import com.ixdelin.psixos.sanity.SanityData;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * What it costs to have no arm.
 *
 * An armless player cannot keep anything in the off hand: it is emptied and the item
 * dropped. Off-hand interactions are cancelled. The severed arm itself is the exception.
 */
@Mod.EventBusSubscriber(modid = "psixos")
public final class ArmlessEffects {

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;

        // Only the off hand is policed; the main hand is untouched.
        ItemStack off = player.m_21206_();
        if (off.m_41619_()) return;

        // The arm itself is allowed to be held.
        if (off.m_150930_(PsixosItems.SEVERED_ARM.get())) return;

        if (!PsixosCaps.of(player).map(SanityData::armless).orElse(false)) return;

        // Empty the off hand and drop what was in it.
        player.m_150109_().f_35976_.set(0, ItemStack.f_41583_);
        player.m_7197_(off, false, false);
    }

    /** A hand that is not there cannot use anything either. */
    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        // All three interaction events share one rule, and main-hand use always passes through.
        cancelOffHand(event, event.getHand());
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        cancelOffHand(event, event.getHand());
    }

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        cancelOffHand(event, event.getHand());
    }

    private static void cancelOffHand(PlayerInteractEvent event, InteractionHand hand) {
        if (hand != InteractionHand.OFF_HAND) return;
        Player player = event.getEntity();
        // The severed arm stays usable: it is the one way back.
        if (player.m_21206_().m_150930_(PsixosItems.SEVERED_ARM.get())) return;
        // Players without the capability count as having both arms.
        if (!PsixosCaps.of(player).map(SanityData::armless).orElse(false)) return;
        event.setCanceled(true);
    }

    private ArmlessEffects() {}
}
