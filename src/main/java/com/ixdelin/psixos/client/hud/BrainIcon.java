package com.ixdelin.psixos.client.hud;

import com.ixdelin.psixos.PsixosClientConfig;
import com.ixdelin.psixos.client.ClientSanity;
import com.ixdelin.psixos.sanity.Stage;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * The Psixos "brain" overlay. Its texture carries the sanity stage; two arrows carry short-term
 * change — the UP arrow shows while sanity is RISING, the DOWN arrow while it is FALLING.
 */
public final class BrainIcon {
    /**
     * One texture per stage index, brain_0 to brain_MAX.
     */
    private static final ResourceLocation[] STAGES = new ResourceLocation[Stage.MAX + 1];
    private static final ResourceLocation UP = new ResourceLocation("psixos", "textures/gui/brain_up.png");
    private static final ResourceLocation DOWN = new ResourceLocation("psixos", "textures/gui/brain_down.png");
    private static final int TEXTURE_SIZE = 16;
    private static final int SIZE = 32;
    /** Source size of brain_up/down.png (drawn at ARROW_SIZE px). */
    private static final int ARROW_TEXTURE_SIZE = 8;
    /** Displayed arrow size. */
    private static final int ARROW_SIZE = 16;

    static {
        for (int i = 0; i < STAGES.length; i++) {
            STAGES[i] = new ResourceLocation("psixos", "textures/gui/brain_" + i + ".png");
        }
    }

    /** Arrow change-window in ticks (20 ticks ≈ 1 s). */
    private static final int WINDOW = 20;
    /** Minimum sanity move that counts as a real rise/fall (dead-zone — ignore metric flicker). */
    private static final float DEAD_ZONE = 0.015f;
    private static float since;
    private static int ticks;
    private static int direction;
    private static float pulse;
    /** Distance from the screen edge for the corner positions. */
    private static final int MARGIN = 6;

    private BrainIcon() {
    }

    public static void reset() {
        since = 0f;
        ticks = 0;
        direction = 0;
        pulse = 0f;
    }

    public static void tick() {
        float now = ClientSanity.raw();
        // since holds the reading at the start of each 20-tick window. The direction only changes
        // when a window closes, so the arrow lags by up to a second.
        if (ticks == 0) since = now;
        ticks++;
        if (ticks >= WINDOW) {
            float delta = now - since;
            // Set the direction from the window's net change; inside the dead zone the arrow clears,
            // otherwise a stuck sanity would keep the last arrow alive forever.
            direction = delta > DEAD_ZONE ? -1 : delta < -DEAD_ZONE ? 1 : 0;
            ticks = 0; // roll into the next window
        }
        // The step is 0.06-0.16 rad per tick: a full cycle takes about 105 ticks at intensity 0
        // and about 39 at full.
        pulse += 0.06f + 0.10f * ClientSanity.intensity(20f, 100f); // pulse quicker the worse it gets
        // Wrapping keeps the phase small so float precision does not degrade over long sessions.
        if (pulse > (float) (Math.PI * 2)) pulse -= (float) (Math.PI * 2);
    }

    public static void render(GuiGraphics g) {
        if (!PsixosClientConfig.BRAIN_VISIBLE.get()) return;
        // The bump rides the falling arrow; when it is gone the brain rests at 1x (no resting offset).
        float bump = direction == -1 ? Mth.m_14031_(pulse) * 0.12f : 0f;
        drawPlaced(g, anchorX(g), anchorY(g), bump);
    }

    /**
     * Draws the brain with its TOP-LEFT at (x, y), scaled by {@link PsixosClientConfig#BRAIN_SCALE}.
     * {@code bump} is an extra swell on top of the configured scale (0 to ignore).
     */
    public static void drawPlaced(GuiGraphics g, int x, int y, float bump) {
        float scale = PsixosClientConfig.BRAIN_SCALE.get().floatValue();
        g.m_280168_().m_85836_();
        // Translate before scaling so (x, y) stay unscaled screen coordinates while the drawing
        // scales from that corner.
        g.m_280168_().m_252880_(x, y, 0f);
        g.m_280168_().m_85841_(scale, scale, 1f);
        draw(g, 0, 0, bump);
        g.m_280168_().m_85849_();
    }

    public static void draw(GuiGraphics g, int x, int y, float bump) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // The brain itself, swelled around the centre by `bump`.
        g.m_280168_().m_85836_();
        // Scale about the brain's centre so the swell grows evenly instead of from the top-left.
        g.m_280168_().m_252880_(x + SIZE / 2f, y + SIZE / 2f, 0f);
        g.m_280168_().m_85841_(1f + bump, 1f + bump, 1f);
        g.m_280168_().m_252880_(-SIZE / 2f, -SIZE / 2f, 0f);
        // The 16 px texture is stretched to 32 px.
        g.m_280411_(STAGES[stageIndex()], 0, 0, SIZE, SIZE, 0, 0, TEXTURE_SIZE, TEXTURE_SIZE, TEXTURE_SIZE, TEXTURE_SIZE);
        g.m_280168_().m_85849_();

