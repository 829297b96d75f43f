package com.ixdelin.psixos.sanity;

import com.ixdelin.psixos.PsixosConfig;

import java.util.Collection;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * The saved data Psixos keeps on the overworld: the shared-mode switch, the shared mind and the
 * patient counter.
 */
@Mod.EventBusSubscriber(modid = "psixos")
public final class PsixosWorld extends SavedData {

    private static final String NAME = "psixos_world";

    /**
     * Set on server start and cleared on stop. Every static accessor treats null as no world: not
     * shared, patient 0, and setShared does nothing.
     */
    @Nullable
    private static PsixosWorld current;

    private boolean shared;
    private final SanityData mind = new SanityData();
    /** The next admission number to hand out. */
    private int nextPatient;

    /* ==================== shared mind ==================== */

    /** Whether sanity is treated as one shared world bar for everyone. */
    public static boolean shared() {
        return current != null && current.shared;
    }

    /**
     * Direct access to the shared mind. Only meaningful while {@link #shared()} is true.
     */
    @Nullable
    public static SanityData sharedMind() {
        // current is non-null here, because shared() already checked it.
        return shared() ? current.mind : null;
    }

    /** The world setting. Switching it on seeds the shared mind from everyone's data. */
    public static void setShared(boolean on, Collection<SanityData> players) {
        if (current == null) return;
        // Seeds only on the off-to-on switch, so turning it on while it is already on keeps the
        // shared mind's progress.
        if (on && !current.shared) current.mind.seedFrom(players);
        current.shared = on;
        // Marks the data dirty even when nothing changed, so the file is written again.
        current.m_77762_();
    }

    /** Hands out the next patient number, for whoever admits them. */
    public static int admitPatient() {
        if (current == null) return 0;
        current.m_77762_();
        // Post-increment, so the first admission gets 0, then 1. With no world loaded this also
        // returns 0.
        return current.nextPatient++;
    }

    /**
     * Living, non-spectator, non-creative players in the player's level, never fewer than one.
     * Shared growth divides by this.
     */
    public static int crowd(ServerPlayer player) {
        int count = 0;
        for (ServerPlayer other : player.m_284548_().m_6907_()) {
            if (!other.m_5833_() && !other.m_7500_() && other.m_6084_()) count++;
        }
        // Never returns less than one, so the divisor cannot be zero even when the caller is
        // creative, a spectator or dead.
        return Math.max(1, count);
    }

    /* ==================== SavedData ==================== */

    @Override
    public boolean m_77764_() {
        return true;     // always saved
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128379_("shared", shared);
        tag.m_128365_("mind", mind.save());
        tag.m_128405_("nextPatient", nextPatient);
        return tag;
    }

    private static PsixosWorld load(CompoundTag tag) {
        PsixosWorld world = new PsixosWorld();
        world.shared = tag.m_128471_("shared");
        world.mind.load(tag.m_128469_("mind"));
        world.nextPatient = tag.m_128451_("nextPatient");
        return world;
    }

    @SubscribeEvent
    public static void onStarted(ServerStartedEvent event) {
        ServerLevel overworld = event.getServer().m_129783_();
        // Only the overworld's storage is used, so every dimension shares this one record. A
        // missing file produces a fresh instance.
        current = overworld.m_8895_().m_164861_(PsixosWorld::load, () -> {
            PsixosWorld fresh = new PsixosWorld();
            // A fresh file takes the configured mode.
            fresh.shared = PsixosConfig.DEFAULT_SHARED.get();
            return fresh;
        }, NAME);
    }

    @SubscribeEvent
    public static void onStopped(ServerStoppedEvent event) {
        current = null;     // never let one world's minds bleed into the next
    }
}
