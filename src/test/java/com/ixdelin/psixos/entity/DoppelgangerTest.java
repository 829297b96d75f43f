/*
 * Tests the doppelganger in a fresh game where the player has entered the level, rolls are off and
 * sanity starts at 80. Commands spawn and remove him; changing sanity moves him across the spawn
 * threshold at 90 and the despawn one below 78. Facing him keeps him in place, while facing away
 * lets him walk off and break a placed block. The last test draws one through DoppelgangerRenderer
 * to check that the crouch copied from PlayerEcho does not stay on the model after the echo is
 * reset.
 */
package com.ixdelin.psixos.entity;

import static com.ixdelin.psixos.event.Field.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ixdelin.psixos.client.fx.PlayerEcho;
import com.ixdelin.psixos.client.render.DoppelgangerRenderer;
import com.mojang.blaze3d.vertex.PoseStack;

import host.Game;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The doppelganger: the command, the spawn and despawn thresholds, frozen while watched, snuffing lights. */
class DoppelgangerTest {
    @TempDir Path dir;
    Game game;
    ServerPlayer p;
    ServerLevel level;

    @BeforeEach void start() {
        game = Game.start(dir);
        p = game.player();
        level = enter(game);
        game.command("/psixos sanity set 80");                   // between the thresholds: no new one, none dissolved
        noRolls();
    }

    @AfterEach void stop() { game.stop(); }

    /**
     * All doppelgangers that Field.around finds in the test level.
     */
    List<DoppelgangerEntity> doppels() { return around(level, DoppelgangerEntity.class); }

    @Test
    void theCommandPlacesHimBehind_onlyTheOwnerSeesHim_andRemovesHim() {
        assertEquals(List.of("Your doppelganger is here"), game.command("/psixos doppelganger spawn"));
        DoppelgangerEntity one = doppels().get(0);
        // He is placed more than 8 blocks toward negative z and is owned by the player, both by
        // reference and by id.
        assertTrue(one.m_20189_() < -8 && p.equals(one.owner()) && p.m_20148_().equals(one.ownerId()));
        ServerPlayer other = game.login("Other");
        other.m_8999_(level, 2.5, 64, 0.5, 0f, 0f);
        game.tick(1);
        // The second player stands 2.5 blocks away yet is not tracking him; only the owner is.
        assertEquals(List.of(p), level.trackers(one));
        assertEquals(List.of("Your doppelganger is gone"), game.command("/psixos doppelganger remove"));
        assertTrue(one.m_213877_());
        // A second remove finds nothing and says so.
        assertEquals(List.of("You have no doppelganger"), game.command("/psixos doppelganger remove"));
        p.m_8999_(level, 0.5, 200, 0.5, 0f, 0f);
        // Standing at y 200, the spawn command finds no room and places nobody.
        assertEquals(List.of("No room for your doppelganger here"), game.command("/psixos doppelganger spawn"));
    }

    @Test
    void heComesAtTheSpawnThresholdAndGoesBelowTheDespawnOne() {
        // The counts trace the thresholds: 89 gives none, 90 gives one, 100 held for 80 ticks
        // still gives one, 78 keeps him, and 77 removes him.
        game.command("/psixos sanity set 89");
        game.tick(40);
        assertTrue(doppels().isEmpty());
        game.command("/psixos sanity set 90");
        game.tick(40);
        assertEquals(1, doppels().size());
        game.command("/psixos sanity set 100");
        game.tick(80);
        assertEquals(1, doppels().size());                       // not doubled
        game.command("/psixos sanity set 78");                   // between the thresholds he stays
        game.tick(40);
        assertEquals(1, doppels().size());
        game.command("/psixos sanity set 77");
        game.tick(40);
        assertTrue(doppels().isEmpty());
    }

    @Test
    void watchedHeStandsStill_unwatchedHeWalksToTheLightAndBreaksIt() {
        game.command("/psixos doppelganger spawn");
        DoppelgangerEntity one = doppels().get(0);
        BlockPos lamp = new BlockPos(5, 64, -3);
        level.m_7731_(lamp, Blocks.f_50386_.m_49966_(), 3);
        double dx = one.m_20185_() - p.m_20185_(), dz = one.m_20189_() - p.m_20189_();
        // The angle from dx and dz is turned from radians to degrees, and 90 is subtracted to get
        // the yaw at which the player faces him.
        float toHim = (float) (Mth.m_14136_(dz, dx) * 180 / Math.PI) - 90f;
        look(game, toHim, 0f);                                   // the player turns to him
        game.tick(40);
        assertTrue(one.isWatched());
        // His z is still the player's z plus the gap measured before looking, so he has not moved
        // in the 40 watched ticks.
        assertEquals(dz + p.m_20189_(), one.m_20189_(), 1e-9);
        assertTrue(level.m_8055_(lamp).m_60713_(Blocks.f_50386_));
        look(game, toHim + 180f, 0f);                            // and away
        game.tick(150);
        assertFalse(one.isWatched());
        // After 150 unwatched ticks the block placed at lamp is gone.
        assertTrue(level.m_8055_(lamp).m_60795_());
    }

    @Test
    void aMirroredCrouchIsNotLeftOnTheModelForTheNextDoubleDrawn() {
        p.m_20260_(true);                                          // the player crouches
        game.tick(20);                                             // and his echo has caught up with him
        Minecraft mc = game.client().minecraft();
        var renderer = (DoppelgangerRenderer) mc.m_91290_().renderers().get(PsixosEntities.DOPPELGANGER.get());
        DoppelgangerEntity one = PsixosEntities.DOPPELGANGER.get().m_20615_(mc.f_91073_);
        // Drawing with the renderer copies the echo's crouch onto the model.
        renderer.m_7392_(one, 0f, 0f, new PoseStack(), mc.m_91269_().m_110104_(), 0);
        assertTrue(renderer.m_7200_().f_102817_);                  // crouching with him
        PlayerEcho.reset();                                        // no echo yet: drawn in its own pose
        // The same renderer draws again after the reset; the cleared flag shows the earlier crouch
        // was not left on the model.
        renderer.m_7392_(one, 0f, 0f, new PoseStack(), mc.m_91269_().m_110104_(), 0);
        assertFalse(renderer.m_7200_().f_102817_);
    }
}
