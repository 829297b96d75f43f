/*
 * Checks, in a game with a client attached, the rules several client effects keep. At sanity 100
 * every block, item and entity sound plays as another sound through a fixed table that never maps
 * two sounds to one voice. At that level the held item's name line also stops being its plain key,
 * and the sky draws its black sun and moon. Standstill stops the client's copies of other entities
 * and their sounds while the player ticks on, and forced mob tags fade back to zero. A forced
 * recollection captures a frame and plays it back, and a drifted crosshair leaves no transform
 * behind. heard and drawn read what the client's sound manager and buffers recorded.
 */
package com.ixdelin.psixos.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdelin.psixos.client.fx.MobTags;
import com.ixdelin.psixos.client.fx.Standstill;
import com.ixdelin.psixos.item.PsixosItems;
import com.mojang.blaze3d.systems.RenderSystem;

import host.Game;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules a few effects keep, among them names decaying in tooltips and the sky going wrong. */
class FxRulesTest {
    @TempDir Path dir;
    Game game;
    Minecraft mc;

    @BeforeEach void start() {
        game = Game.start(dir);
        mc = Ground.mc(game);
    }

    @AfterEach void stop() { game.stop(); }

    /**
     * Passes the sound to the client level at (0, 64, 0), then returns the id of the newest
     * instance the sound manager logged, which is the sound after any swap.
     */
    ResourceLocation heard(ResourceLocation sound) {
        mc.f_91073_.m_7785_(0, 64, 0, BuiltInRegistries.f_256894_.m_7745_(sound), SoundSource.BLOCKS, 1f, 1f, false);
        List<?> played = mc.m_91106_().played();
        return ((net.minecraft.client.resources.sounds.SoundInstance) played.get(played.size() - 1)).m_7904_();
    }

    /**
     * A render type never drawn counts as 0, so a before-and-after difference works from the first
     * draw.
     */
    int drawn(RenderType type) { return mc.m_91269_().m_110104_().drawn().getOrDefault(type, 0); }

    @Test
    void deepInIt_soundsSwapVoicesButNeverKeepTheirOwn_namesDecay_theSkyGoesWrong() {
        ItemStack pack = new ItemStack(PsixosItems.PILL_PACK.get());
        game.player().m_21008_(InteractionHand.MAIN_HAND, pack);
        game.tick(1);
        assertEquals("item.psixos.pill_pack", name());
        RenderType blackSun = RenderType.m_110473_(new ResourceLocation("psixos", "textures/environment/black_sun.png"));
        RenderType moon = RenderType.m_110473_(new ResourceLocation("textures/environment/moon_phases.png"));
        int suns = drawn(blackSun), moons = drawn(moon);
        game.tick(1);
        // At the start the black sun isn't drawn: one more tick adds no draws.
        assertEquals(suns, drawn(blackSun));
        assertEquals(26f, RenderSystem.getShaderFogEnd(), "the ward's fog");

        game.command("/psixos sanity set 100");
        game.tick(80);
        Map<ResourceLocation, ResourceLocation> voices = new HashMap<>();
        // Each registered sound id is played once and mapped to the id actually heard.
        for (ResourceLocation sound : BuiltInRegistries.f_256894_.m_6566_()) voices.put(sound, heard(sound));
        List<ResourceLocation> shuffled = new ArrayList<>();
        voices.forEach((sound, voice) -> {
            String path = sound.m_135815_();
            if (path.startsWith("block.") || path.startsWith("item.") || path.startsWith("entity.")) {
                assertNotEquals(sound, voice);
                // A second play gives the same voice, so the swap is a table, not a new pick for
                // each play.
                assertEquals(voice, heard(sound), "the table holds");
                shuffled.add(voice);
            } else {
                assertEquals(sound, voice, "only block, item and entity sounds are shuffled");
            }
        });
        // No two shuffled sounds may share a voice: the distinct voices must number as many as the
        // registered ids whose path holds a dot.
        assertEquals(voices.keySet().stream().filter(s -> s.m_135815_().contains(".")).count(), shuffled.stream().distinct().count());

        String name = name();
        assertTrue(name == null || name.startsWith("psixos.name."), "the name line decays: " + name);
        game.tick(1);
        assertTrue(drawn(blackSun) >= suns + 4 && drawn(moon) >= moons + 4, "black sun and swollen moon at the sky stage");
    }

    /** The translation key of the client's tooltip name line for the held stack (null once scrambled into parts). */
    String name() {
        ItemStack here = mc.f_91074_.m_21205_();
        return ((MutableComponent) here.m_41651_(mc.f_91074_, null).get(0)).key();
    }

