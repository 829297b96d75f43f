package com.ixdelin.psixos.client.fx;

import com.ixdelin.psixos.net.PsixosNetwork;
import com.ixdelin.psixos.net.SwallowedPacket;
import com.ixdelin.psixos.sound.PsixosSounds;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Random;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * A black square that crawls and lurches towards its prey's eyes, drags the
 * gaze of whoever is near onto itself, and swallows the prey's screen in
 * static when it arrives. It is drawn as a flat rectangle projected from its
 * position in the world, not as geometry.
 */
public final class BlackSquare {

    /** Edge length in blocks. */
    private static final float SIZE = 2.4f;

    private static final double START_RANGE = 26.0;

    /** Most it closes per tick while crawling. */
    private static final double SPEED = 0.09;

    /** Distance from the eye at which it has arrived. */
    private static final double CLOSEST = 0.7;

    /** Ticks of static once it arrives. */
    private static final int SWALLOW = 44;

    /** Players within this distance of the square have their view dragged onto it. */
    private static final double WITNESS_RANGE = 48.0;
    private static final float PULL = 0.13f;

    /** Ticks between one lurch and the next. */
    private static final int LURCH_MIN = 24;
    private static final int LURCH_MAX = 70;

    private static Vec3 at;
    private static int left;

    /** Entity id of the player it is coming for. */
    private static int prey = -1;

    /** Ticks a caught square lingers on an onlooker's screen. */
    private static final int SIT = 40;
    private static int sitting;

    /** Counts down to the square taking its next step. */
    private static int untilLurch;

    /** Ticks it holds still after a lurch. */
    private static int frozen;
    /** Drives the pulse and sway of the crawl. */
    private static float phase;

    /** Ticks of static left after it has arrived. */
    private static int swallowed;

    private static final Random NOISE = new Random();

    private BlackSquare() {
    }

    public static void reset() {
        at = null;
        left = 0;
        untilLurch = 0;
        frozen = 0;
        phase = 0;
        swallowed = 0;
        prey = -1;
        sitting = 0;
    }

    public static boolean active() {
        // && binds tighter than ||, so this is true for a placed square with time left, or while
        // the static is running.
        return at != null && left > 0 || swallowed > 0;
    }

    public static boolean swallowing() {
        return swallowed > 0;
    }

    public static void begin(int preyId, Vec3 start) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        // A second begin while a square or its static is running is ignored.
        if (active()) return;
        prey = preyId;
        at = start;

