package com.ixdelin.psixos.client.fx;

import com.ixdelin.psixos.client.ClientBodies;
import com.ixdelin.psixos.particle.PsixosParticles;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;

/**
 * Blood drips from the side of players who have cuts, more often the more
 * cuts they have. Client side only.
 */
public final class Bleeding {

    /** Cuts worth a fully bleeding limb. Past this, more wounds do not show. */
    private static final float SATURATION = 12.0f;

    /** How far out to the side of the body the drops start. */
    private static final double ARM_OFFSET = 0.33;

    private static final RandomSource RANDOM = RandomSource.m_216327_();

    public static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        for (Player player : mc.f_91073_.m_6907_()) {
            if (player.m_5833_() || player.m_20145_()) continue;
            bleed(mc, player, ClientBodies.cuts(player));
        }
    }

    private static void bleed(Minecraft mc, Player player, int cuts) {
        // Zero or negative cuts draw nothing.
        if (cuts <= 0) return;
        // For example, 3 cuts give rate 0.25, a 0.035 chance per tick; 12 or more cuts give 0.14.
        float rate = Math.min(1.0f, cuts / SATURATION);
        if (RANDOM.m_188501_() > 0.14f * rate) return;

        // One side of the body only.
        float bodyYaw = player.f_20883_ * 0.017453292f;
        double sideX = Mth.m_14089_(bodyYaw);
        double sideZ = Mth.m_14031_(bodyYaw);

        double x = player.m_20185_() + sideX * ARM_OFFSET;
        double z = player.m_20189_() + sideZ * ARM_OFFSET;
        // Start height varies between 0.56 and 0.68 times m_20206_.
        double y = player.m_20186_() + player.m_20206_() * (0.56 + RANDOM.m_188500_() * 0.12);

        // Drifting slightly outward and down.
        mc.f_91073_.m_7106_(PsixosParticles.BLOOD_DRIP.get(), x, y, z,
                sideX * 0.014,
                -0.02,
                sideZ * 0.014);
    }

    private Bleeding() {
    }
}
