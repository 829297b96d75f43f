package com.ixdelin.psixos.symptom;

import com.ixdelin.psixos.PsixosConfig;
import com.ixdelin.psixos.entity.PsixosEntities;
import com.ixdelin.psixos.entity.SeveredArmEntity;
import com.ixdelin.psixos.item.PsixosItems;
import com.ixdelin.psixos.net.PsixosNetwork;
import com.ixdelin.psixos.net.SeverancePacket;
import com.ixdelin.psixos.sanity.PsixosCaps;
import com.ixdelin.psixos.sanity.SanityData;
import com.ixdelin.psixos.sanity.Stage;
import com.ixdelin.psixos.sound.PsixosSounds;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The arm severance scene.
 *
 * Happens once per player, from the FRAGMENTATION stage on, when the sanity value reaches
 * the configured threshold. The player is held in place with a knife in hand for the
 * length of the scene; then the arm is lost and drops to the ground as an entity.
 */
@Mod.EventBusSubscriber(modid = "psixos")
public final class ArmSeverance {

    /** 7.5 seconds. */
    private static final int SCENE_TICKS = 150;

    /**
     * Remaining scene ticks per player UUID; a present entry means the scene is running. Logout
     * drops it.
     */
    private static final Map<UUID, Integer> RUNNING = new HashMap<>();

    /** END phase only. */
    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;

        // A running scene keeps advancing whatever the game mode or config; the checks below only
        // gate starting.
        Integer remaining = RUNNING.get(player.m_20148_());
        if (remaining != null) {
            advance(player, remaining);
            return;
        }

        // Creative and spectator players are spared.
        if (player.m_7500_() || player.m_5833_()) return;

        PsixosCaps.of(player).ifPresent(cap -> {
            if (cap.armless()) return;                              // already done
            // Relies on the declaration order of Stage: FRAGMENTATION and every later stage pass.
            if (cap.stage().ordinal() < Stage.FRAGMENTATION.ordinal()) return;
            if (!PsixosConfig.SEVERANCE_ENABLED.get()) return;
            if (cap.value() < PsixosConfig.SEVER_AT.get()) return;
            // only ever once
            if (!cap.markOnce(SanityData.ONCE_SEVERANCE)) return;

            begin(player);
        });
    }

    /** Starts the scene on demand. {@code true} if it started. */
    public static boolean force(ServerPlayer player) {
        // Bypasses stage, config, threshold, game mode and the once-flag. It refuses only an
        // armless player or one whose scene is already running, so two scenes never overlap.
        if (PsixosCaps.of(player).map(SanityData::armless).orElse(false) || RUNNING.containsKey(player.m_20148_())) {
            return false;
        }
        begin(player);
        return true;
    }

    private static void begin(ServerPlayer player) {
        // Recorded first, so from the next tick the handler advances the scene and skips the start
        // checks.
        RUNNING.put(player.m_20148_(), SCENE_TICKS);
        forceKnifeInHand(player);
        player.m_5661_(Component.m_237115_("psixos.severance.line"), false);
        // The client gets the same length so its effects end with the server countdown.
        PsixosNetwork.sendToPlayer(player, new SeverancePacket(SCENE_TICKS));
    }

    private static void advance(ServerPlayer player, int remaining) {
        // Stop horizontal movement for the length of the scene.
        player.m_20256_(player.m_20184_().m_82542_(0.0, 1.0, 0.0));
        player.f_19864_ = true;

        // Counts 150 down to 1, so finish runs on the 150th tick after begin.
        if (remaining > 1) {
            RUNNING.put(player.m_20148_(), remaining - 1);
            return;
        }

        RUNNING.remove(player.m_20148_());
        finish(player);
    }

    private static void finish(ServerPlayer player) {
        PsixosCaps.of(player).ifPresent(cap -> {
            // Severing, value and stage all change before the sync, so the client gets them in one
            // update.
            cap.severArm();
            cap.setValue(afterRelief(cap));
            // Refreshed after setValue because the relief value may belong to a lower stage.
            cap.refreshStage();
            PsixosNetwork.sync(player);
        });

        dropArm(player);

        // 6.0 damage is three hearts.
        player.m_6469_(player.m_269291_().m_269264_(), 6.0F);
        player.m_9236_().m_5594_(null, player.m_20183_(), PsixosSounds.BONE_SAW.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    /** The value after the operation: the relief target of the current stage. */
    private static float afterRelief(SanityData cap) {
        // Uses the stage as it stands before refreshStage runs.
        return Stage.reliefTarget(cap.stage().ordinal(), cap.floor(), PsixosConfig.stageEntries());
    }

    /**
     * Puts a knife in the selected slot: an existing one is swapped in from the inventory,
     * otherwise a new one is given and the displaced stack is moved elsewhere in the inventory.
     */
    private static void forceKnifeInHand(ServerPlayer player) {
        Inventory inv = player.m_150109_();

        for (int slot = 0; slot < inv.m_6643_(); slot++) {
            if (inv.m_8020_(slot).m_150930_(PsixosItems.KNIFE.get())) {
                // Swapping rather than overwriting keeps the previously held item in the
                // inventory.
                if (slot != inv.f_35977_) {
                    ItemStack in = inv.m_8020_(inv.f_35977_);
                    inv.m_6836_(inv.f_35977_, inv.m_8020_(slot));
                    inv.m_6836_(slot, in);
                }
                return;
            }
        }

        // No knife anywhere: hold a new one and put the held item back into the inventory.
        ItemStack displaced = inv.m_8020_(inv.f_35977_);
        inv.m_6836_(inv.f_35977_, new ItemStack(PsixosItems.KNIFE.get()));
        // Only a non-empty stack needs a new place.
        if (!displaced.m_41619_()) {
            inv.m_150079_(displaced);
        }
    }

    /** Spawns the severed arm entity at the player with a small random push. */
    private static void dropArm(ServerPlayer player) {
        SeveredArmEntity arm = PsixosEntities.SEVERED_ARM.get().m_20615_(player.m_9236_());
        // If the entity cannot be created, nothing drops, but the arm is already marked severed.
        if (arm == null) return;

        arm.m_7678_(player.m_20185_(), player.m_20186_() + 0.9, player.m_20189_(), player.m_146908_(), 0.0F);
        // Any resting angle from 0 to 360 degrees.
        arm.setRestingYaw(player.m_9236_().f_46441_.m_188501_() * 360.0F);
        // The owner is what ArmReattach checks before accepting the arm.
        arm.setOwner(player);  // it knows whose it is

        // a short scatter away from where it came off
        arm.m_20334_(
                (player.m_9236_().f_46441_.m_188500_() - 0.5) * 0.12,
                0.06,
                (player.m_9236_().f_46441_.m_188500_() - 0.5) * 0.12);

        player.m_9236_().m_7967_(arm);

        if (player.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123784_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                    40, 0.3, 0.4, 0.3, 0.02);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        RUNNING.remove(event.getEntity().m_20148_());
    }

    private ArmSeverance() {}
}
