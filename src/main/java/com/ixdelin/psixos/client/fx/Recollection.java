package com.ixdelin.psixos.client.fx;

import com.ixdelin.psixos.client.ClientSanity;
import com.ixdelin.psixos.sanity.Stage;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/**
 * Now and then captures the screen and, some time later, flashes the capture
 * back with a shadow figure standing in it. At PSYCHOSIS or deeper several
 * captures are taken and played back as a short sequence in which the figure
 * comes closer.
 */
public final class Recollection {

    private static final ResourceLocation FIGURE =
            new ResourceLocation("psixos", "textures/gui/shadow_figure.png");

    private static final RandomSource RANDOM = RandomSource.m_216327_();

    private static final int TAPE = 3;
    /**
     * 90 ticks between the captures of one tape.
     */
    private static final int BETWEEN = 18 * 5;
    private static final int SHOW_TICKS = 16;
    /** Ticks each captured frame is held during sequence playback. */
    private static final int TAPE_FRAME = 7;

    /** One texture slot per captured frame. */
    private static final ResourceLocation[] SLOT = new ResourceLocation[TAPE];
    /**
     * shot[i] is non-null only while SLOT[i] is registered. release() undoes both together.
     */
    private static final DynamicTexture[] shot = new DynamicTexture[TAPE];
    private static final float[] figureX = new float[TAPE];
    private static final float[] figureScale = new float[TAPE];

    /**
     * Number of frames captured into the current tape, 0..TAPE.
     */
    private static int taken;
    private static boolean armed;
    /**
     * Ticks before the first random capture can happen. Restored by reset.
     */
    private static int cooldown = 600;
    private static int delay;
    private static int showing;
    private static int nextShot;
    private static boolean requestCapture;
    private static boolean forced;

    static {
        for (int i = 0; i < TAPE; i++) {
            SLOT[i] = new ResourceLocation("psixos", "recollection_" + i);
        }
    }

    public static void reset() {
        release();
        armed = false;
        forced = false;
        requestCapture = false;
        taken = 0;
        cooldown = 600;
        delay = 0;
        showing = 0;
        nextShot = 0;
    }

    /** Three frames at PSYCHOSIS or deeper, otherwise one. */
    private static int wanted() {
        return ClientSanity.stage().atLeast(Stage.PSYCHOSIS) ? TAPE : 1;
    }

