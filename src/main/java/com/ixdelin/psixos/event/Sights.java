package com.ixdelin.psixos.event;

import com.ixdelin.psixos.net.ClientActPacket;
import com.ixdelin.psixos.net.GhostSoundPacket;
import com.ixdelin.psixos.net.PsixosNetwork;
import com.ixdelin.psixos.symptom.HerdApproach;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ClientboundGameEventPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Small, cheap things wrong with the world around the player: doors swinging open, rain only
 * his witnesses see, footsteps around him, a door appearing behind him and a herd approaching.
 */
@Mod.EventBusSubscriber(modid = "psixos")
public final class Sights {

    // ----------------------------------------------------------------- remembering breaks

    private static final Map<UUID, BlockState> lastBroken = new HashMap<>();

    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent event) {
        if (event.getPlayer() instanceof ServerPlayer player) {
            // Only server players are recorded, and each break overwrites the last. The entry is
            // dropped at logout.
            lastBroken.put(player.m_20148_(), event.getState());
        }
    }

    // ----------------------------------------------------------------- doors

    private static final int DOOR_REACH = 22;

    /** Opens every closed door near the player. */
    public static boolean doors(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        BlockPos from = player.m_20183_();
        int opened = 0;

        // The box is 45 by 13 by 45, so 26,325 positions are checked on every call.
        for (BlockPos at : BlockPos.m_121940_(
                from.m_7918_(-DOOR_REACH, -6, -DOOR_REACH),
                from.m_7918_(DOOR_REACH, 6, DOOR_REACH))) {
            BlockState state = level.m_8055_(at);
            if (!(state.m_60734_() instanceof DoorBlock)) {
                continue;
            }
            // Each half of a door is its own position, so one closed two-high door adds 2 to
            // `opened`.
            if (state.m_61143_(BlockStateProperties.f_61446_)) {
                continue;
            }
            level.m_7731_(at.m_7949_(), state.m_61124_(BlockStateProperties.f_61446_, true), 3);
            opened++;
        }
        if (opened == 0) {
            return false;  // no closed door nearby — withhold this offer
        }
        // One sound at the player's position, played only when something changed.
        level.m_5594_(null, from, SoundEvents.f_12627_, SoundSource.BLOCKS, 1.1F, 0.78F);
        return true;
    }

    // ----------------------------------------------------------------- rain that isn't there

    /** Shows rain to the player's witnesses for a few seconds; the real weather is untouched. */
    public static boolean downpour(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        // Refused while the level already reports rain.
        if (level.m_46471_()) {
            return false;  // it is already raining for real
        }
        rain(player, true);
        // After 100 ticks the fake rain is withdrawn. This is skipped if the watcher changed level
        // or real rain began, since turning it off then would hide the real rain.
        EventDirector.later(player, 100, watcher -> {
            if (watcher.m_284548_() == level && !level.m_46471_()) {
                rain(watcher, false);
            }
        });
        return true;
    }

    private static void rain(ServerPlayer player, boolean on) {
        // Only the witnesses get the packets, and the level's own weather is never changed.
        for (ServerPlayer witness : PsixosNetwork.witnesses(player)) {
            witness.f_8906_.m_9829_(new ClientboundGameEventPacket(
                    on ? ClientboundGameEventPacket.f_132154_ : ClientboundGameEventPacket.f_132155_, 0.0F));
            witness.f_8906_.m_9829_(new ClientboundGameEventPacket(
                    ClientboundGameEventPacket.f_132160_, on ? 1.0F : 0.0F));
        }
    }

    // ----------------------------------------------------------------- footsteps around him

    /** Plays the step sound of the last block he broke around him, as if someone walked nearby. */
    public static boolean echo(ServerPlayer player) {
        BlockState state = lastBroken.get(player.m_20148_());
        // Air counts as nothing remembered, so the block below the feet is used instead.
        if (state == null || state.m_60795_()) {
            // Nothing remembered: echo the block he is standing on instead.
            state = player.m_284548_().m_8055_(player.m_20183_().m_7495_());
        }
        if (state.m_60795_()) {
            return false;
        }
        SoundType sound = state.m_60827_();
        ServerLevel level = player.m_284548_();
        for (int i = 0; i < 3; i++) {
            // The three steps fire at 0, 11 and 22 ticks.
            int when = i * 11;
            EventDirector.later(player, when, listener -> {
                // Direction and distance are drawn when each step fires, around wherever the
                // listener is then. The distance is 9 to 18 blocks.
                double theta = level.f_46441_.m_188500_() * Math.PI * 2.0D;
                double range = 9.0D + level.f_46441_.m_188500_() * 9.0D;
                PsixosNetwork.soundTo(listener, sound.m_56775_(), SoundSource.BLOCKS,
                        listener.m_20185_() + Math.cos(theta) * range,
                        listener.m_20186_(),
                        listener.m_20189_() + Math.sin(theta) * range,
                        0.9F, sound.m_56774_());
            });
        }
        return true;
    }

    // ----------------------------------------------------------------- the door that was never there

    /** Lower halves of placed phantom doors, keyed to the player they were made for. */
    private static final Map<BlockPos, UUID> phantomDoors = new HashMap<>();
    /**
     * With a 30% chance the creak repeats 6 times, at pitches 0.94, 0.96 and so on up to 1.04.
     */
    private static final float LOUD_CHANCE = 0.3F;
    private static final int LOUD_STACK = 6;

    /** Places a real door just behind the player. */
    public static boolean door(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        BlockPos at = behind(player);
        if (at == null) {
            return false;
        }
        // The door faces the way the player is looking.
        Direction facing = Direction.m_122364_(player.m_146908_());
        BlockState lower = Blocks.f_50154_.m_49966_()
                .m_61124_(BlockStateProperties.f_61374_, facing)
                .m_61124_(BlockStateProperties.f_61401_, DoubleBlockHalf.LOWER);
        // The lower half is placed before the upper.
        level.m_7731_(at, lower, 3);
        level.m_7731_(at.m_7494_(), lower.m_61124_(BlockStateProperties.f_61401_, DoubleBlockHalf.UPPER), 3);
        // Only the lower half is keyed. onOpen maps a click on the upper half down one block.
        phantomDoors.put(at.m_7949_(), player.m_20148_());
        return true;
    }

    @SubscribeEvent
    public static void onOpen(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        BlockPos at = event.getPos();
        // A click on either half resolves to the lower half's position.
        BlockPos lower = phantomDoors.containsKey(at) ? at : at.m_7495_();
        if (!phantomDoors.containsKey(lower)) {
            return;
        }
        event.setCanceled(true);          // the click never reaches the door itself
        // The entry is removed on the first click, so later clicks fall through to normal
        // handling.
        phantomDoors.remove(lower);

        // The door vanishes with a creak; sometimes the creak is stacked several times at
        // rising pitch.
        ServerLevel level = player.m_284548_();
        level.m_7471_(lower.m_7494_(), false);
        level.m_7471_(lower, false);
        boolean loud = level.f_46441_.m_188501_() < LOUD_CHANCE;
        int times = loud ? LOUD_STACK : 1;
        for (int i = 0; i < times; i++) {
            // All stacked creaks are sent on the same tick at the player's eye.
            PsixosNetwork.toWitnesses(player, new GhostSoundPacket(
                    SoundEvents.f_12627_.m_11660_(),
                    player.m_20185_(), player.m_20188_(), player.m_20189_(),
                    1.0F, loud ? 0.94F + i * 0.02F : 1.0F));
        }
    }

    /**
     * Behind means opposite the kitten's forward. For example, at yaw 0, step 2 lands at z minus
     * 2.
     */
    private static BlockPos behind(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        double yaw = Math.toRadians(player.m_146908_());
        // Two to five blocks behind the player, scanning down from just above his feet.
        for (int step = 2; step <= 5; step++) {
            int x = (int) Math.floor(player.m_20185_() + Math.sin(yaw) * step);
            int z = (int) Math.floor(player.m_20189_() - Math.cos(yaw) * step);
            BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
            // Each step checks from 2 above down to 3 below. Nearer steps win, and null means
            // nothing fit within 5 blocks.
            for (int dy = 2; dy >= -3; dy--) {
                cursor.m_122178_(x, player.m_146904_() + dy, z);
                if (!level.m_46749_(cursor)) {
                    continue;
                }
                boolean solid = level.m_8055_(cursor.m_7495_()).m_60804_(level, cursor.m_7495_());
                boolean room = level.m_8055_(cursor).m_247087_()
                        && level.m_8055_(cursor.m_7494_()).m_247087_();
                if (solid && room) {
                    return cursor.m_7949_();
                }
            }
        }
        return null;
    }

    // ----------------------------------------------------------------- the herd approaching

    /** Starts the herd approach once and tags the player for his witnesses. */
    public static boolean herd(ServerPlayer player) {
        // Nothing is sent when HerdApproach.once refuses.
        if (!HerdApproach.once(player, 14)) {
            return false;
        }
        PsixosNetwork.toWitnesses(player,
                ClientActPacket.of(ClientActPacket.Act.TAGGED));
        return true;
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        lastBroken.remove(event.getEntity().m_20148_());
        phantomDoors.values().removeIf(event.getEntity().m_20148_()::equals);
    }

    private Sights() {}
}
