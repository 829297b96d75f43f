package com.ixdelin.psixos.client.fx;

import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The inventory half of {@link NameDecay}: the tooltip's name line decays, and
 * some item tooltips gain an extra whispered line.
 *
 * <p>Only the tooltip is changed, never the item itself. The choice is seeded
 * per item and per second of game time, so the line does not flicker from
 * frame to frame but does come and go.
 */
@Mod.EventBusSubscriber(modid = "psixos", value = Dist.CLIENT)
public final class ItemNameDecay {

    /** Number of {@code psixos.tooltip.N} lines to pick from. */
    private static final int WHISPER_VARIANTS = 5;

    /**
     * Reseeded on every tooltip, so its draws depend only on the item and the bucket.
     */
    private static final Random SCRATCH = new Random();

    private ItemNameDecay() {}

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        float decay = NameDecay.strength();
        if (decay < 0.02f) return;
        // The first line is the item's name: it decays as NameDecay shows it.
        if (!event.getToolTip().isEmpty()) event.getToolTip().set(0,
                NameDecay.corrupt(event.getItemStack(), event.getToolTip().get(0)));

        Minecraft mc = Minecraft.m_91087_();
        // Changes once every 20 game ticks. It stays 0 while no level is loaded.
        long bucket = mc.f_91073_ == null ? 0 : mc.f_91073_.m_46467_() / 20;
        // Seeded by the item type, so every stack of one item shares the outcome. At full strength
        // about 35% of item types whisper in a given bucket.
        SCRATCH.setSeed(event.getItemStack().m_41720_().hashCode() * 7919L + bucket);

        // Decides whether this item gets a whisper at all.
        if (SCRATCH.nextFloat() >= 0.35f * decay) return;

        // Picks one key from psixos.tooltip.1 to psixos.tooltip.5.
        event.getToolTip().add(
                Component.m_237115_("psixos.tooltip." + (1 + SCRATCH.nextInt(WHISPER_VARIANTS)))
                        .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }
}
