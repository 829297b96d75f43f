/*
 * Pill pack whose remaining count lives in its stack tag, always capped by the live capacity. Use
 * can start only when the pack is not empty and no high is running. Finishing use on the server
 * takes one pill, plays the swallow, begins a high that also tracks doses inside the overdose
 * window, and then either triggers the overdose or applies relief, refreshes the stage and syncs
 * the client. The durability bar and tooltip are drawn from the same count.
 */
package com.ixdelin.psixos.item;

import com.ixdelin.psixos.PsixosConfig;
import com.ixdelin.psixos.SyncedRules;
import com.ixdelin.psixos.net.PillTakenPacket;
import com.ixdelin.psixos.net.PsixosNetwork;
import com.ixdelin.psixos.sanity.PsixosCaps;
import com.ixdelin.psixos.sanity.SanityData;
import com.ixdelin.psixos.sound.PsixosSounds;
import com.ixdelin.psixos.symptom.Overdose;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/**
 * A pack of pills.
 *
 * <p>Swallowing one gives relief on the sanity meter and starts a high; another dose is refused
 * while the high lasts, and too many doses inside the overdose window cause an overdose.
 */
public class PillPackItem extends Item {

    private static final String KEY = "Pills";

    public PillPackItem() {
        super(new Properties().m_41487_(1));
    }

    /** Read live, not cached, so a config change applies to every existing pack. */
    public static int capacity() {
        return SyncedRules.packCapacity();
    }

    public static int pills(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // A missing tag or key means a full pack. A stored count above a lowered capacity reads as
        // the capacity, e.g. 12 stored with capacity 8 reads 8.
        return tag != null && tag.m_128441_(KEY)
                ? Math.min(tag.m_128451_(KEY), capacity())
                : capacity();
    }

    public static void setPills(ItemStack stack, int pills) {
        // Clamped into 0..capacity, so taking a pill from an empty pack stores 0, not -1.
        stack.m_41784_().m_128405_(KEY, Math.max(0, Math.min(capacity(), pills)));
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.EAT;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 30;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // An empty pack is refused before the high is checked, so the player sees the empty
        // message first.
        if (pills(stack) <= 0) {
            refuse(level, player, "psixos.pill.empty");
            return InteractionResultHolder.m_19100_(stack);
        }

        // One dose at a time: refused while the last one is still working.
        int highTicks = PsixosCaps.of(player).map(SanityData::highTicks).orElse(0);
        // A player without sanity data counts as 0 high ticks and is never refused here.
        if (highTicks > 0) {
            refuse(level, player, "psixos.pill.too_soon");
            return InteractionResultHolder.m_19100_(stack);
        }

        // Only starts the 30-tick swallow; the pill is taken in m_5922_ when the use finishes.
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    private static void refuse(Level level, Player player, String key) {
        // On the client this returns silently; the message and rattle come from the server call.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }
        serverPlayer.m_5661_(Component.m_237115_(key), true);
        serverPlayer.m_6330_(PsixosSounds.PILL_RATTLE.get(), SoundSource.PLAYERS, 0.7F, 1.0F);
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        if (level.f_46443_ || !(entity instanceof ServerPlayer player)) {
            return stack;
        }

        // The pill is taken before the sanity data is looked up, so it is used even if the player
        // has none.
        setPills(stack, pills(stack) - 1);

        int high = PsixosConfig.PILL_HIGH_TICKS.get();
        int comedown = PsixosConfig.PILL_COMEDOWN_TICKS.get();

        // The swallow is audible to anyone close.
        player.m_9236_().m_5594_(null, player.m_20183_(), PsixosSounds.PILL_SWALLOW.get(),
                SoundSource.PLAYERS, 0.9F, 1.0F);

        PsixosCaps.of(player).ifPresent(data -> {
            // The high lasts high plus comedown ticks. doses() is read after this call, so it
            // includes whatever beginHigh recorded for this dose.
            data.beginHigh(high + comedown, PsixosConfig.OVERDOSE_WINDOW.get());

            // Too many doses inside the window: overdose.
            if (data.doses() >= PsixosConfig.OVERDOSE_AT.get()) {
                // The return skips relief, stage refresh, sync and the pill packet;
                // Overdose.strike handles the player from here.
                Overdose.strike(player, data);
                return;
            }

            data.reduceToFloor(PsixosConfig.PILL_DROP.get().floatValue());
            data.refreshStage();
            PsixosNetwork.sync(player);
            // The client receives high and comedown separately, while the server only stored their
            // sum.
            PsixosNetwork.sendToPlayer(player, new PillTakenPacket(high, comedown));
        });

        return stack;
    }

    @Override
    public boolean m_142522_(ItemStack stack) {
        // The pill count bar is always shown.
        return true;
    }

    @Override
    public int m_142158_(ItemStack stack) {
        // Bar width runs 0..13 in proportion to pills left: 5 of 8 gives round(8.125) = 8.
        return Math.round(13.0F * pills(stack) / capacity());
    }

    @Override
    public int m_142159_(ItemStack stack) {
        return 0xDCDCE4;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> lines, TooltipFlag flag) {
        // Shows the remaining and the capacity, both read live.
        lines.add(Component.m_237110_("item.psixos.pill_pack.left", pills(stack), capacity())
                .m_130940_(ChatFormatting.GRAY));
    }
}
