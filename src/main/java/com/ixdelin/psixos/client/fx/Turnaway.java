package com.ixdelin.psixos.client.fx;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Animal;

/**
 * "Animals shun you" beat.
 *
 * <p>Once {@link #begin()} opens the window, every animal close enough to the player is turned away
 * from them each tick by lerping its body and head yaw off the player's position, until the window
 * runs out.</p>
 */
public final class Turnaway {
    /** How far away an animal has to be before it is left alone. */
    private static final double RANGE = 26.0;
    /** The window's length in ticks. */
    private static final int HOLD = 120; // 6s
    /** Rotation lerp factor per tick. */
    private static final float SPEED = 0.35f;

    private static int left;

    private Turnaway() {
    }

    public static void reset() {
        left = 0;
    }

    public static boolean active() {
        return left > 0;
    }

    /** Arms (or re-arms) the window. */
    public static void begin() {
        // Re-arming restarts the window at the full 120 ticks rather than adding to what is left.
        left = HOLD;
    }

    public static void tick() {
        if (left <= 0) return;
        // The count drops before the world check, so the tick that starts at 1 still turns
        // animals: 120 ticks of turning per window.
        left--;
        Minecraft mc = Minecraft.m_91087_();
        // Drop the window the moment there is no world or player, so it cannot carry over into the
        // next session.
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            left = 0;
            return;
        }
        for (Entity e : mc.f_91073_.m_104735_()) {
            if (!(e instanceof Animal a)) continue;
            // Squared distances avoid a square root: 26 blocks gives 676.
            if (a.m_20280_(mc.f_91074_) > RANGE * RANGE) continue;
            turn(a, mc.f_91074_.m_20185_(), mc.f_91074_.m_20189_());
        }
    }

    /** Turns a single animal away from the player's X/Z. */
    private static void turn(Animal a, double px, double pz) {
        double dx = px - a.m_20185_();
        double dz = pz - a.m_20189_();
        // The extra 180 degrees flips the angle from facing the player to facing away.
        float away = (float) (Mth.m_14136_(dz, dx) * (180.0 / Math.PI)) - 90f + 180f;
        a.f_20883_ = Mth.m_14189_(SPEED, a.f_20883_, away);
        // This must run before the lerp below so f_20886_ keeps the value from before this tick.
        a.f_20886_ = a.f_20885_;
        a.f_20885_ = Mth.m_14189_(SPEED, a.f_20885_, away);
        a.m_146922_(a.f_20883_);
        a.f_19860_ = a.m_146909_();
        a.m_146926_(0.0f); // level gaze
    }
}
