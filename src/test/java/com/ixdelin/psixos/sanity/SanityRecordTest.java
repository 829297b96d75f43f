/*
 * Checks that the sanity record outlives a restart and a death, that the shared-mode switch is
 * stored with the world, and that the client receives both its own value and other players' cut
 * counts. It also checks that the commands enforce argument bounds and permission level. Tests
 * talk to the game through command strings and most compare the first reply line, formatted as
 * value, stage, floor and cuts. game.restart returns a new Game, so the field is reassigned before
 * further use.
 */
package com.ixdelin.psixos.sanity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdelin.psixos.client.ClientBodies;
import com.ixdelin.psixos.client.ClientSanity;

import host.Game;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The record lasts (restart, respawn, world data), reaches the client, and the commands that read and set it. */
class SanityRecordTest {
    @TempDir Path dir;
    Game game;

    @BeforeEach void start() {
        game = Game.start(dir);
        SanityGrowthTest.toOverworld(game);
    }

    @AfterEach void stop() { game.stop(); }

    /**
     * Takes a player so one lookup serves both the default player and a second login.
     */
    static SanityData data(ServerPlayer player) { return PsixosCaps.of(player).resolve().orElseThrow(); }

    @Test
    void theRecordSurvivesARestartAndARespawn_andTheWorldDataItsRestart() {
        game.command("/psixos sanity set 50");
        game.command("/psixos sanity cuts 2");
        // Switching to shared and straight back before the restart checks that the round trip
        // leaves the personal record intact.
        game.command("/psixos mode shared");
        game.command("/psixos mode individual");
        game = game.restart();
        assertEquals("Sanity 50.0, stage PARANOID, floor 18.0, cuts 2", game.command("/psixos sanity get").get(0));

        // This restart happens while shared mode is on, so the flag has to be read back from saved
        // world data.
        game.command("/psixos mode shared");
        game = game.restart();
        assertTrue(PsixosWorld.shared(), "the shared switch is kept in psixos_world");
        game.command("/psixos mode individual");

        // Killing the player checks the record across a death and respawn, not only a restart.
        game.player().m_6074_();
        game.respawn();
        assertEquals("Sanity 50.0, stage PARANOID, floor 18.0, cuts 2", game.command("/psixos sanity get").get(0));
    }

    @Test
    void sharedModeSeedsOneMindFromEveryoneAndDilutesGrowthAcrossThem() {
        ServerPlayer bob = game.login("Bob");
        bob.m_8999_(game.server().m_129783_(), 3.5, 100, 0.5, 0f, 0f);
        game.command("/psixos sanity set 30");
        data(bob).setValue(50f);
        // Entering shared mode seeds one value from all online players: the mean of 30 and 50 is
        // 40, given to both.
        game.command("/psixos mode shared");
        assertEquals(40f, data(bob).value());
        assertEquals(40f, data(game.player()).value());

        game.tick(1200);                       // two players grow one mind, each by half: one minute's worth in all
        // At the lit base rate of 3.1 a minute, two players each adding half still make one
        // minute's worth, so 40 + 3.1 = 43.1.
        assertEquals(43.1f, data(bob).value(), 0.02f);
        game.command("/psixos mode individual");
        assertEquals(50f, data(bob).value(), "the personal value waited while the mind was shared");
    }

    @Test
    void theClientGetsTheRecordAndEasesTowardIt_watchersGetTheBody() {
        game.command("/psixos sanity set 60");
        game.tick(1);
        // raw is the value received from the server, while value eases toward it over the
        // following ticks; 60 ticks later it must be within 0.5 of 60.
        assertEquals(60f, ClientSanity.raw());
        assertEquals(Stage.PARANOID, ClientSanity.stage());
        float eased = ClientSanity.value();
        assertTrue(eased > 0f && eased < 60f, "eases, not jumps: " + eased);
        game.tick(60);
        assertEquals(60f, ClientSanity.value(), 0.5f);

        ServerPlayer bob = game.login("Bob");
        bob.m_8999_(game.server().m_129783_(), 3.5, 100, 0.5, 0f, 0f);
        // Two ticks let Bob's entity reach the client world before it is sought there by UUID.
        game.tick(2);
        AbstractClientPlayer bobHere = game.client().minecraft().f_91073_.m_6907_().stream()
                .filter(p -> p.m_20148_().equals(bob.m_20148_())).findFirst().orElseThrow();
        assertEquals(0, ClientBodies.cuts(bobHere));
        data(bob).setCuts(3);
        // A cut count set on the server must reach a watching client within ten ticks.
        game.tick(10);
        assertEquals(3, ClientBodies.cuts(bobHere));
    }

    @Test
    void commandsRefuseOutOfBoundsValuesAndSourcesBelowLevelTwo() {
        assertTrue(game.command("/psixos sanity add -101").get(0).startsWith("Float must be at least -100.0"));
        assertTrue(game.command("/psixos sanity cuts -1").get(0).startsWith("Integer must be at least 0"));
        assertTrue(game.command("/psixos overtake 601").get(0).startsWith("Integer must be at most 600"));
        // The second argument runs the command at permission level 0; below level two the reply is
        // an unknown-command message, not a refusal.
        List<String> refused = game.command("/psixos sanity get", 0);
        assertEquals(1, refused.size());
        assertTrue(refused.get(0).startsWith("Unknown command"), refused.get(0));
        // After the refused commands the value is still zero, so adding 10 gives 10, and shared
        // mode stays off because nothing turned it on.
        assertEquals("Sanity 10.0, stage NONE, floor 0.0, cuts 0", game.command("/psixos sanity add 10").get(0));
        assertFalse(PsixosWorld.shared());
    }
}
