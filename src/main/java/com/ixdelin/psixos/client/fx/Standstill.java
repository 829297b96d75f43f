/*
 * Runs a timed freeze on the client. begin starts an 80-tick countdown and records the id of the
 * closest animal in the pick box that is at least three blocks off. While the countdown runs,
 * freeze cancels the living tick of every client-side living entity except the local player.
 * Because that cancels the walker's tick as well, tick moves it toward the player by hand each
 * tick. When the countdown reaches zero the walker id is cleared, and reset clears both fields at
 * once.
 */
package com.ixdelin.psixos.client.fx;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * Freezes every living thing around the player for a few seconds, except one
 * nearby animal that slowly walks straight toward them.
 */
@Mod.EventBusSubscriber(modid = "psixos", value = Dist.CLIENT)
public final class Standstill {
    private static final int HOLD_TICKS = 80;
    /**
     * The player's bounding box grows by this much in every direction, so candidates lie in a box,
     * not a sphere.
     */
    private static final double PICK_RADIUS = 24.0D;
    // Blocks per tick the walker moves toward the player.
    private static final double CREEP_SPEED = 0.042D;

    private static int left;
    /**
     * -1 means no walker. The id is looked up in the level on each use, so an entity that is gone
     * yields null.
     */
    private static int walkerId = -1;

    private Standstill() {
    }

    public static void reset() {
        left = 0;
        walkerId = -1;
    }

    public static boolean active() {
        return left > 0;
    }

    public static boolean isWalker(Entity entity) {
        return walkerId != -1 && entity.m_19879_() == walkerId;
    }

    /** Starts the standstill and picks the nearest animal at least three blocks off as the walker. */
    public static void begin() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            return;
        }
        // Calling begin during a standstill restarts the count and picks the walker again.
        left = HOLD_TICKS;
        walkerId = pickWalker(mc);
    }

    private static int pickWalker(Minecraft mc) {
        ClientLevel level = mc.f_91073_;
        AABB around = mc.f_91074_.m_20191_().m_82400_(PICK_RADIUS);
        Animal nearest = null;
        double best = Double.MAX_VALUE;
        for (Animal candidate : level.m_45976_(Animal.class, around)) {
            double distanceSq = candidate.m_20280_(mc.f_91074_);
            // Squared distance, so 9 is three blocks; on a tie the animal found first is kept.
            if (distanceSq < 9.0D || distanceSq >= best) {
                continue;
            }
            nearest = candidate;
            best = distanceSq;
        }
        return nearest == null ? -1 : nearest.m_19879_();
    }

    public static void tick() {
        if (left <= 0) {
            return;
        }
        // The final tick clears the walker without moving it, so the walker moves on 79 of the 80
        // ticks.
        if (--left == 0) {
            walkerId = -1;
            return;
        }
        creep();
    }

    // Moves the walker directly toward the player, turning it to face them.
    private static void creep() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            return;
        }
        Entity entity = mc.f_91073_.m_6815_(walkerId);
        // If no living entity has the id, nothing moves this tick, but the countdown goes on.
        if (!(entity instanceof LivingEntity living)) {
            return;
        }
        Vec3 toPlayer = mc.f_91074_.m_20182_().m_82546_(living.m_20182_());
        // Horizontal distance only; the walker stops once it is within 1.2 blocks. Example:
        // toPlayer (3,0,4) gives flat 5 and a step of (0.0252, 0.0336).
        double flat = Math.sqrt(toPlayer.f_82479_ * toPlayer.f_82479_ + toPlayer.f_82481_ * toPlayer.f_82481_);
        if (flat < 1.2D) {
            return;
        }
        double stepX = toPlayer.f_82479_ / flat * CREEP_SPEED;
        double stepZ = toPlayer.f_82481_ / flat * CREEP_SPEED;
        // Height is kept as it is; only X and Z change.
        living.m_6034_(living.m_20185_() + stepX, living.m_20186_(), living.m_20189_() + stepZ);
        // Subtracting 90 turns the atan2 angle into yaw with 0 facing +Z. Example: toPlayer
        // (0,0,1) gives atan2 90°, so yaw 0.
        float yaw = (float) (Math.toDegrees(Math.atan2(toPlayer.f_82481_, toPlayer.f_82479_)) - 90.0D);
        living.m_146922_(yaw);
        living.f_20883_ = yaw;
        living.f_20885_ = yaw;
        living.f_267362_.m_267771_(0.9F);
        living.f_267362_.m_267566_(0.34F, 1.0F);
    }

    /**
     * Cancels the tick of every client-side living entity except the local
     * player while the standstill lasts.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void freeze(LivingEvent.LivingTickEvent event) {
        if (left <= 0) {
            return;
        }
        LivingEntity entity = event.getEntity();
        // Only entities in a client-side level are frozen.
        if (!entity.m_9236_().f_46443_) {
            return;
        }
        if (entity == Minecraft.m_91087_().f_91074_) {
            return;
        }
        // Registered at the lowest priority, so this runs after the other handlers for the event.
        event.setCanceled(true);
    }

    @Nullable
    public static Entity walker() {
        Minecraft mc = Minecraft.m_91087_();
        // Null when there is no level or no walker, or when the lookup finds no entity with the
        // id.
        return mc.f_91073_ == null || walkerId == -1 ? null : mc.f_91073_.m_6815_(walkerId);
    }
}
