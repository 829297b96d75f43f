package com.ixdelin.psixos.symptom;

import com.ixdelin.psixos.item.PsixosItems;
import com.ixdelin.psixos.item.SeveredArmItem;
import com.ixdelin.psixos.net.PsixosNetwork;
import com.ixdelin.psixos.sanity.PsixosCaps;
import com.ixdelin.psixos.sanity.SanityData;
import com.ixdelin.psixos.sound.PsixosSounds;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Reattaching a severed arm. With the player's own severed arm held in the off hand,
 * the arm is reattached after {@link #NEEDED} ticks. Stop holding the arm and the
 * count starts over.
 */
@Mod.EventBusSubscriber(modid = "psixos")
public final class ArmReattach {

    /** Ticks of held arm to mend one. 80 = four seconds. */
    private static final int NEEDED = 80;

    /**
     * Consecutive held ticks per player UUID. An entry exists only while the player is armless and
     * holding an accepted arm. All access is from server-side player events, and logout clears it.
     */
    private static final Map<UUID, Integer> progress = new HashMap<>();

    /** END phase only. */
    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        // Player ticks fire in both phases; acting on END only counts one tick per game tick.
        if (event.phase != TickEvent.Phase.END) return;
        // Client copies are skipped; the client learns the result through the sync in attach.
        if (!(event.player instanceof ServerPlayer player)) return;

        PsixosCaps.of(player).ifPresent(cap -> advance(player, cap));
    }

    private static void advance(ServerPlayer player, SanityData cap) {
        UUID id = player.m_20148_();
        // Any interruption resets the count to zero rather than pausing it.
        if (!cap.armless() || !holdingArm(player)) {
            progress.remove(id);   // putting the arm down means starting over
            return;
        }

        // The first held tick stores 1, so attach runs on the 80th consecutive tick.
        int ticks = progress.merge(id, 1, Integer::sum);
        if (ticks < NEEDED) {
            show(player, ticks);
            return;
        }

        // Cleared before attaching so a later armless stretch starts from zero.
        progress.remove(id);
        attach(player, cap);
    }

    private static boolean holdingArm(ServerPlayer player) {
        ItemStack off = player.m_21120_(InteractionHand.OFF_HAND);
        if (!off.m_150930_(PsixosItems.SEVERED_ARM.get())) return false;
        // its own arm, or one without an owner
        UUID owner = SeveredArmItem.ownerOf(off);
        // An arm without an owner fits anyone; another player's arm never does.
        return owner == null || owner.equals(player.m_20148_());
    }

    /** A few particles every sixth tick while the arm is held. */
    private static void show(ServerPlayer player, int ticks) {
        // Fires on ticks 6, 12, ... 78, which is 13 bursts before the arm attaches at 80.
        if (ticks % 6 != 0) return;
        player.m_284548_().m_8767_(ParticleTypes.f_123784_,
                player.m_20185_(), player.m_20186_() + 1.3, player.m_20189_(),
                2, 0.18, 0.18, 0.18, 0.01);
    }

    private static void attach(ServerPlayer player, SanityData cap) {
        Inventory inv = player.m_150109_();

        // consume the held arm
        ItemStack off = player.m_21120_(InteractionHand.OFF_HAND);
        off.m_41774_(1);
        // Slot 40 is the off hand in the player inventory's numbering (36 main slots plus 4
        // armour). The shrunk stack is written back and the menu broadcast so the client sees the
        // arm gone.
        inv.m_6836_(40, off);
        player.f_36095_.m_38946_();

        // State changes first so the sync carries the restored arm.
        cap.restoreArm();
        PsixosNetwork.sync(player);

        // a wet reattachment sound and a burst of particles
        player.m_284548_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                PsixosSounds.FLESH_ATTACH.get(), SoundSource.PLAYERS, 0.9F, 1.0F);
        player.m_284548_().m_8767_(ParticleTypes.f_123784_,
                player.m_20185_(), player.m_20186_() + 1.3, player.m_20189_(),
                30, 0.35, 0.4, 0.35, 0.05);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // A half-finished count does not survive a relog.
        progress.remove(event.getEntity().m_20148_());
    }

    private ArmReattach() {}
}
