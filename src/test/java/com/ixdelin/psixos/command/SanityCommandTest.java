/*
 * Checks that /psixos sanity set followed by get reports the value, stage, floor and cuts, and
 * that a value above 100 is refused by the argument parser with a single message while the stored
 * sanity stays where it was.
 */
package com.ixdelin.psixos.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Game;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SanityCommandTest {
    @TempDir Path dir;
    Game game;

    @BeforeEach void start() { game = Game.start(dir); }

    @AfterEach void stop() { game.stop(); }

    @Test
    void setThenGetReportsTheValueAndStage_andTheParserRefusesOutOfBounds() {
        game.command("/psixos sanity set 40");
        // At sanity 40, the report names the PRODROME stage.
        assertEquals(List.of("Sanity 40.0, stage PRODROME, floor 0.0, cuts 0"), game.command("/psixos sanity get"));

        List<String> refused = game.command("/psixos sanity set 150");
        assertEquals(1, refused.size());
        assertTrue(refused.get(0).startsWith("Float must be at most 100.0, found 150.0"), refused.get(0));
        // The same report as before shows that the refused set left sanity at 40.
        assertEquals(List.of("Sanity 40.0, stage PRODROME, floor 0.0, cuts 0"), game.command("/psixos sanity get"));
    }
}
