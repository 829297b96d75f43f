/*
 * Drives the client HUD and screens in a running game. It covers the brain icon's stage texture,
 * number and arrow over 20-tick windows, and cracks on a hovered menu button at sanity 100. It
 * also covers the placement screen reached from the pause menu with the client config it edits and
 * saves, the title-screen glitch timing, and the discharge form unfolding. The client config is a
 * static spec written to a file, so stop puts every value back to its default and saves after each
 * test. blits and click read the last rendered frame and press a widget found by its translated
 * label.
 */
package com.ixdelin.psixos.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdelin.psixos.PsixosClientConfig;
import com.ixdelin.psixos.client.hud.BrainIcon;
import com.ixdelin.psixos.client.screen.BrainPlacementScreen;
import com.ixdelin.psixos.client.screen.DischargeScreen;
import com.ixdelin.psixos.item.DischargePaperItem;
import com.ixdelin.psixos.sound.PsixosSounds;

import host.Game;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.InteractionHand;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The brain on the HUD, its placement screen from the pause menu, the title glitch, the discharge form. */
class HudAndScreensTest {
    static final ResourceLocation UP = new ResourceLocation("psixos", "textures/gui/brain_up.png");
    static final ResourceLocation DOWN = new ResourceLocation("psixos", "textures/gui/brain_down.png");

    @TempDir Path dir;
    Game game;
    Minecraft mc;

    @BeforeEach void start() {
        game = Game.start(dir);
        mc = Ground.mc(game);
    }

    @AfterEach void stop() {
        game.stop();
        PsixosClientConfig.SPEC.getValues().forEach(v -> reset(v));
        PsixosClientConfig.SPEC.save();
    }

    /**
     * A type parameter binds the value's own T, so set accepts what getDefault returns for any
     * value in the spec.
     */
    static <T> void reset(net.minecraftforge.common.ForgeConfigSpec.ConfigValue<T> v) { v.set(v.getDefault()); }

    List<ResourceLocation> blits() { return game.client().lastFrame().blits; }

    @Test
    void brainShowsTheStage_andItsArrowTheWindowsNetChange() throws IOException {
        game.command("/psixos sanity set 30");              // in the ward the value holds still
        PsixosClientConfig.BRAIN_NUMBER.set(true);
        game.tick(40);
        // The expected texture is brain_ plus the client's stage ordinal, for example brain_2.png
        // for the third stage.
        assertTrue(blits().contains(new ResourceLocation("psixos", "textures/gui/brain_" + ClientSanity.stage().ordinal() + ".png")));
        assertTrue(game.client().lastFrame().texts.contains("70"));
        assertFalse(blits().contains(UP) || blits().contains(DOWN), "steady: no arrow");
        // Each psixos texture drawn is opened from the classpath and closed at once, so the test
        // checks the file behind each one.
        for (ResourceLocation texture : blits()) if (texture.m_135827_().equals("psixos")) ResourceManager.CLASSPATH.open(texture).close();

        // In two steps a tick apart: a step that lands on a window's first tick is that window's start reading.
        game.command("/psixos sanity add 5");
        game.tick(1);
        game.command("/psixos sanity add 5");
        // Two +5 steps, 10 in all, inside one window show the DOWN arrow.
        assertTrue(arrowWithinTwoWindows(DOWN), "the value rose over a window: the psyche falls");
        game.tick(30);                                      // a whole window after it, and halfway into the next
        assertFalse(blits().contains(DOWN), "the next window was steady");
        // A drop of 20 shows the UP arrow.
        game.command("/psixos sanity add -20");
        assertTrue(arrowWithinTwoWindows(UP));
    }

    /** The window that holds the change closes within 40 ticks, wherever the 20-tick windows stand. */
    private boolean arrowWithinTwoWindows(ResourceLocation arrow) {
        for (int i = 0; i < 40; i++) {
            game.tick(1);
            if (blits().contains(arrow)) return true;
        }
        return false;
    }

    @Test
    void deepInItAHoveredMenuButtonCracksForOverHalfASecond_thenBreaksLoose() throws InterruptedException {
        ResourceLocation cracks = new ResourceLocation("psixos", "textures/gui/cracks.png");
        game.command("/psixos sanity set 100");
        game.tick(200);                                     // the client's reading eases up to it
        game.client().escape();
        AbstractWidget button = (AbstractWidget) mc.f_91080_.m_6702_().get(0);
        // Drags from the screen's corner to 2 pixels inside the button's top-left corner, leaving
        // the mouse over the button.
        game.client().drag(1, 1, button.m_252754_() + 2, button.m_252907_() + 2);   // the mouse comes to rest on it
        long start = System.nanoTime();
        // Runs at least 20 frames and for at least 100 ms (100,000,000 ns), whichever ends later.
        for (int frames = 0; frames < 20 || System.nanoTime() - start < 100_000_000L; frames++) game.client().frame();
        assertTrue(blits().contains(cracks), "twenty quick frames: cracking, still in place");
        // Eight frames 100 ms apart bring the hover past 900 ms, well over half a second.
        for (int frames = 0; frames < 8; frames++) {
            Thread.sleep(100);
            game.client().frame();
        }
        assertFalse(blits().contains(cracks), "broken loose");
    }

