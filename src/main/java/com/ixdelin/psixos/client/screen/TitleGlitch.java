package com.ixdelin.psixos.client.screen;

import com.ixdelin.psixos.PsixosClientConfig;
import com.ixdelin.psixos.sound.PsixosSounds;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.components.LogoRenderer;
import net.minecraft.client.gui.components.PlainTextButton;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * The title menu gets a breakdown, on a timer.
 *
 * Most of the time the menu is normal. Every so often, while the title screen
 * is open, an episode starts: the menu is redrawn in the flesh texture, it
 * flickers and tears at the start and end of the episode, and a static crackle
 * plays. Leaving the title screen or turning the effect off in the client
 * config ends any episode.
 */
@Mod.EventBusSubscriber(modid = "psixos", value = Dist.CLIENT)
public final class TitleGlitch {

    /** Animation frames of the flesh texture. */
    private static final ResourceLocation[] FLESH = new ResourceLocation[8];
    static {
        // Frame selection uses FLESH.length, so adding frames only needs a larger array and
        // matching textures.
        for (int i = 0; i < FLESH.length; i++) {
            FLESH[i] = new ResourceLocation("psixos", "textures/entity/phantom/head_" + i + ".png");
        }
    }

    /** Random gap between episodes, in ticks. */
    private static final int CALM_MIN = 400;
    /**
     * The next gap is CALM_MIN plus nextInt(501), so 400 to 900 ticks inclusive.
     */
    private static final int CALM_MAX = 900;

    /** Ticks at the start and at the end of an episode during which the menu flickers and tears. */
    private static final int LAG = 12;

    /** Total length of an episode, in ticks. */
    private static final int EPISODE = 124;

    private static final Random RANDOM = new Random();
    /** Separate stream for the burst effects, so they do not consume the schedule. */
    private static final Random BURST = new Random();

    /**
     * The first episode comes after 300 ticks on the title screen. calm is not reset on leaving,
     * so the countdown resumes where it stopped.
     */
    private static int calm = 300;
    private static int episode;
    private static int age;
    @Nullable
    private static SoundInstance crackle;

    /** Reused rather than built each frame. */
    private static final LogoRenderer LOGO = new LogoRenderer(false);

    /** The menu breaking is not silent. A short crackle rides the episode. */
    private static void crackle() {
        // Stops any earlier crackle first, so at most one is tracked and none is left playing
        // untracked.
        silence();
        // Quiet, with a slightly varied pitch.
        crackle = SimpleSoundInstance.m_119755_(PsixosSounds.STATIC.get(),
                0.9f + RANDOM.nextFloat() * 0.2f, 0.3f);
        Minecraft.m_91087_().m_91106_().m_120367_(crackle);
    }

    private static void silence() {
        if (crackle == null) return;
        Minecraft.m_91087_().m_91106_().m_120399_(crackle);
        crackle = null;
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        // Both phases fire every tick, and acting on END alone counts each tick once.
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        // The crackle must only ever belong to the title screen.
        if (!(mc.f_91080_ instanceof TitleScreen) || !PsixosClientConfig.TITLE_GLITCH.get()) {
            // Only episode is cleared here; calm and age are kept.
            episode = 0;
            silence();
            return;
        }

        // age only advances here, so the flesh drift pauses away from the title screen.
        age++;

        if (episode > 0) {
            // The decrement comes first, so into runs 1 to 124. The crackle started with the
            // episode stops at into 12, and a second starts at 112 and stops when episode reaches
            // 0, covering both flicker stretches.
            episode--;
            int into = EPISODE - episode;
            if (into == LAG || episode == 0) silence();
            if (into == EPISODE - LAG) crackle();
        } else if (--calm <= 0) {
            episode = EPISODE;
            // The next gap is rolled now, so calm counts down again once this episode ends.
            calm = CALM_MIN + RANDOM.nextInt(CALM_MAX - CALM_MIN + 1);
            crackle();
        }
    }

    @SubscribeEvent
    public static void render(ScreenEvent.Render.Post event) {
        if (episode <= 0 || !(event.getScreen() instanceof TitleScreen screen)) return;

        GuiGraphics g = event.getGuiGraphics();
        int into = EPISODE - episode;
        // Render sees into 0 to 123, so frames 0–11 and 112–123 are the 12-tick stretches at each
        // end.
        boolean lagging = into < LAG || into >= EPISODE - LAG;

        RenderSystem.enableBlend();

        // At either end of the episode the swapped menu shows only on some
        // frames, so it reads as a tremor.
        if (!lagging || BURST.nextBoolean()) {
            // tear() reseeds BURST from age, so within one tick this coin mostly repeats from
            // frame to frame.
            swapped(g, screen, event.getMouseX(), event.getMouseY(), event.getPartialTick());
        }

        // Tears over the menu while it flickers.
        if (lagging) {
            tear(g);
        }

        // Restores full colour and turns blending off so nothing drawn afterwards is tinted.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();
    }

