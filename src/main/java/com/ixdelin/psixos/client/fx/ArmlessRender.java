package com.ixdelin.psixos.client.fx;

import com.ixdelin.psixos.client.ClientBodies;
import com.ixdelin.psixos.particle.PsixosParticles;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;

/**
 * Two client-side effects of having lost an arm: the arm and its sleeve are
 * not drawn, and blood drips from the stump.
 */
public final class ArmlessRender {

    private static final RandomSource RANDOM = RandomSource.m_216327_();

    /** Whether {@code hideArm} actually turned a piece off, so {@code restoreArm} can undo exactly that. */
    private static boolean hidden;

    public static boolean armless(Player player) {
        return ClientBodies.armless(player);
    }

    /** Stop drawing the arm and its sleeve. */
    public static void hideArm(PlayerModel<?> model) {
        // The flag is shared by all models, not kept per model.
        model.f_102812_.f_104207_ = false;
        model.f_103374_.f_104207_ = false;
        hidden = true;
    }

    /** Puts back what {@code hideArm} turned off; the model is shared between players. */
    public static void restoreArm(PlayerModel<?> model) {
        // Pairs must run hideArm then restoreArm within one draw. Two hideArm calls in a row are
        // undone by a single restoreArm.
        if (!hidden) return;
        model.f_102812_.f_104207_ = true;
        model.f_103374_.f_104207_ = true;
        hidden = false;
    }

    /** Blood drops from the stump of every one-armed player in the level who is neither a spectator nor invisible. */
    public static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        for (Player player : mc.f_91073_.m_6907_()) {
            if (player.m_5833_() || player.m_20145_() || !armless(player)) continue;
            drip(mc, player);
        }
    }

    private static void drip(Minecraft mc, Player player) {
        // Not every tick, so it reads as something leaking.
        if (RANDOM.m_188501_() > 0.45f) return;

        // Degrees to radians: 0.017453292 is π/180.
        float bodyYaw = player.f_20883_ * 0.017453292f;
        // Out to one side of the body, where the stump is.
        double sideX = Mth.m_14089_(bodyYaw);
        double sideZ = Mth.m_14031_(bodyYaw);

        double x = player.m_20185_() + sideX * 0.32;
        double z = player.m_20189_() + sideZ * 0.32;
        double y = player.m_20186_() + player.m_20206_() * 0.7;

        // Sideways drift is centred on zero with a half-width of 0.01 on each axis, and the fall
        // is a steady -0.01.
        mc.f_91073_.m_7106_(PsixosParticles.BLOOD_DRIP.get(), x, y, z,
                (RANDOM.m_188500_() - 0.5) * 0.02,
                -0.01,
                (RANDOM.m_188500_() - 0.5) * 0.02);
    }

    private ArmlessRender() {
    }
}
