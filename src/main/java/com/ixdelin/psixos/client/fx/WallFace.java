package com.ixdelin.psixos.client.fx;

import com.ixdelin.psixos.client.ClientSanity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * A face pressed into a WALL near the player.
 *
 * <p>While sanity intensity is high enough, random solid blocks around the player that border a
 * replaceable block on a horizontal side get a face decal drawn flat against that side. Faces are
 * re-picked every few seconds and only drawn where the player is NOT looking.</p>
 */
public final class WallFace {
    private static final ResourceLocation TEXTURE = new ResourceLocation("psixos", "textures/block/wall_face.png");
    /** How far a face can be planted from, and still be drawn for, the player. */
    private static final double RANGE = 14.0;
    /** Faces alive at once. */
    private static final int MAX_FACES = 5;
    /** Faces whose direction is closer than this (dot product) to where the player is looking are not drawn. */
    private static final double AWAY_FROM_AIM = 0.86;
    /** Offset from the wall plane so the quad cannot z-fight the block. */
    private static final float LIFT = 0.002f;

    /** One planted face: which block, which side of it. */
    private record Face(BlockPos at, Direction side) {}

    private static final List<Face> faces = new ArrayList<>();
    private static int rescan;

    private WallFace() {
    }

    public static void reset() {
        faces.clear();
    }

    public static float strength() {
        return ClientSanity.intensity(68f, 100f);
    }

    public static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        // Faces are cleared whenever the effect is off or there is no world or player, so none
        // survive into recovery or a new session.
        if (strength() < 0.02f || mc.f_91074_ == null || mc.f_91073_ == null) {
            if (!faces.isEmpty()) faces.clear(); // recovering: the world drops its masks
            return;
        }
        // Re-scan every 90 ticks (up to 140 lookups) so faces re-anchor as the player walks.
        if (++rescan % 90 != 0) return;
        // Every rescan replaces all faces, none are carried over.
        faces.clear();
        scan(mc.f_91073_, mc.f_91074_.m_20183_());
    }

    private static void scan(ClientLevel level, BlockPos around) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        int reach = (int) RANGE;
        // At most 140 samples, stopping at 5 faces, so a scan can end with fewer or none.
        for (int i = 0; i < 140 && faces.size() < MAX_FACES; i++) {
            // Offsets are -14..13 on X and Z and -2..3 on Y around the player's block.
            p.m_122178_(around.m_123341_() + level.f_46441_.m_188503_(reach * 2) - reach,
                  around.m_123342_() + level.f_46441_.m_188503_(6) - 2,
                  around.m_123343_() + level.f_46441_.m_188503_(reach * 2) - reach);
            // Positions failing this check are skipped before any block state is read.
            if (!level.m_46749_(p)) continue;
            BlockState state = level.m_8055_(p);
            if (!state.m_60804_(level, p)) continue;
            // Only horizontal sides are tried, so faces never land on floors or ceilings.
            for (Direction side : Direction.Plane.HORIZONTAL) {
                // The block must be solid, the space it faces must be replaceable: an open wall face.
                if (!level.m_8055_(p.m_121945_(side)).m_247087_()) continue;
                // p is one mutable position reused by every sample, so the stored key must not be
                // p itself. The same block can still be added twice if it is sampled twice.
                faces.add(new Face(p.m_7949_(), side));
                // Only the first open side counts, giving one face per sample.
                break;
            }
        }
    }

    /** Draws every planted face that is within range and off the player's centre of vision. */
    public static void render(PoseStack pose, MultiBufferSource.BufferSource buffers, Vec3 camera) {
        if (faces.isEmpty()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        RenderType layer = RenderType.m_110431_(TEXTURE);
        VertexConsumer buffer = buffers.m_6299_(layer);
        Vec3 look = mc.f_91074_.m_20154_().m_82541_();
        Vec3 eye = mc.f_91074_.m_146892_();
        boolean drew = false;
        for (Face f : faces) {
            Vec3 center = new Vec3(f.at().m_123341_() + 0.5, f.at().m_123342_() + 0.5, f.at().m_123343_() + 0.5);
            Vec3 to = center.m_82546_(eye);
            // Skip faces that are too far away or that the player is looking at.
            if (to.m_82556_() > RANGE * RANGE) continue;
            // Both vectors are unit length, so this is the cosine of the angle. 0.86 hides faces
            // within about 31 degrees of the aim.
            if (look.m_82526_(to.m_82541_()) > AWAY_FROM_AIM) continue;
            draw(pose, buffer, f, camera);
            drew = true;
        }
        // The layer is ended only when at least one quad went into it.
        if (drew) buffers.m_109912_(layer);
    }

    /** One face as a world-space quad: the unit plane rotated to stand on the wall the side names. */
    private static void draw(PoseStack pose, VertexConsumer buffer, Face f, Vec3 camera) {
        BlockPos at = f.at();
        Direction side = f.side();
        pose.m_85836_();
        // The position is relative to the camera, matching the camera-relative pose.
        pose.m_85837_(at.m_123341_() - camera.f_82479_, at.m_123342_() - camera.f_82480_, at.m_123343_() - camera.f_82481_);
        pose.m_85836_();
        // Rotate the unit plane around the block centre so it lies on the face the side names.
        pose.m_85837_(0.5, 0.5, 0.5);
        pose.m_252781_(Axis.f_252436_.m_252977_(-side.m_122435_()));
        pose.m_85837_(-0.5, -0.5, -0.5);
        Matrix4f pose4 = pose.m_85850_().m_252922_();
        Matrix3f normal = pose.m_85850_().m_252943_();
        // Just outside the z=1 face of the unit cube, off the block surface: the face the rotation
        // turns to the named side.
        float z = 1f + LIFT;
        // V is flipped against y (y=0 takes v=1) so the texture stands upright.
        corner(buffer, pose4, normal, 0f, 0f, z, 0f, 1f);
        corner(buffer, pose4, normal, 1f, 0f, z, 1f, 1f);
        corner(buffer, pose4, normal, 1f, 1f, z, 1f, 0f);
        corner(buffer, pose4, normal, 0f, 1f, z, 0f, 0f);
        // Two pops for the two pushes above; an unbalanced stack would corrupt later rendering.
        pose.m_85849_();
        pose.m_85849_();
    }

    private static void corner(VertexConsumer b, Matrix4f p, Matrix3f n,
                               float x, float y, float z, float u, float v) {
        // 15728880: full-bright packed light
        b.m_252986_(p, x, y, z).m_6122_(255, 255, 255, 255).m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_252939_(n, 0f, 0f, 1f).m_5752_();
    }
}
