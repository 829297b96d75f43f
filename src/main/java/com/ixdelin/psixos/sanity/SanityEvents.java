package com.ixdelin.psixos.sanity;

import com.ixdelin.psixos.PsixosConfig;
import com.ixdelin.psixos.net.PsixosNetwork;
import com.ixdelin.psixos.net.RulesPacket;
import com.ixdelin.psixos.world.PsixosDimensions;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Glue: attaches the capability, keeps clients in sync on join, respawn, dimension change and
 * tracking, and ticks sanity growth and the pill chemistry.
 *
 * <p>The configured rate is per minute of 1200 game ticks.</p>
 */
@Mod.EventBusSubscriber(modid = "psixos")
public final class SanityEvents {

    private static final ResourceLocation KEY = new ResourceLocation("psixos", "sanity");
    /**
     * At 20 ticks per second this allows at most two syncs per second. Changes made between
     * multiples wait for the next one.
     */
    private static final int SYNC_INTERVAL = 10;

    @SubscribeEvent
    public static void attach(AttachCapabilitiesEvent<Entity> event) {
        if (event.getObject() instanceof Player) {
            event.addCapability(KEY, new PsixosCaps.Provider());
        }
    }

    @SubscribeEvent
    public static void clone(PlayerEvent.Clone event) {
        Player old = event.getOriginal();
        // The dead entity's capabilities must be revived before they can be read, then invalidated
        // again once copied.
        old.reviveCaps();
        PsixosCaps.of(old).ifPresent(from -> PsixosCaps.of(event.getEntity()).ifPresent(to -> to.copyFrom(from)));
        old.invalidateCaps();
    }

    /** Pushes a tracked player's saved data to the watcher who just started tracking them. */
    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (!(event.getTarget() instanceof ServerPlayer target)) return;
        if (!(event.getEntity() instanceof ServerPlayer watcher)) return;
        PsixosCaps.of(target).ifPresent(data ->
                PsixosNetwork.sendToPlayer(watcher, PsixosNetwork.bodyOf(target, data)));
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        PsixosNetwork.forget(event.getEntity().m_20148_());
    }

    /** Ships them the config they play by, then their own record — in that order, always. */
    @SubscribeEvent
    public static void onJoin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Sent before syncIfServer, so the client has the hold time and capacity before its
            // own record arrives.
            PsixosNetwork.sendToPlayer(player, new RulesPacket(
                    PsixosConfig.KNIFE_HOLD_TICKS.get(), PsixosConfig.PILL_CAPACITY.get()));
        }
        syncIfServer(event.getEntity());
    }

    /** Resyncs the player's record after a respawn. */
    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        syncIfServer(event.getEntity());
    }

    /** Resyncs the player's record after travelling between dimensions. */
    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        syncIfServer(event.getEntity());
    }

    /** Syncs the player's record if this is the server side. */
    private static void syncIfServer(Player player) {
        if (player instanceof ServerPlayer sp) PsixosNetwork.sync(sp);
    }

    /** Per-player tick: pill chemistry, sanity growth, stage, and a throttled sync. */
    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        if (player.m_5833_() || player.m_7500_()) return;          // spectators and creative players don't accrue

        PsixosCaps.of(player).ifPresent(data -> {
            // Chemistry ticks before growth. Like growth, it is skipped entirely for spectators
            // and creative players.
            data.tickChemistry();
            float growth = growthPerTick(player);
            if (PsixosWorld.shared()) growth /= PsixosWorld.crowd(player);  // one mind, diluted across the room
            // Example: 0.3 per tick with three counted players adds 0.1 per player tick. All three
            // tick, so the mind still gains 0.3 per tick in total.
            data.add(growth);
            // Runs after the add, so the stage reflects this tick's value.
            data.refreshStage();
            // isDirty reads this player's own flag and uses their own tick count, so players sync
            // on different ticks. Changes to the shared mind are flushed by serverTick.
            if (data.isDirty() && player.f_19797_ % SYNC_INTERVAL == 0) {
                PsixosNetwork.sync(player);
            }
        });
    }

    /** Flushes the shared mind to every player every SYNC_INTERVAL ticks while it is dirty. */
    @SubscribeEvent
    public static void serverTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        SanityData mind = PsixosWorld.sharedMind();
        if (mind == null || !mind.isDirty()) return;
        if (event.getServer().m_129921_() % SYNC_INTERVAL != 0) return;
        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            PsixosNetwork.sync(player);
        }
        // Cleared only after every online player has been sent the record.
        mind.clearDirty();
    }

    /**
     * Per-tick field rate: configured per-minute, scaled by the lighting/underground multipliers.
     * The hospital freeze (if enabled) stops all growth inside the hospital dimension.
     */
    private static float growthPerTick(ServerPlayer player) {
        float perMinute = PsixosConfig.RATE_PER_MINUTE.get().floatValue();
        // A zero or negative rate disables growth; it never drains sanity.
        if (perMinute <= 0f) return 0f;

        if (PsixosConfig.HOSPITAL_FREEZES_SANITY.get() && player.m_9236_().m_46472_().equals(PsixosDimensions.HOSPITAL)) {
            return 0f;
        }

        Level level = player.m_9236_();
        BlockPos pos = player.m_20183_();

        float multiplier = 1f;
        // Strictly below the threshold. A light level equal to DARK_LIGHT_LEVEL counts as lit.
        if (level.m_46803_(pos) < PsixosConfig.DARK_LIGHT_LEVEL.get()) {
            multiplier *= PsixosConfig.DARK_MULTIPLIER.get().floatValue();
        }
        if (!level.m_45527_(pos)) {
            multiplier *= PsixosConfig.UNDERGROUND_MULTIPLIER.get().floatValue();
        }

        // Example: 6 per minute, dark ×2 and underground ×1.5, gives 6 × 3 / 1200 = 0.015 per
        // tick.
        return perMinute * multiplier / (20f * 60f);
    }

    private SanityEvents() {}
}
