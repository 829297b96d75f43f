package com.ixdelin.psixos.world;

import com.ixdelin.psixos.sanity.PsixosCaps;
import com.ixdelin.psixos.sanity.SanityData;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Коридор больницы замкнут: у края игрок переносится на другой конец, а
 * зашедший в чужую палату — в то же место своей.
 */
@Mod.EventBusSubscriber(modid = "psixos")
public final class HospitalLoop {

    /** Граница палат по Z: дальше от коридора — уже внутри палаты. */
    private static final double INSIDE_WARD = -1.6;
    /** Дальний край палат по Z. */
    private static final double WARD_FLOOR = -12.0;

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent event) {
        // Runs once per server tick, in the END phase.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        ServerLevel hospital = event.getServer().m_129880_(PsixosDimensions.HOSPITAL);
        if (hospital == null) {
            return;
        }
        // Works on a copy of the list, so moving players does not affect the loop itself.
        for (ServerPlayer player : List.copyOf(hospital.m_6907_())) {
            // A player moved into their own ward is not also wrapped on the same tick.
            if (intoOwnWard(player)) {
                continue;
            }
            wrapCorridor(player);
        }
    }

    /**
     * Игрок внутри чужой палаты переносится в то же место своей.
     *
     * @return игрока внесло обратно в свою палату.
     */
    private static boolean intoOwnWard(ServerPlayer player) {
        double z = player.m_20189_();
        // Only Z between -12 and -1.6 counts as inside a ward.
        if (z > INSIDE_WARD || z < WARD_FLOOR) {
            return false;
        }
        double x = player.m_20185_();
        // Положение внутри палаты шириной 11 блоков.
        int within = Math.floorMod(Mth.m_14107_(x) - HospitalBuilder.FIRST_WARD_X, HospitalBuilder.PERIOD);
        // A player without the capability is treated as patient 0.
        int ward = HospitalBuilder.wardX(PsixosCaps.of(player).map(SanityData::patient).orElse(0));
        double target = ward + within + (x - Mth.m_14107_(x));
        // Within half a block of the target counts as already in place, so the player is not moved
        // again every tick.
        if (Math.abs(target - x) < 0.5) {
            return false;
        }
        move(player, target, z);
        return true;
    }

    private static void wrapCorridor(ServerPlayer player) {
        double x = player.m_20185_();
        // Wraps X into [12, 56) with a period of 44, which is four 11-block widths. For example,
        // 57.2 becomes 13.2 and 11.5 becomes 55.5. Both results are inside the range, so there is
        // no back-and-forth.
        if (x >= HospitalBuilder.LOOP_HIGH) {
            move(player, x - HospitalBuilder.LOOP_SHIFT, player.m_20189_());
        } else if (x < HospitalBuilder.LOOP_LOW) {
            move(player, x + HospitalBuilder.LOOP_SHIFT, player.m_20189_());
        }
    }

    /**
     * Y, yaw and pitch stay unchanged; only X and Z move.
     */
    private static void move(ServerPlayer player, double x, double z) {
        // Телепорт сбрасывает скорость — возвращаем прежнюю, чтобы перенос
        // был незаметен.
        Vec3 motion = player.m_20184_();
        player.m_8999_(player.m_284548_(), x, player.m_20186_(), z,
                player.m_146908_(), player.m_146909_());
        player.m_20256_(motion);
        player.f_19812_ = true;  // чтобы скорость ушла клиенту
    }

    private HospitalLoop() {
    }
}
