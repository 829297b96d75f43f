/*
 * Tests the mod's client rendering inside a game that each test starts in its own temporary
 * directory and stops afterwards. Most checks count how many times each RenderType has been drawn,
 * reading the count before and after ticking, to show that cuts, stumps, held limbs and blood
 * particles really reach a frame. One test reads the corners of the last batch for three render
 * types and checks their winding, which way is up and how far they sit from a stone wall. The last
 * test compares the mixin config JSON with the compiled mixin classes in its package directory.
 */
package com.ixdelin.psixos.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixdelin.psixos.client.particle.BloodDripParticle;
import com.ixdelin.psixos.client.particle.BloodSplatParticle;
import com.ixdelin.psixos.client.render.CutsLayer;
import com.ixdelin.psixos.client.render.LimbModels;
import com.ixdelin.psixos.client.render.StumpLayer;
import com.ixdelin.psixos.entity.PsixosEntities;
import com.ixdelin.psixos.item.PsixosItems;
import com.ixdelin.psixos.item.SeveredArmItem;
import com.ixdelin.psixos.item.SeveredLimbItem;
import com.ixdelin.psixos.particle.PsixosParticles;
import com.ixdelin.psixos.sanity.PsixosCaps;

import host.Game;

import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Blocks;

import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Renderers, player layers, item renderers and blood particles built and drawing; the mixin config. */
class RenderersTest {
    /**
     * JUnit gives each test a fresh directory, and Game.start runs the game in it, so no saved
     * world carries over between tests.
     */
    @TempDir Path dir;
    Game game;
    Minecraft mc;

    @BeforeEach void start() {
        game = Game.start(dir);
        mc = Ground.mc(game);
    }

    @AfterEach void stop() { game.stop(); }

    /**
     * The map returned by drawn() holds a running total per RenderType, so callers take a value
     * before ticking and compare after; a type never drawn yet counts as 0 through getOrDefault.
     */
    int drawn(RenderType type) { return mc.m_91269_().m_110104_().drawn().getOrDefault(type, 0); }

    /**
     * For example, psixos("textures/entity/stump.png") gives the location
     * psixos:textures/entity/stump.png.
     */
    static ResourceLocation psixos(String path) { return new ResourceLocation("psixos", path); }

