/*
 * Keeps up to 16 stationary figures on the ground around the local player and draws them as dark
 * camera-facing quads. tick() clears everything when the sanity stage is below PSYCHOSIS or there
 * is no player or level. Otherwise it ages and culls the figures, then places up to two new ones
 * on footing it finds. render() draws the shared list in one batch. Each figure's wobble comes
 * from the frame time and its list index, so removing a figure shifts the motion of those after
 * it.
 */
package com.ixdelin.psixos.client.fx;

import com.ixdelin.psixos.client.ClientSanity;
import com.ixdelin.psixos.sanity.Stage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Shadow figures that just stand there, watching, at some distance around the
 * player. They never move toward the player and disappear when the player
 * comes too close.
 */
public final class Onlookers {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("psixos", "textures/gui/shadow_figure.png");

    /**
     * COUNT caps the list, and NEAR and FAR bound the spawn radius around the player's position.
     */
    private static final int COUNT = 16;
    private static final double NEAR = 9.0;
    private static final double FAR = 26.0;

    /** Closer than this they vanish. */
    private static final double VANISH = 7.0;

    /**
     * Lifetime in ticks is LIFE_MIN plus a random value drawn with bound LIFE_MAX - LIFE_MIN,
     * which is 190. PER_TICK limits new figures per tick.
     */
    private static final int LIFE_MIN = 110;
    private static final int LIFE_MAX = 300;
    private static final int PER_TICK = 2;

    /**
     * The quad spans x from -WIDTH/2 to WIDTH/2 and y from 0 up to HEIGHT, in blocks.
     */
    private static final float HEIGHT = 1.95F;
    private static final float WIDTH = 0.975F;

    private static final class Ghost {
        final Vec3 at;
        int left;

        Ghost(Vec3 at, int left) {
            this.at = at;
            this.left = left;
        }
    }

    /**
     * tick() writes this list and render() reads it; list order also sets each figure's wobble
     * phase.
     */
    private static final List<Ghost> standing = new ArrayList<>();

    public static void reset() {
        standing.clear();
    }

    public static boolean active() {
        return ClientSanity.stage().atLeast(Stage.PSYCHOSIS);
    }

    public static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        if (!active() || mc.f_91074_ == null || mc.f_91073_ == null) {
            if (!standing.isEmpty()) {
                standing.clear();
            }
            return;
        }

        Vec3 origin = mc.f_91074_.m_20182_();

        // A figure is dropped when its life runs out, or when the distance test, compared against
        // 49 (VANISH squared) or 1600, fires; walking up to one or far away removes it.
        double gone = 1600.0D;
        standing.removeIf(g -> {
            g.left--;
            return g.left <= 0
                    || g.at.m_82557_(origin) < VANISH * VANISH
                    || g.at.m_82557_(origin) > gone;
        });