    @Test
    void placementScreenFromThePauseMenu_draggingAndButtonsSetTheConfig_savedOnClose() throws IOException {
        game.client().escape();
        PauseScreen pause = assertInstanceOf(PauseScreen.class, mc.f_91080_);
        assertTrue(mc.m_91104_());
        click(pause, "psixos.brain.place.button");
        Screen screen = assertInstanceOf(BrainPlacementScreen.class, mc.f_91080_);

        // The drag grabs the icon 16 pixels right of and below its anchor.
        int x = BrainIcon.anchorX(screen.f_96543_), y = BrainIcon.anchorY(screen.f_96544_);
        game.client().drag(x + 16, y + 16, 100, 100);
        assertTrue(PsixosClientConfig.BRAIN_CUSTOM.get());
        // The stored x is the cursor minus half the screen width minus the 16-pixel grab. For a
        // screen 427 wide, 100 - 213.5 - 16 = -129.5, which Math.round makes -129. The stored y is
        // the cursor minus the full height minus 16.
        assertEquals((int) Math.round(100 - screen.f_96543_ / 2.0 - 16), PsixosClientConfig.BRAIN_X.get());
        assertEquals(100 - screen.f_96544_ - 16, PsixosClientConfig.BRAIN_Y.get());
        // Read back, the anchor is the cursor minus the grab: 100 - 16 = 84.
        assertEquals(84, BrainIcon.anchorX(screen.f_96543_));  // its top-left now follows the cursor
        click(screen, "psixos.brain.place.toggle");
        click(screen, "psixos.brain.place.number");
        assertFalse(PsixosClientConfig.BRAIN_VISIBLE.get());
        assertTrue(PsixosClientConfig.BRAIN_NUMBER.get());
        click(screen, "psixos.brain.place.reset");
        assertFalse(PsixosClientConfig.BRAIN_CUSTOM.get());

        Path file = PsixosClientConfig.SPEC.getFile();
        assertFalse(Files.readString(file).contains("number = true"), "not saved while open");
        game.tick(1);                                       // paused: the screen still draws
        assertTrue(game.client().lastFrame().texts.contains(Component.m_237115_("psixos.brain.place.title").getString()));
        game.client().escape();
        // Closing the placement screen returns to the same pause screen and writes the file.
        assertEquals(pause, mc.f_91080_);
        String saved = Files.readString(file);
        for (String line : List.of("visible = false", "number = true", "custom = false",
                "x = " + PsixosClientConfig.BRAIN_X.get(), "y = " + PsixosClientConfig.BRAIN_Y.get())) {
            // Each setting must be a whole line between newlines, so x = 1 can't pass by matching
            // inside x = 12.
            assertTrue(saved.contains("\n" + line + "\n"), line);
        }
    }

    @Test
    void titleGlitchComesEvery400To900TicksOnTheTitleScreen_forAnEpisodeOf124() {
        game.logout(Game.PLAYER);
        assertInstanceOf(TitleScreen.class, mc.f_91080_);
        List<Integer> crackles = new ArrayList<>();
        List<Boolean> flesh = new ArrayList<>();
        // Ticks until four crackles (two episodes) or 2100 ticks; a first episode starting by tick
        // 900 puts its fourth crackle by 900 + 1024 + 112 = 2036.
        for (int t = 0; t < 2100 && crackles.size() < 4; t++) {
            int before = mc.m_91106_().played().size();
            game.tick(1);
            for (SoundInstance s : mc.m_91106_().played().subList(before, mc.m_91106_().played().size())) {
                if (s.m_7904_().equals(PsixosSounds.STATIC.getId())) crackles.add(t);
            }
            flesh.add(blits().stream().anyMatch(b -> b.m_135815_().startsWith("textures/entity/phantom/head_")));
        }
        assertEquals(4, crackles.size(), crackles.toString());
        int first = crackles.get(0), next = crackles.get(2);
        // Crackles 0 and 1 open and close one episode, 112 ticks apart; crackles 2 and 3 do the
        // same for the next episode.
        assertEquals(first + 112, crackles.get(1));         // the crackle comes back for the closing tremor
        assertEquals(next + 112, crackles.get(3));
        // Start to start is the 124-tick episode plus a wait of 400 to 900 ticks, so 524 to 1024
        // ticks.
        assertTrue(next - first >= 124 + 400 && next - first <= 124 + 900, "gap " + (next - first));
        // flesh is indexed by tick like crackles: tick first + 60 falls inside the 124-tick
        // episode, and first + 200 is past it.
        assertTrue(flesh.get(first + 60), "mid-episode the menu is flesh");
        assertFalse(flesh.get(first + 200));
    }

    @Test
    void dischargePaperOpensTheFormOnTheClient_whichUnfoldsBeforeItsTextShows() {
        game.player().m_21008_(InteractionHand.MAIN_HAND, DischargePaperItem.forPatient(1));
        game.tick(1);
        game.client().useItem(InteractionHand.MAIN_HAND);
        assertInstanceOf(DischargeScreen.class, mc.f_91080_);
        assertFalse(mc.m_91104_());
        String patient = Component.m_237115_("psixos.discharge.patient.2").getString();
        game.tick(3);
        // At 3 ticks the patient text isn't drawn yet; by 13 ticks it is.
        assertFalse(String.join(" ", game.client().lastFrame().texts).contains(patient), "still unfolding");
        game.tick(10);
        assertTrue(String.join(" ", game.client().lastFrame().texts).contains(patient));
        game.client().escape();
        assertEquals(null, mc.f_91080_);
    }

    /**
     * Finds the first widget whose message matches the translated key, throwing if there is none,
     * and clicks 2 pixels inside its top-left corner.
     */
    void click(Screen screen, String key) {
        AbstractWidget button = screen.m_6702_().stream().filter(AbstractWidget.class::isInstance).map(AbstractWidget.class::cast)
                .filter(b -> b.m_6035_().getString().equals(Component.m_237115_(key).getString())).findFirst().orElseThrow();
        game.client().click(button.m_252754_() + 2, button.m_252907_() + 2);
    }
}
