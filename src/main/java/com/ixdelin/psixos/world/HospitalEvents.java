package com.ixdelin.psixos.world;

import com.ixdelin.psixos.PsixosConfig;
import com.ixdelin.psixos.entity.LyingItemEntity;
import com.ixdelin.psixos.sanity.PsixosCaps;
import com.ixdelin.psixos.sanity.PsixosWorld;
import com.ixdelin.psixos.sanity.SanityData;
import com.mojang.logging.LogUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * Приём и выписка пациента.
 *
 * <p>Пока пациент не покинул больницу, вход в мир отправляет его в свою
 * палату. Выход — через кровать, когда в палате не осталось вещей.</p>
 */
@Mod.EventBusSubscriber(modid = "psixos")
public final class HospitalEvents {

    private static final Logger LOGGER = LogUtils.getLogger();

    @SubscribeEvent
    public static void onJoin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Without the capability nothing happens, so such a player is neither admitted nor marked
        // as discharged.
        PsixosCaps.of(player).ifPresent(data -> {
            if (data.leftHospital()) {
                return;
            }
            // The flag is never cleared here, so re-enabling the hospital later will not admit
            // this player again.
            if (!PsixosConfig.HOSPITAL_ENABLED.get()) {
                // Без палат пациенты не заводятся — вход не перехватываем.
                data.setLeftHospital(true);
                return;
            }
            if (player.m_9236_().m_46472_().equals(PsixosDimensions.HOSPITAL)) {
                // Разлогинился в палате и вернулся — так и остаётся там.
                return;
            }
            admit(player, data);
        });
    }

    private static void admit(ServerPlayer player, SanityData data) {
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return;
        }
        // If the dimension is missing, the player stays where they logged in, and admission is
        // tried again on the next login.
        ServerLevel hospital = server.m_129880_(PsixosDimensions.HOSPITAL);
        if (hospital == null) {
            LOGGER.error("Измерение больницы не загружено — пациент остаётся в обычном мире");
            return;
        }
        // The building is created lazily on the first admission into this level.
        if (!HospitalBuilder.isBuilt(hospital)) {
            HospitalBuilder.build(hospital);
        }
        // A negative number means no ward yet; once assigned, it is kept, so the player returns to
        // the same ward on every login.
        if (data.patient() < 0) {
            data.setPatient(PsixosWorld.admitPatient());
        }
        int ward = HospitalBuilder.wardX(data.patient());
        // Preparing the ward and giving belongings run on every admission, not only the first one.
        HospitalBuilder.prepareWard(hospital, ward);
        HospitalBuilder.giveBelongings(hospital, player, data.patient());
        // Каждый вход — в свою палату.
        BlockPos spawn = HospitalBuilder.playerSpawn(ward);
        // The +0.5 centres the player on the block; yaw 180 sets the facing.
        player.m_8999_(hospital, spawn.m_123341_() + 0.5, spawn.m_123342_(),
                spawn.m_123343_() + 0.5, 180.0F, 0.0F);
    }

    /**
     * Кровать — единственный выход из больницы. Пока рядом лежат вещи,
     * она не отпускает.
     */
    @SubscribeEvent
    public static void onBedClicked(PlayerInteractEvent.RightClickBlock event) {
        // Only the server decides whether the player leaves.
        if (event.getLevel().f_46443_) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!player.m_9236_().m_46472_().equals(PsixosDimensions.HOSPITAL)) {
            return;
        }
        if (!(event.getLevel().m_8055_(event.getPos()).m_60734_() instanceof BedBlock)) {
            return;
        }
        // Выход из палаты — не просто лечь спать. Пока на полу есть хоть одна
        // вещь, палата считается неубранной и кровать не отпускает.
        event.setCanceled(true);
        // The click is cancelled before the check, so a hospital bed never works as a normal bed,
        // even when leaving is refused.
        if (LyingItemEntity.anyLeft(player.m_284548_(), event.getPos(), 48, player)) {
            player.m_5661_(Component.m_237115_("psixos.hospital.collect"), true);
            return;
        }
        discharge(player);
    }

    /** Уборка завершена — на поверхность, к точке спавна мира. */
    private static void discharge(ServerPlayer player) {
        // With no server, the player is neither moved nor marked as discharged.
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return;
        }
        ServerLevel overworld = server.m_129783_();
        // This is the top motion-blocking block above the world spawn, ignoring leaves.
        BlockPos spawn = overworld.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, overworld.m_220360_());
        PsixosCaps.of(player).ifPresent(data -> data.setLeftHospital(true));
        // The player keeps their current yaw and pitch.
        player.m_8999_(overworld, spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5,
                player.m_146908_(), player.m_146909_());
        // Точка возрождения — у спавна мира, принудительно и без сообщения.
        player.m_9158_(overworld.m_46472_(), spawn, player.m_146908_(), true, false);
    }

    private HospitalEvents() {
    }
}