    /**
     * First checks that renderers and layers are registered, then drives three separate frame
     * checks in the same game: a second player's body, each of two items held in the off hand, and
     * two blood particles.
     */
    @Test
    void renderersAndLayersAreBuilt_andTheFrameDrawsPlayersByTheirBodies_heldLimbs_andBlood() {
        EntityRenderDispatcher dispatcher = mc.m_91290_();
        for (EntityType<?> type : List.of(PsixosEntities.DOPPELGANGER.get(), PsixosEntities.SEVERED_ARM.get(), PsixosEntities.PHANTOM.get(),
                PsixosEntities.HOLLOW.get(), PsixosEntities.SEVERED_LIMB.get(), PsixosEntities.LYING_ITEM.get())) {
            // The entity type's string is the failure message, so a failure names the type that
            // has no renderer.
            assertNotNull(dispatcher.renderers().get(type), type.toString());
        }
        // Each player renderer in the map must carry both a CutsLayer and a StumpLayer, not just
        // one of them.
        for (var renderer : dispatcher.playerRenderers().values()) {
            var layers = ((PlayerRenderer) renderer).layers();
            assertTrue(layers.stream().anyMatch(CutsLayer.class::isInstance) && layers.stream().anyMatch(StumpLayer.class::isInstance));
        }

        ServerLevel level = Ground.enter(game);
        ServerPlayer bob = game.login("Bob");
        bob.m_8999_(level, 3.5, 64, 4.5, 0f, 0f);
        // The cuts and the severed arm are only set if Bob has the capability; otherwise nothing
        // changes and the draw assertion below fails.
        PsixosCaps.of(bob).ifPresent(d -> {
            d.setCuts(5);
            d.severArm();
        });
        RenderType cuts = RenderType.m_110473_(psixos("textures/entity/cuts_body_2.png"));
        RenderType stump = RenderType.m_110458_(psixos("textures/entity/stump.png"));
        // The count is taken after the cuts are set but before any tick, so only frames drawn with
        // the new state can raise it.
        int before = drawn(cuts);
        game.tick(12);
        assertTrue(drawn(cuts) > before && drawn(stump) > 0, "armless with five cuts: the body set, tier two, and the stump");

        RenderType sleeve = RenderType.m_110473_(LimbModels.skinOf(game.player().m_20148_()));
        // Two items are checked in turn: a SeveredArmItem made with a null argument, and a
        // head-kind SeveredLimbItem that carries the local player's id and the name "Dev", so both
        // are expected to draw with that player's skin.
        for (var held : List.of(SeveredArmItem.of(null), SeveredLimbItem.of(PsixosItems.SEVERED_LIMB.get(), "minecraft:player", 16,
                SeveredLimbItem.KIND_HEAD, game.player().m_20148_(), "Dev"))) {
            game.player().m_21008_(InteractionHand.OFF_HAND, held);
            // The first tick lets a frame draw with the new item in hand, so the count taken next
            // and the tick after it measure one frame.
            game.tick(1);
            before = drawn(sleeve);
            game.tick(1);
            assertTrue(drawn(sleeve) > before, "held in hand, drawn by its own renderer: " + held.m_41720_());
        }

        RenderType sheet = RenderType.particles("PARTICLE_SHEET_TRANSLUCENT");
        mc.f_91073_.m_7106_(PsixosParticles.BLOOD_SPLAT.get(), 0.5, 64, 2.5, 0, 0, 0);
        mc.f_91073_.m_7106_(PsixosParticles.BLOOD_DRIP.get(), 0.5, 66, 2.5, 0, 0, 0);
        // Both particles must be live in the engine before any tick, so the assertion that follows
        // measures only how they draw.
        assertTrue(mc.particleEngine.particles().stream().anyMatch(BloodSplatParticle.class::isInstance));
        assertTrue(mc.particleEngine.particles().stream().anyMatch(BloodDripParticle.class::isInstance));
        before = drawn(sheet);
        game.tick(1);
        // A single frame with both particles live must add at least eight to the translucent
        // sheet's count.
        assertTrue(drawn(sheet) >= before + 8);
    }

    @Test
    void aHeadlessQuadrupedAndItsHeadOnTheGroundDrawThroughTheAccessorMixin() {
        Ground.enter(game);
        game.command("/psixos event headless");            // Dismemberment and LimbModels reach its parts by QuadrupedModelAccessor
        game.tick(30);
        // An empty set means no frame failed while drawing the headless scene.
        assertEquals(Set.of(), game.client().frameFailures());
        // A blit from a brain_ texture under textures/gui shows the frame got as far as the HUD.
        assertTrue(game.client().lastFrame().blits.stream().anyMatch(b -> b.m_135815_().startsWith("textures/gui/brain_")), "the HUD draws");
    }

