package com.ixdelin.psixos.client.fx;

import com.ixdelin.psixos.client.ClientSanity;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;

/**
 * The animals keep an eye on you.
 *
 * <p>At low sanity every nearby animal turns its head to stare at the player,
 * and at even lower sanity the heads jerk. Only the head is touched; everything
 * else the animal does is vanilla.</p>
 */
public final class MobBehaviour {
    private static final double RANGE = 24; // blocks

    private MobBehaviour() {}

    public static void reset() {
        // nothing to clear
    }

    public static void tick(float seconds) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;

        // Nothing happens below follow 0.02, whatever look is.
        float follow = ClientSanity.intensity(42f, 78f);
        float look = ClientSanity.intensity(70f, 92f); // head jerks and faster turning
        if (follow < 0.02f) return;

        for (Entity entity : mc.f_91073_.m_104735_()) {
            if (!(entity instanceof Animal animal)) continue;
            // Squared distance against 24 blocks squared.
            if (animal.m_20280_(mc.f_91074_) > RANGE * RANGE) continue;

            // Heads twisted by HeadTwist are left alone.
            if (HeadTwist.twisted(animal)) continue;

            stare(animal, mc.f_91074_, follow, look, seconds);
        }
    }

    /**
     * Turns {@code animal}'s head toward {@code player}'s eyes, blending further
     * each tick the stronger {@code follow} and {@code look} are. Pitch is kept
     * within ±40°, and {@code look} adds head jerks to the yaw.
     */
    private static void stare(Animal animal, Player player, float follow, float look, float seconds) {
        double dx = player.m_20185_() - animal.m_20185_();
        double dz = player.m_20189_() - animal.m_20189_();
        // dy runs from the animal's eye height to the player's eyes.
        double dy = player.m_20188_() - (animal.m_20186_() + animal.m_20192_());
        double horizontal = Math.sqrt(dx * dx + dz * dz);

        // The -90 offset turns the atan2 angle into the game's yaw.
        float toYaw = (float) (Mth.m_14136_(dz, dx) * (180f / Math.PI)) - 90f;
        float toPitch = (float) -(Mth.m_14136_(dy, horizontal) * (180f / Math.PI));

        if (look > 0.01f) {
            toYaw += HeadJerk.offset(seconds, HeadJerk.phaseFor(animal.m_19879_()), 22f * look);
        }

        // Follow 0.02 with no look gives 0.23 per tick. With follow at 1, look of 0.37 or more
        // snaps the head fully each tick.
        float blend = Math.min(1f, 0.22f + 0.5f * follow + 0.75f * look);
        // The previous value is stored before the new one is set, so frames interpolate from last
        // tick's head.
        animal.f_20886_ = animal.f_20885_;
        animal.f_20885_ = Mth.m_14189_(blend, animal.f_20885_, toYaw);
        animal.f_19860_ = animal.m_146909_();
        animal.m_146926_(Mth.m_14189_(blend, animal.m_146909_(), Mth.m_14036_(toPitch, -40f, 40f)));
    }

    /**
     * Whether animal sounds should be silenced; true once the stare effect is
     * strong enough.
     */
    public static boolean silencingAnimals() {
        // Uses the same range as follow in tick.
        return ClientSanity.intensity(42f, 78f) > 0.25f;
    }
}