    public static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            reset();
            return;
        }

        // Playing back: count down, then free the captures.
        if (showing > 0) {
            // When playback ends, the captures are freed and taken and armed are cleared.
            if (--showing == 0) {
                release();
            }
            return;
        }

        // Filling the tape: request the next capture after the gap.
        if (taken > 0 && taken < wanted()) {
            // Fills the tape to wanted() frames, one every BETWEEN ticks. Random triggers are
            // skipped meanwhile.
            if (--nextShot <= 0) {
                requestCapture = true;
            }
            return;
        }

        if (armed) {
            if (--delay <= 0) {
                // A sequence plays for 63 ticks, nine TAPE_FRAME steps. A single capture shows for
                // SHOW_TICKS.
                showing = taken > 1 ? 63 : SHOW_TICKS;
            }
            return;
        }

        if (cooldown > 0) {
            cooldown--;
            return;
        }

        // Random chance to start a new capture, scaled by how deep the player is.
        float depth = ClientSanity.intensity(62.0F, 100.0F);
        // Below 0.02 depth no capture is started. Above it, the chance is 0.004 * depth per tick.
        if (depth < 0.02F) {
            return;
        }
        if (RANDOM.m_188501_() < 0.004F * depth) {
            requestCapture = true;
        }
    }

    /** Called once per rendered frame. */
    public static void onRenderFrame(GuiGraphics graphics) {
        // tick only sets the flag. The screen is read here, once per request.
        if (requestCapture) {
            requestCapture = false;
            capture();
        }
        if (showing > 0) {
            show(graphics);
        }
    }

    private static void capture() {
        Minecraft mc = Minecraft.m_91087_();
        RenderTarget target = mc.m_91385_();
        if (target.f_83915_ <= 0 || target.f_83916_ <= 0) {
            return;
        }

        int index = taken;
        // Requests beyond TAPE frames are ignored.
        if (index >= TAPE) {
            return;
        }
        if (index == 0) {
            release(); // a brand-new tape always overwrites the last one
        }

        // The image matches the main target's size.
        NativeImage image = new NativeImage(target.f_83915_, target.f_83916_, false);
        RenderSystem.bindTexture(target.m_83975_());
        image.m_85045_(0, true);
        // The framebuffer comes back upside down.
        image.m_85122_();

        shot[index] = new DynamicTexture(image);
        mc.m_91097_().m_118495_(SLOT[index], shot[index]);

        // Later frames put the figure nearer the centre and larger.
        float progress = index / (float) (TAPE - 1);
        // progress is 0, 0.5 and 1 for frames 0..2. x moves from a random 0.16..0.84 to the
        // centre, and scale goes 0.30, 0.61, 0.92. A single capture uses frame 0's values.
        figureX[index] = Mth.m_14179_(progress, 0.16F + RANDOM.m_188501_() * 0.68F, 0.5F);
        figureScale[index] = Mth.m_14179_(progress, 0.30F, 0.92F);
        taken = index + 1;
        nextShot = BETWEEN;

        if (taken >= wanted()) {
            armed = true;
            // Forced playback follows after 40 ticks, otherwise after 400 ticks plus a random
            // amount. Forcing applies to one tape only.
            delay = forced ? 40 : 20 * 20 + RANDOM.m_188503_(45 * 20);
            // At least 2400 ticks before the next random capture.
            cooldown = 2 * 60 * 20 + RANDOM.m_188503_(2 * 60 * 20);
            forced = false;
        }
    }

    private static void show(GuiGraphics graphics) {
        if (taken == 0) {
            return;
        }

        int width = graphics.m_280182_();
        int height = graphics.m_280206_();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        int index = pick();
        if (shot[index] == null) {
            return;
        }

        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, fade());
        graphics.m_280411_(SLOT[index], 0, 0, width, height, 0, 0, 1, 1, 1, 1);

        drawFigure(graphics, width, height, index);

        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.disableBlend();
    }

    /** Which captured frame to show at this point of the playback. */
    private static int pick() {
        if (taken == 1) {
            return 0;
        }
        // showing counts down from 63, so step goes 9..0 and index = step % 4. An index of 3 is
        // clamped to the last frame. The order is 1,0,2,2,1,0,2,2,1,0.
        int step = showing / TAPE_FRAME;
        int index = step % (taken + 1);
        return Math.min(index, taken - 1);
    }

    private static float fade() {
        if (taken > 1) {
            return 1.0F; // sequences are shown at full opacity
        }
        // A single capture ramps over 3 ticks at each end: showing 16 gives 0, 15 gives 1/3, 13
        // gives 1.
        return Mth.m_14036_(Math.min(showing, SHOW_TICKS - showing) / 3.0F, 0.0F, 1.0F);
    }

    private static void drawFigure(GuiGraphics graphics, int width, int height, int index) {
        // Width is half the height, matching the 64x128 figure texture.
        int h = Math.round(height * figureScale[index]);
        int w = h / 2;

        int x = Math.round(width * figureX[index]) - w / 2;
        // The figure is centred at 62% of the screen height.
        int y = Math.round(height * 0.62F) - h / 2;

        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, fade() * 0.92F);
        graphics.m_280411_(FIGURE, x, y, w, h, 0, 0, 64, 128, 64, 128);
    }

    private static void release() {
        Minecraft mc = Minecraft.m_91087_();
        for (int i = 0; i < TAPE; i++) {
            if (shot[i] != null) {
                // Unregistered from the texture manager before the texture itself is closed.
                mc.m_91097_().m_118513_(SLOT[i]);
                shot[i].close();
                shot[i] = null;
            }
        }
        taken = 0;
        armed = false;
    }

    /** Requests a capture on the next frame, played back shortly after. */
    public static void force() {
        requestCapture = true;
        forced = true;
    }

    private Recollection() {
    }
}
