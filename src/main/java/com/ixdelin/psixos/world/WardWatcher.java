/*
 * Places a still figure in a hospital patient's own ward while they walk the corridor nearby. On
 * the end phase of a server player's tick, every tenth tick, it runs only if the player is in the
 * hospital dimension, has Z at or above SHARED_Z and is within 26 blocks along X of their figure
 * spot. It then looks for a PhantomSteveEntity owned by that player in a box around the ward and
 * spawns one only if none is found. The figure spot comes from standX, which each helper
 * recomputes from the player's patient number.
 */
package com.ixdelin.psixos.world;

import com.ixdelin.psixos.entity.PhantomSteveEntity;
import com.ixdelin.psixos.entity.PsixosEntities;
import com.ixdelin.psixos.sanity.PsixosCaps;
import com.ixdelin.psixos.sanity.SanityData;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Фигура в палате.
 *
 * <p>Пока игрок в коридоре больницы недалеко от своей палаты, в ней стоит
 * неподвижная фигура, принадлежащая ему. Если её нет — ставится новая.</p>
 */
@Mod.EventBusSubscriber(modid = "psixos")
public final class WardWatcher {

    /**
     * Tick counter modulo this value, so the check runs once every 10 ticks rather than every
     * tick.
     */
    private static final int CHECK = 10;

    /** Z, на котором стоит фигура. */
    private static final double STAND_Z = -8.5;
    /** Дальше по X от палаты фигуру не ставим. */
    private static final double NOTICE = 26.0;

    private static double standX(ServerPlayer player) {
        // A player without the capability counts as patient 0; the extra 2.5 puts the figure in
        // the middle of a block two blocks past the ward's X.
        int patient = PsixosCaps.of(player).map(SanityData::patient).orElse(0);
        return HospitalBuilder.wardX(patient) + 2 + 0.5;
    }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        if (player.f_19797_ % CHECK != 0) {
            return;
        }
        if (!player.m_9236_().m_46472_().equals(PsixosDimensions.HOSPITAL)) {
            return;
        }
        if (player.m_20189_() < HospitalBuilder.SHARED_Z) {
            return; // уже в палате
        }
        if (Math.abs(player.m_20185_() - standX(player)) > NOTICE) {
            return;
        }
        if (standing(player)) {
            return;
        }
        place(player);
    }

    /** Стоит ли в палате уже фигура этого игрока. */
    private static boolean standing(ServerPlayer player) {
        // Box spans 6 blocks either side of the stand X, 4 blocks above and below the player, and
        // Z from -13.5 to -3.5 around STAND_Z; figures owned by other players are ignored.
        AABB ward = new AABB(standX(player) - 6, player.m_20186_() - 4, -13.5,
                standX(player) + 6, player.m_20186_() + 4, -3.5);
        for (PhantomSteveEntity figure : player.m_284548_().m_45976_(PhantomSteveEntity.class, ward)) {
            if (player.equals(figure.owner())) {
                return true;
            }
        }
        return false;
    }

    private static void place(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        BlockPos ground = BlockPos.m_274561_(standX(player), player.m_20186_(), STAND_Z);
        // If the stand block fails this check nothing is spawned, and the attempt repeats on the
        // next check.
        if (!level.m_8055_(ground).m_247087_()) {
            return; // место занято блоком
        }
        PhantomSteveEntity figure = PsixosEntities.PHANTOM.get().m_20615_(level);
        if (figure == null) {
            return;
        }
        // The owner, variant (0 to 3), lifetime and still flag are all set before the spawn is
        // finalized and the figure is added to the level.
        figure.m_7678_(standX(player), ground.m_123342_(), STAND_Z, 180, 0);
        figure.setOwner(player);
        figure.setVariant(level.f_46441_.m_188503_(4));
        figure.setLifetime(24000);
        figure.setStill(true);
        figure.m_6518_(level, level.m_6436_(ground), MobSpawnType.EVENT, null, null);
        level.m_7967_(figure);
    }

    private WardWatcher() {
    }
}
