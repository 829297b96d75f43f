package com.ixdelin.psixos.client.fx;

import com.ixdelin.psixos.client.ClientSanity;
import com.ixdelin.psixos.item.PsixosItems;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * At low sanity a pack of pills occasionally appears lying on the ground some
 * distance from the player. It vanishes when the player gets close or after a
 * minute.
 */
public final class Mirage {
    private static final double NEAR = 16;   // closest it shows itself
    private static final double FAR = 34;    // farthest
    private static final double GONE = 2.2;   // nearer than this, it vanishes
    private static final double FADE_FROM = 9.0;
    /**
     * 1200 ticks.
     */
    private static final int LIFE = 60 * 20; // a minute

    /**
     * A null at means no mirage is active, and left is then unused.
     */
    private static Vec3 at;
    private static int left;

    private Mirage() {}

    public static void reset() {
        at = null;
        left = 0;
    }

    public static float strength() {
        return ClientSanity.intensity(58f, 100f);
    }

    public static void begin() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;

        Vec3 spot = findSpot(mc.f_91073_, mc.f_91074_.m_20182_());
        if (spot == null) return; // no suitable ground found

        at = spot;
        left = LIFE;
    }

    public static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        if (at == null) {
            // No new mirage starts below strength 0.02. The per-tick chance is 0.0016 × strength,
            // so at full strength one starts about every 625 ticks (about 31 s) on average.
            if (strength() <= 0.02f || mc.f_91073_ == null) return;
            if (mc.f_91073_.f_46441_.m_188501_() < 0.0016f * strength()) begin();
            return;
        }
        // Lifetime only counts down while a mirage is active.
        if (--left <= 0 || mc.f_91074_ == null) { reset(); return; }

        double distanceSq = mc.f_91074_.m_20182_().m_82557_(at);
        // Compares squared distances, so GONE is squared.
        if (distanceSq < GONE * GONE) reset(); // caught up with it
    }

    /**
     * A random spot between {@code NEAR} and {@code FAR} blocks away with ground
     * to lie on, or {@code null} after twelve failed attempts.
     */
    @Nullable
    private static Vec3 findSpot(ClientLevel level, Vec3 me) {
        for (int attempt = 0; attempt < 12; attempt++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2;
            // Angle and distance are both uniform, giving a distance in [16, 34).
            double distance = NEAR + level.f_46441_.m_188500_() * (FAR - NEAR);

            double x = me.f_82479_ + Math.cos(angle) * distance;
            double z = me.f_82481_ + Math.sin(angle) * distance;

            // Look for ground near the player's own height.
            BlockPos ground = footing(level, x, (int) Math.floor(me.f_82480_), z);
            if (ground == null) continue;
            // Lifts the pack 0.06 above the top of the solid block.
            return new Vec3(x, ground.m_123342_() + 0.06, z);
        }
        return null;
    }

    /**
     * The first replaceable, loaded position above a solid block, scanned
     * downward from {@code aroundY + 4} to {@code aroundY - 8}.
     */
    @Nullable
    private static BlockPos footing(ClientLevel level, double x, int aroundY, double z) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // Scans 13 heights from the top down, so the highest qualifying position in the window
        // wins.
        for (int dy = 4; dy >= -8; dy--) {
            cursor.m_122169_(Math.floor(x), aroundY + dy, Math.floor(z));
            // Positions that are not loaded are skipped rather than treated as empty.
            if (!level.m_46749_(cursor)) continue;
            if (!level.m_8055_(cursor.m_7495_()).m_60804_(level, cursor.m_7495_())) continue;
            if (!level.m_8055_(cursor).m_247087_()) continue;
            return cursor.m_7949_();
        }
        return null;
    }

    /**
     * Draws the pill pack lying flat at its spot, unless the player is within
     * {@code GONE} of it.
     */
    public static void render(PoseStack pose, MultiBufferSource buffers, Vec3 camera, int light) {
        if (at == null) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        double distance = Math.sqrt(mc.f_91074_.m_20182_().m_82557_(at));
        // The same cutoff as in tick, so drawing stops as soon as the player is within GONE, even
        // before tick clears it.
        if (distance < GONE) return;

        pose.m_85836_();
        pose.m_85837_(at.f_82479_ - camera.f_82479_, at.f_82480_ - camera.f_82480_, at.f_82481_ - camera.f_82481_);
        // Lay the pack flat on the ground.
        pose.m_252781_(Axis.f_252529_.m_252977_(90f));
        // Scaled down to 0.55 of the item's fixed-display size.
        pose.m_85841_(0.55f, 0.55f, 0.55f);
        mc.m_91291_().m_269128_(
                new ItemStack(PsixosItems.PILL_PACK.get()),
                ItemDisplayContext.FIXED, light, OverlayTexture.f_118083_, pose, buffers,
                mc.f_91073_, 0);
        pose.m_85849_();
    }

    /**
     * How visible the mirage is this frame: 0 within {@code GONE}, rising to 1 at
     * {@code FADE_FROM} and beyond. Zero when none is active.
     */
    public static float visibility() {
        Minecraft mc = Minecraft.m_91087_();
        if (at == null || mc.f_91074_ == null) return 0;

        double distance = Math.sqrt(mc.f_91074_.m_20182_().m_82557_(at));
        if (distance <= GONE) return 0f;
        if (distance >= FADE_FROM) return 1f;
        // For example, a distance of 5.6 gives (5.6 - 2.2) / 6.8 = 0.5.
        return (float) ((distance - GONE) / (FADE_FROM - GONE));
    }

}
