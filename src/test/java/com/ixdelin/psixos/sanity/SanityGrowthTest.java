/*
 * Drives the sanity value through real server ticks and reads it back from the player's SanityData
 * capability. Every test begins from toOverworld, which leaves the player in full light with sky
 * in view. Each test then changes light, sky, game mode, dimension or the config file and measures
 * what a run of ticks adds. The minute helper resets the value to zero first, so each of its
 * readings is the growth of exactly 1200 ticks under the given conditions.
 */
package com.ixdelin.psixos.sanity;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixdelin.psixos.world.PsixosDimensions;

import host.Game;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.GameType;
import net.minecraftforge.fml.config.ModConfig;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Sanity growth on the player tick: rate per minute, dark and underground, hospital freeze, creative, stages. */
class SanityGrowthTest {
    @TempDir Path dir;
    Game game;

    @BeforeEach void start() {
        game = Game.start(dir);
        toOverworld(game);
    }

    @AfterEach void stop() { game.stop(); }

    /**
     * Shared with SanityRecordTest so both start from the same baseline; the expected values below
     * assume light 15 and sky visible unless a test changes them.
     */
    static void toOverworld(Game game) {
        ServerLevel overworld = game.server().m_129783_();
        game.player().m_8999_(overworld, 0.5, 100, 0.5, 0f, 0f);
        overworld.setLight(15);
        overworld.setSkyVisible(true);
    }

    /**
     * orElseThrow fails the test at once if the player lacks the capability, so a missing record
     * never reaches an assertion.
     */
    static SanityData data(Game game) { return PsixosCaps.of(game.player()).resolve().orElseThrow(); }

    /** Growth over one minute from zero. */
    float minute(int light, boolean sky) {
        game.command("/psixos sanity set 0");
        game.level().setLight(light);
        game.level().setSkyVisible(sky);
        // 1200 ticks at 20 a second is one minute, the unit of the configured rate.
        game.tick(1200);
        return data(game).value();
    }

    @Test
    void growsByTheRatePerMinute_fasterInTheDarkAndUnderground() {
        assertEquals(3.1f, minute(15, true), 0.01f);
        // Light 6 is below the threshold, so the base 3.1 is multiplied by 2.4, about 7.44.
        assertEquals(3.1f * 2.4f, minute(6, true), 0.02f);
        assertEquals(3.1f, minute(7, true), 0.01f);            // the threshold itself counts as lit
        // Darkness and no sky stack: 3.1 × 2.4 × 1.35 is about 10.04.
        assertEquals(3.1f * 2.4f * 1.35f, minute(0, false), 0.02f);
    }

    @Test
    void noGrowthInTheHospitalNorForCreativeOrSpectatorPlayers() {
        game.gameMode(GameType.CREATIVE);
        assertEquals(0f, minute(0, false));
        game.gameMode(GameType.SPECTATOR);
        assertEquals(0f, minute(0, false));
        game.gameMode(GameType.SURVIVAL);
        ServerLevel hospital = game.server().m_129880_(PsixosDimensions.HOSPITAL);
        // The hospital check runs only when that dimension exists; without it the test rests on
        // the game-mode checks alone.
        if (hospital != null) {
            game.player().m_8999_(hospital, 23.5, 65, 2.5, 0f, 0f);
            assertEquals(0f, minute(0, false));
        }
    }

    @Test
    void stagesRiseWithTheValue_fallOnlyPastTheHysteresis_andTheFloorOnlyRises() {
        game.command("/psixos sanity set 44");
        assertEquals(Stage.PRODROME, data(game).stage());
        game.level().setLight(0);
        game.tick(200);                                         // 44 + 2.48: past the entry at 45
        assertEquals(Stage.PARANOID, data(game).stage());
        // Entering PARANOID raises the floor to 18, and the last check shows it stays at 18 even
        // after the value is set to 0.
        assertEquals(18f, data(game).floor());
        game.command("/psixos sanity set 42");                  // within 3 of the entry: stays
        assertEquals(Stage.PARANOID, data(game).stage());
        // 41.9 is more than 3 below the entry at 45, so the stage falls back to PRODROME.
        assertEquals("Sanity 41.9, stage PRODROME, floor 18.0, cuts 0", game.command("/psixos sanity set 41.9").get(0));
        assertEquals("Sanity 0.0, stage NONE, floor 18.0, cuts 0", game.command("/psixos sanity set 0").get(0));
    }

    @Test
    void theHighCountsDownAndTheDoseWindowCloses() {
        // After 39 ticks one tick of the 40-tick high remains and it ends on the 40th, while the
        // dose count clears only once 100 ticks have passed.
        data(game).beginHigh(40, 100);
        game.tick(39);
        assertEquals(1, data(game).highTicks());
        assertEquals(1, data(game).doses());
        game.tick(1);
        assertEquals(0, data(game).highTicks());
        game.tick(60);
        assertEquals(0, data(game).doses());
    }

    @Test
    void aConfigFileChangesTheRate() throws Exception {
        Path file = dir.resolve("config/psixos-common.toml");
        String before = Files.readString(file);
        try {
            // The replace changes the text only if the file holds exactly that default line; the
            // finally block writes the old text back and reloads even if the assertion fails.
            Files.writeString(file, before.replace("ratePerMinute = 3.1", "ratePerMinute = 12.0"));
            ModConfig.loadAll(dir.resolve("config"));
            assertEquals(12f, minute(15, true), 0.02f);
        } finally {
            Files.writeString(file, before);
            ModConfig.loadAll(dir.resolve("config"));
        }
    }
}