        // Lifetime cap of 600 ticks; a square that has not arrived by then vanishes.
        left = 600;
        untilLurch = LURCH_MIN;
        mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(PsixosSounds.SQUARE_NEAR.get(), 0.9f, 1f));
        frozen = 0;
        phase = 0;
        sitting = 0;
    }

    /** On an onlooker's client the square shows where it caught its prey, briefly. */
    public static void caught(int preyId, Vec3 spot) {
        Minecraft mc = Minecraft.m_91087_();
        // The prey's own client ignores this. It ends through swallow instead. On an onlooker this
        // replaces whatever square was showing.
        if (mc.f_91074_ == null || mc.f_91074_.m_19879_() == preyId) return;
        at = spot;
        left = SIT;
        sitting = SIT;
    }

    private static boolean mine(Minecraft mc) {
        return mc.f_91074_ != null && mc.f_91074_.m_19879_() == prey;
    }

    public static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        // The static counts down on its own, whatever else is going on.
        if (swallowed > 0) {
            // While the static runs nothing else moves; swallow has already cleared the square.
            swallowed--;
            return;
        }
        if (!active()) return;
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            reset();
            return;
        }
        // left is set to SIT alongside sitting, so a caught square ends after 40 ticks whichever
        // counter reaches zero first.
        if (--left <= 0) {
            reset();
            return;
        }

        if (sitting > 0) {
            if (--sitting == 0) reset();
            return;
        }

        // If the prey cannot be found in the level, the square vanishes.
        Entity subject = mine(mc) ? mc.f_91074_ : mc.f_91073_.m_6815_(prey);
        if (subject == null) {
            reset();
            return;
        }
        Vec3 eye = subject.m_146892_();
        double distance = eye.m_82546_(at).m_82553_();
        // On an onlooker's client the square waits here without swallowing until left runs out. The
        // sideways wobble keeps a capped crawl a hair outside CLOSEST, hence the small tolerance.
        if (distance <= CLOSEST + 0.01) {
            if (mine(mc)) swallow();
            return;
        }

        phase += 0.1f;
        advance(mc, eye, distance);

        // Kept at the height of the prey's eyes.
        at = new Vec3(at.f_82479_, eye.f_82480_, at.f_82481_);

        // Squared distances avoid a square root; 48 squared is 2304.
        if (mine(mc) || mc.f_91074_.m_146892_().m_82557_(at) < WITNESS_RANGE * WITNESS_RANGE) {
            pullGaze(mc, mc.f_91074_.m_146892_());
        }
    }

    private static void swallow() {
        at = null;
        left = 0;
        swallowed = SWALLOW;

        // Tells the server the square has reached its prey.
        PsixosNetwork.CHANNEL.sendToServer(new SwallowedPacket());
    }

    /** Crawls towards the eye in uneven pulses, swaying side to side, with a lurch now and then. */
    private static void advance(Minecraft mc, Vec3 eye, double distance) {
        if (frozen > 0) {
            frozen--;
            return;
        }
        if (--untilLurch <= 0) {
            lurch(mc, eye, distance);
            return;
        }

        if (distance <= CLOSEST) return;
        Vec3 towards = eye.m_82546_(at).m_82541_();
        // Perpendicular to towards in the horizontal plane. Its length is the horizontal part of
        // towards, not 1.
        Vec3 side = new Vec3(-towards.f_82481_, 0, towards.f_82479_);

        // urgency ranges from 0.45 to 1.0, so a normal step is 0.0405 to 0.09 blocks.
        double urgency = 0.45 + 0.55 * Math.abs(Math.sin(phase * 0.7f));
        // Capped at distance - CLOSEST so a crawl never passes the arrival distance.
        double closing = Math.min(SPEED * urgency, distance - CLOSEST);

        // Sideways wobble of up to ±0.055 per tick; it swings both ways rather than drifting.
        double wander = Math.sin(phase * 1.9f) * 0.055;

        at = at.m_82549_(towards.m_82490_(closing)).m_82549_(side.m_82490_(wander));
    }

    /** A sudden step forward and sideways, followed by a pause. */
    private static void lurch(Minecraft mc, Vec3 eye, double distance) {
        Vec3 towards = eye.m_82546_(at).m_82541_();
        Vec3 side = new Vec3(-towards.f_82481_, 0, towards.f_82479_);
        // The roll adds 0 to 1.4, giving 1.6 to 3.0 blocks. It is capped at what is left before
        // CLOSEST, and Math.max keeps the step from going backwards when already inside that
        // distance.
        double step = Math.min(1.6 + mc.f_91073_.f_46441_.m_188500_() * 1.4,
                Math.max(0, distance - CLOSEST));
        double across = (mc.f_91073_.f_46441_.m_188500_() - 0.5) * 3.4;
        at = at.m_82549_(towards.m_82490_(step)).m_82549_(side.m_82490_(across));
        // The next lurch is counted from LURCH_MIN plus a roll bounded by LURCH_MAX - LURCH_MIN.
        frozen = 6 + mc.f_91073_.f_46441_.m_188503_(14);
        untilLurch = LURCH_MIN + mc.f_91073_.f_46441_.m_188503_(LURCH_MAX - LURCH_MIN);
    }

    /** Static over the whole screen while swallowed: a darkening fill with horizontal streaks. */
    private static void noise(GuiGraphics graphics) {
        int width = graphics.m_280182_();
        int height = graphics.m_280206_();
        // Ramps from 0 to 1 over the first 10 ticks of static. Alpha goes from 200 to 255: at
        // swallowed 44 it is 200, and from 34 down it is fully opaque black.
        float fade = Mth.m_14036_((SWALLOW - swallowed) / (float) 10, 0f, 1f);
        int alpha = (int) (200 + 55 * fade);
        graphics.m_280509_(0, 0, width, height, alpha << 24);

        // Reseeded every two ticks, so each pattern holds for a moment before moving on.
        NOISE.setSeed(swallowed / 2);
        for (int i = 0; i < 14; i++) {
            int y = NOISE.nextInt(height);
            int thickness = 1 + NOISE.nextInt(9);
            // Shifts of -20 to 20 slide the streaks past the screen edges.
            int shift = NOISE.nextInt(41) - 20;
            boolean band = NOISE.nextFloat() < 0.18f;
            int shade = band ? 0x33ffffff : 0xcc000000;
            graphics.m_280509_(shift, y, width + shift, y + thickness, shade);
        }
        // Every 7th tick a faint band crosses a third of the way down.
        if (swallowed % 7 == 0) {
            int y = height / 3;
            int shift = NOISE.nextInt(61) - 30;
            graphics.m_280509_(shift, y, width + shift, y + 18, 0x22ffffff);
        }
    }

    /** Turns the local player's view a step towards the square. */
    private static void pullGaze(Minecraft mc, Vec3 eye) {
        Vec3 to = at.m_82546_(eye);
        double horizontal = Math.sqrt(to.f_82479_ * to.f_82479_ + to.f_82481_ * to.f_82481_);
        // Converted to degrees and offset by 90 to fit the yaw convention that the player's
        // rotation uses.
        float yaw = (float) (Mth.m_14136_(to.f_82481_, to.f_82479_) * (180 / Math.PI)) - 90f;
        // Negated because upward is negative pitch.
        float pitch = (float) -(Mth.m_14136_(to.f_82480_, horizontal) * (180 / Math.PI));
        mc.f_91074_.m_146922_(Mth.m_14189_(PULL, mc.f_91074_.m_146908_(), yaw));
        mc.f_91074_.m_146926_(Mth.m_14189_(PULL, mc.f_91074_.m_146909_(), pitch));
    }

    public static void render(GuiGraphics graphics) {
        if (swallowed > 0) {
            noise(graphics);
            return;
        }
        if (at == null || left <= 0) return;
        Minecraft mc = Minecraft.m_91087_();
        Camera camera = mc.f_91063_.m_109153_();
        Vec3 rel = at.m_82546_(camera.m_90583_());

        /*
         * Pinhole projection onto the camera axes, with the focal length taken
         * from the vertical field of view, then drawn as a flat black rectangle.
         */
        Vector3f look = camera.m_253058_();
        Vector3f up = camera.m_253028_();
        Vector3f leftAxis = camera.m_252775_();

        double depth = rel.f_82479_ * look.x() + rel.f_82480_ * look.y() + rel.f_82481_ * look.z();
        // Behind the camera or almost on its plane. Dividing by such a depth would mirror or blow
        // up the rectangle.
        if (depth < 0.1) return;
        // Negated because leftAxis points left while screen x grows to the right.
        double across = -(rel.f_82479_ * leftAxis.x() + rel.f_82480_ * leftAxis.y() + rel.f_82481_ * leftAxis.z());
        double rising = rel.f_82479_ * up.x() + rel.f_82480_ * up.y() + rel.f_82481_ * up.z();

        int screenW = graphics.m_280182_();
        int screenH = graphics.m_280206_();
        double fov = mc.f_91066_.m_231837_().m_231551_();
        // Focal length in pixels. With fov 70 and height 480: 240 / tan 35° ≈ 342.8.
        double focal = (screenH / 2.0) / Math.tan(Math.toRadians(fov) / 2.0);

        int cx = (int) Math.round(screenW / 2.0 + across / depth * focal);
        int cy = (int) Math.round(screenH / 2.0 - rising / depth * focal);
        // Half the edge on screen. At depth 10 with a focal length of 342.8: 2.4 / 10 × 342.8 / 2
        // ≈ 41 px.
        int half = (int) Math.round(SIZE / depth * focal / 2.0);
        if (half < 1) return;

        // Depth test off so earlier drawing cannot hide the square; it is turned back on for
        // whatever draws next.
        RenderSystem.disableDepthTest();
        graphics.m_280509_(cx - half, cy - half, cx + half, cy + half, 0xff000000);
        RenderSystem.enableDepthTest();
    }

}