    /** The menu redrawn in the flesh texture. */
    private static void swapped(GuiGraphics g, TitleScreen screen, int mouseX, int mouseY, float partial) {
        int width = g.m_280182_();
        int height = g.m_280206_();
        float time = age + partial;

        g.m_280168_().m_85836_();
        // Pushed forward in depth so the swap covers the menu already drawn. Tears use 450 to go
        // above it.
        g.m_280168_().m_252880_(0f, 0f, 400f);

        // Dimmed flesh over the whole screen.
        flesh(g, 0, 0, width, height, time, 0.45f);

        LOGO.m_280037_(g, width, 1f);

        // Parts of the skin showing through the letters.
        int lx = width / 2 - 137;
        int ly = 30;
        // The logo box is 274 wide and centred (137 each side), 30 down and 44 tall.
        int lw = 274;
        int lh = 44;
        // A new frame every 2 ticks, cycling through all 8 every 16. floorMod keeps the index in
        // range.
        ResourceLocation frame = FLESH[Math.floorMod((int) (time / 2f), FLESH.length)];
        RenderSystem.setShaderColor(0.45f, 0.45f, 0.45f, 0.6f);
        // Uses the same sampling as flesh(), at 0.45 grey and 0.6 alpha so the logo shows through.
        g.m_280411_(frame, lx, ly, lw, lh, lx / 2f, ly / 2f + time * 0.7f, lw / 2, lh / 2, 256, 256);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

        Font font = Minecraft.m_91087_().f_91062_;
        // Both PlainTextButton and ImageButton extend Button, so they must be tested before the
        // Button branch.
        for (GuiEventListener child : screen.m_6702_()) {
            // Text and image buttons are drawn as they are; other visible buttons
            // are redrawn in flesh.
            if (child instanceof PlainTextButton || child instanceof ImageButton) {
                if (child instanceof Renderable renderable) {
                    renderable.m_88315_(g, mouseX, mouseY, partial);
                }
            } else if (child instanceof Button button && button.f_93624_) {
                button(g, font, button, time);
            }
        }

        g.m_280168_().m_85849_();
    }

    /** A vanilla button redrawn in flesh, keeping its place, label and hover outline. */
    private static void button(GuiGraphics g, Font font, AbstractWidget button, float time) {
        int x = button.m_252754_();
        int y = button.m_252907_();
        int w = button.m_5711_();
        int h = button.m_93694_();

        // Hover is still honest about where the cursor is.
        g.m_280509_(x - 1, y - 1, x + w + 1, y + h + 1,
                button.m_198029_() ? 0xFFFFFFFF : 0xFF000000);
        // Widgets failing the f_93623_ check are drawn at 0.55 brightness with a grey label.
        flesh(g, x, y, w, h, time, button.f_93623_ ? 1f : 0.55f);

        // The bevel survives: one bright edge, one dark.
        g.m_280509_(x, y, x + w, y + 1, 0x55FFFFFF);
        g.m_280509_(x, y + h - 1, x + w, y + h, 0x88000000);

        // For a 20-tall button the label sits 6 below the top.
        g.m_280653_(font, button.m_6035_(), x + w / 2, y + (h - 8) / 2,
                button.f_93623_ ? 0xFFFFFF : 0xA0A0A0);

    }

    /** The flesh texture, cut down to a region and drifting with time. */
    private static void flesh(GuiGraphics g, int x, int y, int w, int h, float time, float brightness) {
        ResourceLocation frame = FLESH[Math.floorMod((int) (time / 2f), FLESH.length)];
        RenderSystem.setShaderColor(brightness, brightness, brightness, 1f);
        g.m_280411_(frame, x, y, w, h, x / 2f, y / 2f + time * 0.7f, w / 2, h / 2, 256, 256);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }

    /** Tears in the image, re-rolled every tick so they jitter rather than sit. */
    private static void tear(GuiGraphics g) {
        int width = g.m_280182_();
        int height = g.m_280206_();
        // Seeded from age, so the tears hold still across frames of one tick and change each tick.
        BURST.setSeed(age * 31L);

        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0f, 0f, 450f);

        for (int i = 0; i < 12; i++) {
            // Twelve strips, each starting at y 0 to height - 1, 1 to 12 tall, and shifted -30 to
            // 30.
            int y = BURST.nextInt(height);
            int tall = 1 + BURST.nextInt(12);
            int shift = BURST.nextInt(61) - 30;

            float pick = BURST.nextFloat();
            // The odds per strip are 45% flesh, 40% blackout and 15% pale shifted strip. Flesh
            // time is offset by strip index so each strip samples a different patch.
            if (pick < 0.45f) {
                // Flesh laid over it, a fresh patch each roll.
                flesh(g, shift, y, width, tall, age * 3f + i * 17, 0.9f);
            } else if (pick < 0.85f) {
                // Dropped out: where the image was, there is nothing.
                g.m_280509_(0, y, width, y + tall, 0xE0000000);
            } else {
                // Or ripped aside and pasted back wrong.
                g.m_280509_(shift, y, width + shift, y + tall, 0x40FFFFFF);
            }
        }

        g.m_280168_().m_85849_();
    }

    private TitleGlitch() {
    }

}