    @Test
    void aDriftingCrosshairLeavesTheOverlaysAfterItInPlace() throws Exception {
        java.lang.reflect.Field aimOut = com.ixdelin.psixos.client.fx.Trifles.class.getDeclaredField("aimOut");
        aimOut.setAccessible(true);
        // Writes 10 into Trifles' private static aimOut by reflection, so the crosshair is drifted
        // on the next tick.
        aimOut.setInt(null, 10);
        game.tick(1);
        assertTrue(game.client().lastFrame().m_280168_().m_85851_());
        assertEquals(new org.joml.Matrix4f(), game.client().lastFrame().m_280168_().m_85850_().m_252922_(), "nothing left translated");
    }

    @Test
    void standstillFreezesEveryoneElse_andTheWalkerCreepsIn() {
        ServerLevel level = Ground.enter(game);
        // The cow stands 8 blocks ahead of the player, who faces +z from (0.5, 64, 0.5).
        Animal cow = Ground.cow(level, 0.5, 8.5);
        cow.m_21557_(true);
        game.tick(2);
        game.command("/psixos event standstill");
        game.tick(1);
        assertTrue(Standstill.active());
        Entity here = Ground.here(game, cow);
        // These are the counters of the client's cow and of the client player, read before
        // standstill runs its 20 ticks.
        int cowTicks = here.f_19797_, myTicks = mc.f_91074_.f_19797_;
        int sounds = mc.m_91106_().played().size();
        mc.f_91073_.m_7785_(0, 64, 3, SoundEvents.f_11832_, SoundSource.NEUTRAL, 1f, 1f, false);
        game.tick(20);
        assertEquals(cowTicks, here.f_19797_);
        assertEquals(myTicks + 20, mc.f_91074_.f_19797_);
        assertEquals(sounds, mc.m_91106_().played().size(), "the frozen world makes no sound");
        // The distance from cow to player on the client must be at least 0.7 blocks shorter than
        // on the server.
        assertTrue(here.m_20270_(mc.f_91074_) < cow.m_20270_(game.player()) - 0.7f, "the walker came closer");
        // Sixty more ticks, 81 since the event, end the standstill; afterwards the cow's counter
        // rises one per tick, 5 over 5.
        game.tick(60);
        assertFalse(Standstill.active());
        int thawed = here.f_19797_;
        game.tick(5);
        assertEquals(thawed + 5, here.f_19797_);
    }

    @Test
    void taggedForcesTheMobTagsOnForAWhile_drawnOverTheAnimals() {
        ServerLevel level = Ground.enter(game);
        Ground.cow(level, 20.5, 0.5);
        RenderType text = RenderType.text("see_through");
        game.tick(2);
        // Before any event the tags are off, and drawing a tick adds no see-through text.
        assertEquals(0f, MobTags.strength());
        int before = drawn(text);
        game.tick(1);
        assertEquals(before, drawn(text), "calm: no tags");

        game.command("/psixos event herd");
        game.tick(2);
        // Two ticks after herd the tags are at least 0.45 strong; 300 ticks later they are back to
        // 0.
        assertTrue(MobTags.strength() >= 0.45f);
        before = drawn(text);
        game.tick(1);
        assertTrue(drawn(text) > before, "tags drawn over the cow");
        game.tick(300);
        assertEquals(0f, MobTags.strength());
    }

    @Test
    void aForcedRecollectionCapturesOnTheNextFrame_andPlaysItBackSoon() {
        ResourceLocation slot = new ResourceLocation("psixos", "recollection_0");
        ResourceLocation figure = new ResourceLocation("psixos", "textures/gui/shadow_figure.png");
        game.command("/psixos recollection");
        // After one tick the capture has landed in the recollection_0 slot on the next frame.
        game.tick(1);
        assertTrue(mc.m_91097_().has(slot), "captured");
        List<Integer> shown = new ArrayList<>();
        // Records each of the 70 following ticks whose last frame draws the captured slot.
        for (int t = 1; t <= 70; t++) {
            game.tick(1);
            List<ResourceLocation> blits = game.client().lastFrame().blits;
            if (blits.contains(slot)) {
                shown.add(t);
                assertTrue(blits.contains(figure), "with the figure standing in it");
            }
        }
        assertEquals(40, shown.get(0));                    // forced: 40 ticks after the capture
        assertEquals(16, shown.size());                    // a single capture shows for 16 ticks
        // Worked through: the slot is shown on ticks 40 to 55, then freed well before tick 70.
        assertFalse(mc.m_91097_().has(slot), "released after");
    }
}
