package com.ixdelin.psixos.client.fx;

import com.ixdelin.psixos.client.ClientSanity;
import com.ixdelin.psixos.sound.PsixosSounds;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/**
 * Makes menu widgets start to fail. Every bound widget slowly rocks about its
 * top centre, with a strength that follows the sanity level. Hovering a widget
 * builds up stress: it cracks, and once the stress is full it breaks loose,
 * falls to the bottom of the screen, bounces and comes to rest there, shaking
 * the whole screen on impact.
 *
 * <p>Transforms are pushed and popped around every widget, so nothing leaks
 * into the rest of the screen.
 *
 * Adding the effect to a screen is a three-call pattern:
 * <pre>
 *   GuiDecay.bind(this);                 // once, at the end of init()
 *   GuiDecay.before(button, pose);       // start of button.render(...)
 *   GuiDecay.after(button, graphics);    // end of button.render(...)
 * </pre>
 */
public final class GuiDecay {

    /**
     * Drawn over a widget with an alpha that follows its stress, stretched to the widget's size.
     */
    private static final ResourceLocation CRACKS = new ResourceLocation("psixos", "textures/gui/cracks.png");

    /**
     * GUI pixels per second squared. Positive y is down the screen.
     */
    private static final float GRAVITY = 1500f;
    /** Vertical coefficient of restitution on each bounce. */
    private static final float BOUNCE = 0.34f;
    /** Below this upward speed a piece is considered to have come to rest. */
    private static final float REST_SPEED = 90f;
    /** Peak rotation, in degrees, at full strength. */
    private static final float MAX_TILT = 7f;
    /** Seconds of being hovered before a piece breaks loose. */
    private static final float BREAK_TIME = 0.55f;
    /** How far the screen lurches, in GUI pixels, when something hits the floor. */
    private static final float IMPACT_SHAKE = 3.4f;
    /** How fast the screen lurch dies away, per second. */
    private static final float SHAKE_DECAY = 7f;

    /**
     * Falling and stress state for one bound widget. x and y are offsets added to where the widget
     * is drawn, so 0, 0 means in place. phase and spin are fixed when the piece is created.
     */
    private static final class Piece {
        final float phase = RANDOM.m_188501_() * 6.2831855f;
        final float spin = (RANDOM.m_188501_() - 0.5f) * 240f;
        float stress;
        boolean falling, rested, creaked, thudded;
        float x, y, vx, vy, rotation;
        /** When stress was last stepped, 0 before the first time. */
        long stepped;
    }

    /**
     * Keyed by screen class and child index rather than by widget object. A piece keeps its state
     * when init() rebuilds the widgets and bind() runs again.
     */
    private static final Map<String, Piece> PIECES = new HashMap<>();
    /**
     * Compared by reference, so two widgets that are equal still get separate keys.
     */
    private static final IdentityHashMap<AbstractWidget, String> KEYS = new IdentityHashMap<>();
    private static final RandomSource RANDOM = RandomSource.m_216327_();
    private static long lastFrame;
    /** Pieces that have come to rest, so they can pile up above their floor. */
    private static int landed;
    /** Whole-screen lurch, in GUI pixels. Set on impact, decays every frame. */
    private static float shake;
    /** Whether a pose was pushed that still has to be popped. */
    private static boolean pushedWidget, pushedScreen;

    private GuiDecay() {}

    /**
     * Clears the push flags without popping anything. Only call it when no before/after or
     * shakeScreen/steadyScreen pair is open.
     */
    public static void reset() {
        PIECES.clear();
        KEYS.clear();
        landed = 0;
        shake = 0f;
        pushedWidget = pushedScreen = false;
    }

    /** 0 = no effect, 1 = full strength. */
    public static float strength() {
        return ClientSanity.intensity(70f, 100f);
    }

    /**
     * Keys every widget on {@code screen} by its position in the child list.
     * That index is stable from frame to frame, so a piece that fell off stays
     * mapped to the same button.
     */
    public static void bind(Screen screen) {
        // Drops the old widget objects so they are no longer stepped. Their pieces stay in PIECES
        // under the same keys.
        KEYS.clear();
        String prefix = screen.getClass().getName() + "#";
        int index = 0;
        for (GuiEventListener child : screen.m_6702_()) {
            if (child instanceof AbstractWidget widget) KEYS.put(widget, prefix + index);
            index++;
        }
    }