        // A failed spot search ends spawning for this tick rather than retrying.
        for (int i = 0; i < PER_TICK && standing.size() < COUNT; i++) {
            Vec3 spot = findSpot(mc.f_91073_, origin);
            if (spot == null) {
                break;
            }
            standing.add(new Ghost(spot, LIFE_MIN + mc.f_91073_.f_46441_.m_188503_(LIFE_MAX - LIFE_MIN)));
        }
    }

    /**
     * Tries eight random directions and radii and returns null if none finds footing. A radius
     * draw of 0.5 gives 9 + 0.5 * 17 = 17.5 blocks.
     */
    private static Vec3 findSpot(ClientLevel level, Vec3 origin) {
        for (int attempt = 0; attempt < 8; attempt++) {
            double theta = level.f_46441_.m_188500_() * Math.PI * 2.0D;
            double range = NEAR + level.f_46441_.m_188500_() * (FAR - NEAR);

            double x = origin.f_82479_ + Math.cos(theta) * range;
            double z = origin.f_82481_ + Math.sin(theta) * range;

            // The figure's height comes from the found ground level, not from the player's y.
            BlockPos ground = footing(level, x, (int) Math.floor(origin.f_82480_), z);
            if (ground != null) {
                return new Vec3(x, ground.m_123342_(), z);
            }
        }
        return null;
    }

    /**
     * Scans from 4 above to 8 below aroundY, top down. It returns the first position whose block
     * below passes the solid check and whose own block and the one above both pass the room check,
     * so the highest fitting ledge wins.
     */
    private static BlockPos footing(ClientLevel level, double x, int aroundY, double z) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int dy = 4; dy >= -8; dy--) {
            cursor.m_122169_(Math.floor(x), aroundY + dy, Math.floor(z));
            if (!level.m_46749_(cursor)) {
                continue;
            }
            boolean solid = level.m_8055_(cursor.m_7495_()).m_60804_(level, cursor.m_7495_());
            boolean room = level.m_8055_(cursor).m_247087_()
                    && level.m_8055_(cursor.m_7494_()).m_247087_();
            if (solid && room) {
                return cursor.m_7949_();
            }
        }
        return null;
    }

    public static void render(PoseStack pose, MultiBufferSource.BufferSource buffers, Vec3 camera, float time) {
        if (standing.isEmpty()) {
            return;
        }
        // All figures go into one buffer of a single layer, which is flushed once after the loop.
        RenderType layer = RenderType.m_110431_(TEXTURE);
        VertexConsumer buffer = buffers.m_6299_(layer);

        for (int i = 0; i < standing.size(); i++) {
            draw(pose, buffer, standing.get(i).at, camera, time, i);
        }

        buffers.m_109912_(layer);
    }

    /**
     * Draws one camera-facing figure, shaking slightly in place and now and
     * then slipping sideways for a moment.
     */
    private static void draw(PoseStack pose, VertexConsumer buffer, Vec3 at, Vec3 camera,
                             float time, int index) {
        float shake = jitter(time, index);
        float lag = slip(time, index);

        // Each figure gets its own push and pop, so its camera-relative translation and rotation
        // do not carry over to the next figure.
        pose.m_85836_();
        pose.m_85837_(at.f_82479_ - camera.f_82479_ + shake + lag, at.f_82480_ - camera.f_82480_,
                at.f_82481_ - camera.f_82481_ + shake * 0.6F);
        pose.m_252781_(Minecraft.m_91087_().m_91290_().m_253208_());
        // The x mirror flips the quad after rotation; the corners are listed so that u=0 sits at
        // -half.
        pose.m_85841_(-1.0F, 1.0F, 1.0F);

        Matrix4f matrix = pose.m_85850_().m_252922_();
        Matrix3f normal = pose.m_85850_().m_252943_();

        float half = WIDTH / 2;
        corner(buffer, matrix, normal, -half, 0, 0, 1);
        corner(buffer, matrix, normal, half, 0, 1, 1);
        corner(buffer, matrix, normal, half, HEIGHT, 1, 0);
        corner(buffer, matrix, normal, -half, HEIGHT, 0, 0);

        pose.m_85849_();
    }

    /** A small per-figure tremor, kept tiny so it never reads as walking. */
    private static float jitter(float time, int index) {
        // Two sine waves with amplitudes 0.018 and 0.011 give at most 0.029 blocks of offset. The
        // per-index phase of 2.399 keeps neighbouring figures out of step.
        float phase = index * 2.399F;
        return (float) (Math.sin(time * 37.0D + phase) * 0.018D
                + Math.sin(time * 91.0D + phase * 3.1D) * 0.011D);
    }

    /**
     * Periodically, for a brief moment, the figure is drawn shifted sideways
     * by a per-figure amount.
     */
    private static float slip(float time, int index) {
        // For non-negative time the window cycles from 0 to 3, and the shift applies only while it
        // is at most 0.06. The shift is ((index*37 % 7) - 3) * 0.14: index 0 gives -0.42 and index
        // 1 gives -0.14.
        float window = (time * 1.7F + index * 0.61F) % 3.0F;
        if (window > 0.06F) {
            return 0.0F;
        }
        return ((index * 37 % 7) - 3) * 0.14F;
    }

    /** One corner of a dark, fully lit quad. */
    private static void corner(VertexConsumer buffer, Matrix4f matrix, Matrix3f normal,
                               float x, float y, float u, float v) {
        // Vertex colour 24,24,28 at full alpha tints the texture nearly black; the normal faces +z
        // in the quad's local space.
        buffer.m_252986_(matrix, x, y, 0.0F)
                .m_6122_(24, 24, 28, 255)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(15728880)
                .m_252939_(normal, 0.0F, 0.0F, 1.0F)
                .m_5752_();
    }

    private Onlookers() {
    }
}
