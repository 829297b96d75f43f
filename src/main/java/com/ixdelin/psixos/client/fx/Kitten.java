package com.ixdelin.psixos.client.fx;

import com.ixdelin.psixos.net.LookedAtPacket;
import com.ixdelin.psixos.net.PsixosNetwork;
import com.ixdelin.psixos.sound.PsixosSounds;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * A kitten billboard that keeps calling out to the player. Standing near it long
 * enough reports its position to the server, after which it goes away.
 */
public final class Kitten {
    /**
     * Shared state: at most one kitten exists at a time. A null at means none, and the other
     * fields are then meaningless.
     */
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("psixos", "textures/entity/kitten.png");

    private static final int LIFETIME = 900;          // it doesn't stay forever
    private static final double REACH = 3.2;          // close enough to count as looking
    private static final int STAY_TICKS = 100;        // five seconds of proper looking
    private static final int CALL_EVERY = 45;         // how often it calls
    private static final float SIZE = 1.6f;

    /** Ticks after spawning during which looking does not count yet. */
    private static final int GRACE = 30;

    /** Ticks it lingers after being reported (0.15 s). */
    private static final int LEAVING = 3;

    private static Vec3 at;
    private static int left;    // ticks of life remaining
    private static int stayed;  // ticks of proper looking so far
    private static int leaving; // ticks until it disappears after being reported

    private Kitten() {}

    public static void reset() {
        at = null;
        left = 0;
        stayed = 0;
        leaving = 0;
    }

    public static boolean active() {
        return at != null;
    }

    /**
     * Replaces any kitten already showing and restarts its full lifetime and look count.
     */
    public static void begin(Vec3 spot) {
        at = spot;
        left = LIFETIME;
        stayed = 0;
        leaving = 0;
    }

    public static void tick() {
        if (at == null) return;

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // left also drops during the leaving phase, so running out of lifetime can cut the leave
        // short.
        if (player == null || --left <= 0) { reset(); return; }

        // Once reported it stays silent and ignores distance. LEAVING is 3 ticks, 0.15 s at 20
        // ticks per second.
        if (leaving > 0) {
            if (--leaving == 0) reset();
            return;
        }

        // Calling happens before the grace check, so it calls during the grace period too.
        call(mc);

        // Looking only counts after the grace period.
        if (LIFETIME - left < GRACE) return;

        // The player has to stay within REACH; stepping away starts the count over.
        boolean close = player.m_20182_().m_82557_(at) <= REACH * REACH;
        // Any tick outside REACH zeroes the count, so the 100 ticks must be unbroken.
        if (!close) { stayed = 0; return; }
        if (++stayed < STAY_TICKS) return;

        // Looked at long enough: report the position to the server.
        PsixosNetwork.CHANNEL.sendToServer(new LookedAtPacket(at.f_82479_, at.f_82480_, at.f_82481_));
        // Every later tick returns at the leaving branch before reaching the send, so the packet
        // goes out once per kitten.
        leaving = LEAVING;
    }

    private static void call(Minecraft mc) {
        if (mc.f_91073_ == null || stayed > 0) return; // it shuts up once it has your eye
        // left counts down from 900, so the first call comes at left = 855, 45 ticks after begin.
        if (left % CALL_EVERY != 0) return;

        // Sound comes from 0.4 above the spot. With a random float in [0, 1), the pitch falls in
        // 0.94 to 1.06.
        mc.f_91073_.m_7785_(at.f_82479_, at.f_82480_ + 0.4, at.f_82481_, PsixosSounds.CAT_CALL.get(),
                SoundSource.NEUTRAL, 1.1f, 0.94f + mc.f_91073_.f_46441_.m_188501_() * 0.12f, false);
    }

    // — render —

    public static void render(PoseStack pose, MultiBufferSource.BufferSource buffers, Vec3 camera) {
        if (at == null) return;

        RenderType layer = RenderType.m_110431_(TEXTURE);
        VertexConsumer buffer = buffers.m_6299_(layer);

        pose.m_85836_();
        pose.m_85837_(at.f_82479_ - camera.f_82479_, at.f_82480_ - camera.f_82480_, at.f_82481_ - camera.f_82481_);

        // Billboard: always face the camera.
        pose.m_252781_(Minecraft.m_91087_().m_91290_().m_253208_());
        // Mirrored horizontally so the texture reads the right way round.
        pose.m_85841_(-1f, 1f, 1f);

        Matrix4f m = pose.m_85850_().m_252922_();
        Matrix3f n = pose.m_85850_().m_252943_();

        float half = SIZE / 2f;
        corner(buffer, m, n, -half, 0f, 0f, 1f);
        corner(buffer, m, n, half, 0f, 1f, 1f);
        corner(buffer, m, n, half, SIZE, 1f, 0f);
        corner(buffer, m, n, -half, SIZE, 0f, 0f);

        pose.m_85849_();
        buffers.m_109912_(layer);
    }

    private static void corner(VertexConsumer buffer, Matrix4f pose, Matrix3f normal,
                               float x, float y, float u, float v) {
        // The light value 15 << 20 | 15 << 4 puts 240 into each 16-bit half.
        buffer.m_252986_(pose, x, y, 0.0f)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(15 << 20 | 15 << 4) // full bright
                .m_252939_(normal, 0f, 0f, 1f)
                .m_5752_();
    }
}