    /**
     * Steps the physics of every loose piece. Call once per frame before any
     * widget renders.
     */
    public static void advance() {
        long now = Util.m_137550_();
        // The first frame steps nothing. After a stall the step is capped at 80 ms so a piece
        // cannot pass far through the floor in one step.
        float dt = lastFrame == 0 ? 0f : Math.min(0.08f, (now - lastFrame) / 1000f);
        lastFrame = now;
        // Below the threshold every loose piece is forgotten. When strength comes back, the
        // widgets start again in place.
        if (strength() < 0.02f) {
            if (!PIECES.isEmpty()) { PIECES.clear(); landed = 0; }
            shake = 0f;
            return;
        }
        // Impacts leave the whole interface drifting, then it settles.
        shake = Math.max(0f, shake - SHAKE_DECAY * dt * Math.max(1f, shake));

        // The floor is 6 GUI pixels above the bottom of the screen.
        float floor = Minecraft.m_91087_().m_91268_().m_85446_() - 6f;
        // Only widgets bound to the current screen are stepped. Pieces for other screens stay
        // frozen.
        for (Map.Entry<AbstractWidget, String> bound : KEYS.entrySet()) {
            Piece piece = PIECES.get(bound.getValue());
            if (piece == null || !piece.falling || piece.rested) continue;
            fall(piece, bound.getKey(), floor, dt);
        }
    }

    /**
     * Velocity is updated before position, so each step already moves the piece at the new speed.
     */
    private static void fall(Piece piece, AbstractWidget widget, float floor, float dt) {
        piece.vy += GRAVITY * dt;
        piece.y += piece.vy * dt;
        piece.x += piece.vx * dt;
        piece.rotation += piece.spin * dt;

        // The piece's own widget-relative origin is its top-left, so the resting
        // height accounts for the height and for every piece already lying down.
        float rest = floor - widget.m_252907_() - widget.m_93694_() - Math.min(landed, 7) * 2.5f;
        // Example: floor 234, widget top 100, height 20, 3 pieces landed gives rest = 234 - 100 -
        // 20 - 7.5 = 106.5. The pile adds at most 7 * 2.5 = 17.5.
        if (piece.y < rest) return;

        piece.y = rest;
        // The crash plays on the first impact only, not on each bounce.
        if (!piece.thudded) {
            piece.thudded = true;
            play(PsixosSounds.GUI_CRASH.get(), 0.85f, 0.94f);
        }
        // The bounce sends the piece up at 34% of its landing speed. A landing at 600 leaves 204
        // upward, which is above REST_SPEED, so it bounces again.
        piece.vy = -piece.vy * BOUNCE;
        piece.vx *= 0.5f;
        // Each impact adds IMPACT_SHAKE, but the total is capped at 3.4 * 1.6 = 5.44 pixels.
        shake = Math.min(IMPACT_SHAKE * 1.6f, shake + IMPACT_SHAKE);
        if (Math.abs(piece.vy) < REST_SPEED) {
            piece.rested = true;
            piece.rotation = (RANDOM.m_188501_() - 0.5f) * 72f;
            // landed only returns to zero through reset or when strength drops away.
            landed++;
        }
    }