    @Test
    void deepInItCensorPlatesFiguresAndWallFacesFaceTheViewer_theFiguresUpright_theFacesOnTheWallsOpenSide() {
        ServerLevel level = Ground.enter(game);
        // The fill covers x from -16 to 15, y from 64 to 66 and z from 5 to 14: 32 by 3 by 10, or
        // 960 stone blocks, with z = 5 as the wall's near side.
        for (int x = -16; x < 16; x++) for (int y = 64; y <= 66; y++) for (int z = 5; z <= 14; z++) {
            level.m_7731_(new BlockPos(x, y, z), Blocks.STONE.m_49966_(), 2);              // one open side in reach: the north
        }
        for (int i = 0; i < 12; i++) Ground.cow(level, i - 5.5, 3.5).m_21557_(true);
        game.command("/psixos sanity set 100");
        RenderType censor = RenderType.m_110446_(psixos("textures/entity/censor.png"));
        RenderType figure = RenderType.m_110431_(psixos("textures/gui/shadow_figure.png"));
        RenderType face = RenderType.m_110431_(psixos("textures/block/wall_face.png"));
        Map<RenderType, Integer> quads = new HashMap<>();
        // Over 400 ticks, each frame is checked only for the render types whose count rose in that
        // frame.
        for (int t = 0; t < 400; t++) {
            // A copy of the map is taken because the map itself keeps counting as frames draw.
            Map<RenderType, Integer> before = new HashMap<>(mc.m_91269_().m_110104_().drawn());
            game.tick(1);
            double wall = 5 - mc.f_91063_.m_109153_().m_90583_().f_82481_;   // from the camera to the wall's near side
            for (RenderType type : List.of(censor, figure, face)) {
                if (drawn(type) == before.getOrDefault(type, 0)) continue;                // none drawn in this frame
                List<Vector3f> corners = mc.m_91269_().m_110104_().lastBatch(type);
                // Every four consecutive corners make one quad; the q + 3 bound keeps a trailing
                // group of fewer than four from being read.
                for (int q = 0; q + 3 < corners.size(); q += 4) {
                    Vector3f a = corners.get(q), b = corners.get(q + 1), c = corners.get(q + 2), d = corners.get(q + 3);
                    // The cross product of edges a→b and a→c gives a unit normal whose direction
                    // follows the corners' winding.
                    Vector3f normal = new Vector3f(b).sub(a).cross(new Vector3f(c).sub(a)).normalize();
                    // A positive sum means the midpoint of the diagonal from a to c has a positive
                    // z.
                    if (a.z + c.z > 0) continue;                                      // behind the eye: never seen
                    // A negative dot product with a corner means the normal points back toward the
                    // origin, where the eye sits.
                    assertTrue(normal.dot(a) < 0, type + ": wound to face the eye, or culled");
                    if (type == figure) assertTrue(d.y > a.y, "upright: the head above the feet");
                    // Because the normal is unit length and points toward the eye, -normal·a is
                    // the distance from the eye to the quad's plane; it must match the
                    // camera-to-wall distance to within 0.01.
                    if (type == face) assertEquals(wall, -normal.dot(a), 0.01, "on the side the player stands on");
                    quads.merge(type, 1, Integer::sum);
                }
            }
        }
        // A render type is added to quads only after one of its quads passes the checks, so three
        // entries mean all three were seen.
        assertEquals(3, quads.size(), "each was drawn: " + quads);
    }

    /**
     * Every top-level class in the mixin package must be listed once, in "client" if its bytes
     * refer to net/minecraft/client/ and in "mixins" otherwise; there must be nine in all.
     */
    @Test
    void everyMixinIsListedOnce_theClientOnesOnTheClientSide() throws Exception {
        JsonObject config;
        try (var in = getClass().getClassLoader().getResourceAsStream("psixos.mixins.json")) {
            config = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        String pkg = config.get("package").getAsString();
        Set<String> common = names(config, "mixins"), client = names(config, "client");
        // Path.of on this URI needs the package to be a directory on the classpath, since
        // Files.list then walks it.
        URI dirUri = getClass().getClassLoader().getResource(pkg.replace('.', '/')).toURI();
        Set<String> found = new HashSet<>();
        try (Stream<Path> files = Files.list(Path.of(dirUri))) {
            // Names containing $ are skipped, so nested classes of a mixin are not counted as
            // mixins.
            for (Path file : files.filter(f -> f.toString().endsWith(".class") && !f.toString().contains("$")).toList()) {
                String name = file.getFileName().toString().replace(".class", "");
                found.add(name);
                // ISO_8859_1 maps each byte to one char, so internal class names in the class file
                // can be found as plain text; any mention of net/minecraft/client/ makes the class
                // client-side.
                boolean clientSide = new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).contains("net/minecraft/client/");
                assertTrue((clientSide ? client : common).contains(name), name);
            }
        }
        Set<String> listed = new HashSet<>(common);
        listed.addAll(client);
        // Equality checks both ways: no class is left unlisted and no name is listed without a
        // class.
        assertEquals(found, listed);
        assertEquals(9, listed.size());
        // A name in both arrays appears once in the union, so the union is then smaller than the
        // two sizes added together.
        assertEquals(common.size() + client.size(), listed.size(), "each once");
    }

    /**
     * Collects the strings of the JSON array under key into a set, so a name repeated within one
     * array is kept once.
     */
    static Set<String> names(JsonObject config, String key) {
        Set<String> out = new HashSet<>();
        for (JsonElement e : config.getAsJsonArray(key)) out.add(e.getAsString());
        return out;
    }
}
