package com.ixdelin.psixos.event;

import com.ixdelin.psixos.block.PsixosBlocks;
import com.ixdelin.psixos.entity.PsixosEntities;
import com.ixdelin.psixos.entity.SeveredLimbEntity;
import com.ixdelin.psixos.mixin.MobSoundAccessor;
import com.ixdelin.psixos.net.GhostSoundPacket;
import com.ixdelin.psixos.net.PsixosNetwork;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Makes an animal the player is looking at vanish the moment they look away,
 * leaving a severed limb and blood where it stood, then plays its voice from
 * behind the player.
 *
 * <p>Living creatures only.
 */
public final class Disappearance {

    /** How far out to look for something worth erasing. */
    private static final double RANGE = 22.0;

    /** Minimum dot product for the player to count as looking at it. */
    private static final double SEEN = 0.55;

    /** Ticks after the vanishing before the voice arrives. */
    private static final int VOICE_DELAY = 45;

    /** Distance behind the player the voice comes from. */
    private static final double VOICE_RANGE = 4.0;

    /** Lowered pitch for the voice. */
    private static final float VOICE_PITCH = 0.62f;

    /** Ticks of being watched before giving up. */
    private static final int PATIENCE = 400;

    /** Ticks between checks. */
    private static final int POLL = 5;

    /**
     * Try to erase one creature the player is looking at.
     *
     * @return whether there was a creature to erase.
     */
    public static boolean take(ServerPlayer player) {
        Animal victim = inSight(player);
        if (victim == null) {
            return false;
        }
        watch(player, victim, 0);
        return true;
    }

    /**
     * The animal in range that the player is looking at most directly, with line
     * of sight.
     */
    @Nullable
    private static Animal inSight(ServerPlayer player) {
        AABB box = player.m_20191_().m_82400_(RANGE);
        Animal best = null;
        // Starting at SEEN means only animals above the threshold can win. The highest dot wins.
        double bestDot = SEEN;

        for (Animal animal : player.m_284548_().m_45976_(Animal.class, box)) {
            double dot = facing(player, animal);
            // The dot test comes first, so the line-of-sight check runs only for animals that
            // would beat the current best.
            if (dot <= bestDot || !player.m_142582_(animal)) {
                continue;
            }
            best = animal;
            bestDot = dot;
        }
        return best;
    }

    private static double facing(ServerPlayer player, Animal animal) {
        // Aims at the animal's mid-height, half its height above its position.
        Vec3 toward = animal.m_20182_()
                .m_82520_(0.0, animal.m_20206_() * 0.5, 0.0)
                .m_82546_(player.m_146892_());
        // A vector this short cannot be normalised, so it counts as looking straight at it. A
        // squared length of 1e-4 is 0.01 blocks.
        if (toward.m_82556_() < 1.0e-4) {
            return 1.0;
        }
        // Both vectors are unit length, so this is the cosine of the angle. SEEN 0.55 allows about
        // 57 degrees.
        return player.m_20154_().m_82541_().m_82526_(toward.m_82541_());
    }

    /**
     * Keep checking while the player is looking, and erase it the moment they are
     * not. Gives up once it dies, is removed, or PATIENCE ticks have passed.
     */
    private static void watch(ServerPlayer player, Animal victim, int waited) {
        EventDirector.later(player, POLL, p -> {
            // A creature that died or was removed in the meantime ends the chain silently.
            if (!victim.m_6084_() || victim.m_213877_()) {
                return;
            }
            boolean watching = facing(p, victim) > SEEN && p.m_142582_(victim);
            if (!watching) {
                vanish(p, (ServerLevel) victim.m_9236_(), victim);
                return;
            }
            // The chain runs at waited 0, 5, …, 400, which is 81 checks, before it stops without
            // erasing.
            if (waited < PATIENCE) {
                watch(p, victim, waited + POLL);
            }
        });
    }

    /** Erase it, leaving a severed limb and blood where it stood. */
    private static void vanish(ServerPlayer player, ServerLevel level, Animal victim) {
        // Position and voice are read before removal.
        Vec3 where = victim.m_20182_();
        // Null when the animal has no accessor, and then no voice is played.
        SoundEvent voice = victim instanceof MobSoundAccessor accessor ? accessor.psixos$ambientSound() : null;

        victim.m_146870_();

        SeveredLimbEntity piece = PsixosEntities.SEVERED_LIMB.get().m_20615_(level);
        if (piece != null) {
            piece.m_7678_(where.f_82479_, where.f_82480_ + 0.1, where.f_82481_, victim.m_146908_(), 0f);
            piece.describe(victim, 8, (byte) 0);
            level.m_7967_(piece);
        }

        // Blood on the ground, if there is room for it.
        BlockPos under = BlockPos.m_274446_(where);
        // Blood is poured only where the block at that position passes this check.
        if (level.m_8055_(under).m_247087_()) {
            PsixosBlocks.BLOOD.get().pour(level, under, 3);
        }

        if (voice != null) {
            callFromBehind(player, voice);
        }
    }

    /** A moment later, the creature's own voice plays from behind the player. */
    private static void callFromBehind(ServerPlayer player, SoundEvent voice) {
        // Uses the player at firing time, so the sound is placed relative to where they stand
        // then.
        EventDirector.later(player, VOICE_DELAY, p -> {
            double yaw = Math.toRadians(p.m_146908_());
            // This is the opposite of the facing direction. At yaw 0 the player faces +z, so the
            // sound sits 4 blocks toward −z.
            double x = p.m_20185_() + Math.sin(yaw) * VOICE_RANGE;
            double z = p.m_20189_() - Math.cos(yaw) * VOICE_RANGE;

            PsixosNetwork.toWitnesses(p, new GhostSoundPacket(
                    voice.m_11660_(), x, p.m_20188_(), z, 1.1f, VOICE_PITCH));
        });
    }

    private Disappearance() {
    }
}