        // Optional exact psyche number below the brain.
        if (PsixosClientConfig.BRAIN_NUMBER.get()) number(g, x, y);

        // The change arrow, at the brain's top-right. Skipped entirely when stable.
        if (direction != 0) {
            ResourceLocation arrow = direction > 0 ? UP : DOWN;
            // Every 400 ms the arrow nudges 2 px and back — upward for the up arrow, downward for the
            // down arrow — so it reads as the direction travelling.
            boolean phase = (System.currentTimeMillis() / 400) % 2 == 0;
            // Negative is upward on screen.
            float shift = (phase ? 2f : 0f) * (direction > 0 ? -1f : 1f);
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(0f, shift, 0f);
            // Drawn at x+26, y-4, overlapping the brain's top-right corner. The 8 px source is
            // shown at 16 px.
            g.m_280411_(arrow, x + SIZE - 6, y - 4, ARROW_SIZE, ARROW_SIZE, 0, 0, ARROW_TEXTURE_SIZE, ARROW_TEXTURE_SIZE, ARROW_TEXTURE_SIZE, ARROW_TEXTURE_SIZE);
            g.m_280168_().m_85849_();
        }

        // Blend is left off for whatever draws next.
        RenderSystem.disableBlend();
    }

    /** The exact psyche number (100 minus the raw value, clamped to 0-100), centred just below the brain. */
    private static void number(GuiGraphics g, int x, int y) {
        int value = Mth.m_14045_(Math.round(100.0f - ClientSanity.raw()), 0, 100);
        Component text = Component.m_237113_(String.valueOf(value));
        Font font = Minecraft.m_91087_().f_91062_;
        // Integer division may leave the text half a pixel left of centre.
        int textX = x + (SIZE - font.m_92852_(text)) / 2;
        // Just below the brain.
        g.m_280614_(font, text, textX, y + SIZE + 1, tint(value), true);
    }

    /** Text colour by the number (near-white >66, yellow >33, red otherwise). */
    private static int tint(int value) {
        if (value > 66) return 0xFFE8E8E8; // near-white
        if (value > 33) return 0xFFD8B046; // yellow
        return 0xFFB03A32;                 // red
    }

    /** Top-left X for the given screen. */
    public static int anchorX(GuiGraphics g) { return anchorX(g.m_280182_()); }

    /** Top-left Y for the given screen. */
    public static int anchorY(GuiGraphics g) { return anchorY(g.m_280206_()); }

    /** Top-left X for a screen {@code width} GUI px wide. */
    public static int anchorX(int width) {
        // Custom coordinates bypass the anchors — straight from the two number sliders.
        if (PsixosClientConfig.BRAIN_CUSTOM.get()) {
            // Custom X is an offset from the screen centre.
            return width / 2 + PsixosClientConfig.BRAIN_X.get();
        }
        // Uses the scaled size so right and centre anchors keep the scaled brain on screen. The
        // arrow and number can still overhang.
        int size = size();
        return switch (PsixosClientConfig.BRAIN_POSITION.get()) {
            case TOP_LEFT, BOTTOM_LEFT -> MARGIN;
            case TOP_RIGHT, BOTTOM_RIGHT -> width - size - MARGIN;
            case TOP_CENTER -> (width - size) / 2;
            // Just beyond the hotbar on each side.
            case HOTBAR_RIGHT -> width / 2 + 104;
            case HOTBAR_LEFT -> width / 2 - 104 - size;
        };
    }

    /** Top-left Y for a screen {@code height} GUI px tall. */
    public static int anchorY(int height) {
        if (PsixosClientConfig.BRAIN_CUSTOM.get()) {
            // BRAIN_Y is added to the full height, so it is measured from the bottom edge. Any
            // positive value puts the top-left below the screen.
            return height + PsixosClientConfig.BRAIN_Y.get();
        }
        int size = size();
        return switch (PsixosClientConfig.BRAIN_POSITION.get()) {
            // Beside the hotbar: bottom edge 20 px above the screen bottom.
            case HOTBAR_RIGHT, HOTBAR_LEFT -> height - 20 - size;
            case TOP_LEFT, TOP_CENTER, TOP_RIGHT -> MARGIN;
            case BOTTOM_LEFT, BOTTOM_RIGHT -> height - size - MARGIN;
        };
    }

    private static int stageIndex() {
        // Clamped so a stage ordinal beyond MAX reuses the last texture instead of indexing past
        // the array.
        return Mth.m_14045_(ClientSanity.stage().ordinal(), 0, STAGES.length - 1);
    }

    /** The on-screen size, so callers stack relative to it if they need to. */
    public static int size() { return Math.round(SIZE * PsixosClientConfig.BRAIN_SCALE.get().floatValue()); }
}