    private static void play(SoundEvent sound, float volume, float pitch) {
        Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119755_(sound, pitch + (RANDOM.m_188501_() - 0.5f) * 0.1f, volume));
    }

    /**
     * Shifts the whole menu by a decaying wobble. Call before the screen's own
     * {@code render}, and pass the same pose to {@link #steadyScreen} right
     * after it, so everything the screen draws moves as one.
     */
    public static void shakeScreen(PoseStack pose) {
        // Nothing is pushed below 0.05, so the matching steadyScreen call pops nothing.
        if (shake < 0.05f) return;
        // t grows by 1 every 26 ms, so the horizontal sine repeats about every 163 ms.
        float t = Util.m_137550_() / 26f;
        pose.m_85836_();
        pose.m_252880_(Mth.m_14031_(t) * shake, Mth.m_14089_(t * 1.37f) * shake * 0.6f, 0f);
        pushedScreen = true;
    }

    /** Undoes {@link #shakeScreen}. A no-op when nothing was pushed. */
    public static void steadyScreen(PoseStack pose) {
        if (!pushedScreen) return;
        pose.m_85849_();
        pushedScreen = false;
    }

    /** Pushes the widget's tremor transform. Always pair with {@link #after}. */
    public static void before(AbstractWidget widget, PoseStack pose) {
        // On an early return pushedWidget stays false, and after() then neither pops nor draws
        // cracks. Only one widget transform can be open at a time.
        if (strength() < 0.02f) return;
        Piece piece = pieceFor(widget);
        if (piece == null) return;
        float pivotX = widget.m_252754_() + widget.m_5711_() / 2f;
        float pivotY = widget.m_252907_();
        // A loose piece uses its accumulated spin. Otherwise the widget rocks, and stress raises
        // the rocking up to 3.2x: 7 * 1 * 3.2 = 22.4 degrees at full strength and full stress.
        float tilt = piece.falling
                ? piece.rotation
                : Mth.m_14031_(Util.m_137550_() / 240f + piece.phase) * MAX_TILT * strength()
                        * (1f + piece.stress * 2.2f);
        pose.m_85836_();
        pushedWidget = true;
        // The fall offset is applied first. The tilt then turns about the widget's top centre.
        pose.m_252880_(piece.x, piece.y, 0f);
        pose.m_252880_(pivotX, pivotY, 0f);
        pose.m_252781_(Axis.f_252403_.m_252977_(tilt));
        pose.m_252880_(-pivotX, -pivotY, 0f);
    }

    /** Pops the transform and paints the cracking overlay. */
    public static void after(AbstractWidget widget, GuiGraphics graphics) {
        if (!pushedWidget) return;
        Piece piece = pieceFor(widget);
        // Cracks are drawn before the pop, so they move with the widget. A falling piece shows
        // none.
        if (piece != null && piece.stress > 0.05f && !piece.falling) {
            drawCracks(widget, graphics, piece.stress);
        }
        graphics.m_280168_().m_85849_();
        pushedWidget = false;
    }

    private static void drawCracks(AbstractWidget widget, GuiGraphics graphics, float stress) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // The shader colour is reset to opaque afterwards so later draws are not faded.
        RenderSystem.setShaderColor(1f, 1f, 1f, Math.min(1f, stress));
        graphics.m_280411_(CRACKS, widget.m_252754_(), widget.m_252907_(),
                widget.m_5711_(), widget.m_93694_(), 0f, 0f, 64, 64, 64, 64);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();
    }

    /**
     * Every call steps stress by the time since the last one, so the before() and after() of one
     * render together step it by one frame's time, whatever the frame rate.
     */
    private static Piece pieceFor(AbstractWidget widget) {
        String key = KEYS.get(widget);
        if (key == null) return null;
        Piece piece = PIECES.computeIfAbsent(key, k -> new Piece());
        if (piece.falling) return piece;

        // Real time since the last step, capped at 80 ms as in advance().
        long now = Util.m_137550_();
        float dt = piece.stepped == 0 ? 0f : Math.min(0.08f, (now - piece.stepped) / 1000f);
        piece.stepped = now;
        if (widget.m_274382_()) {
            // Full stress takes BREAK_TIME, 0.55 s of hovering.
            piece.stress += dt / BREAK_TIME;
            if (!piece.creaked) {
                piece.creaked = true;
                play(PsixosSounds.GUI_CRACK.get(), 0.7f, 1f);
            }
            if (piece.stress >= 1f) {
                piece.falling = true;
                // The piece leaves with a small random sideways speed and a slight downward push
                // of 20.
                piece.vx = (RANDOM.m_188501_() - 0.5f) * 40f;
                piece.vy = 20f;
            }
        } else {
            // Stress does not clear the instant you look away; it bleeds off.
            piece.stress = Math.max(piece.stress * 0.18f, piece.stress - dt * 0.35f);
            // The drain of 0.35 a second takes a full-stress piece back to zero in about 2.9 s.
            // The creak can play again once stress is below 0.2.
            if (piece.stress < 0.2f) piece.creaked = false;
        }
        return piece;
    }
}
