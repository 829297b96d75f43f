package com.ixdelin.psixos.event;

import static com.ixdelin.psixos.event.Field.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ixdelin.psixos.entity.PhantomSteveEntity;
import com.ixdelin.psixos.net.ClientActPacket;
import com.ixdelin.psixos.net.ScenePacket;
import com.ixdelin.psixos.net.SeverancePacket;
import com.ixdelin.psixos.sound.PsixosSounds;

import host.Game;

import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The periodic roll on the player tick (stage, cooldown), the `later` scheduler, the stage scenes and the severance warning. */
class DirectorTest {
    @TempDir Path dir;
    Game game;
    ServerPlayer p;

    @BeforeEach void start() {
        game = Game.start(dir);
        p = game.player();
        enter(game);
        config("scenes.severance", false);
        config("scenes.stageScenes", false);
        noRolls();
    }

    @AfterEach void stop() { game.stop(); }

    /** Only blackout (from FRAGMENTATION) may be rolled, twice as often as by default, checked every second. */
    long blackouts(float sanity, int quietSeconds) {
        config("events.weights.blackout", 1);
        config("events.frequency", 2.0);
        config("events.checkSeconds", 1);
        config("events.quietSeconds", quietSeconds);
        game.command("/psixos sanity set " + sanity);
        p.f_8906_.messages().clear();
        game.tick(600);
        return sent(p, ClientActPacket.class).stream().filter(a -> a.act() == ClientActPacket.Act.BLACKOUT.ordinal()).count();
    }

    @Test
    void theRollOffersOnlyWhatTheStageAllows() {
        assertEquals(0, blackouts(60, 0));                      // PARANOID: blackout is not yet allowed
        assertTrue(blackouts(75, 0) > 3);                       // FRAGMENTATION, no quiet: about one in two checks
    }

    @Test
    void afterAnEventTheDirectorKeepsQuiet() {
        assertEquals(1, blackouts(75, 3600));
    }

    @Test
    void eachStageSceneOnce() {
        config("scenes.stageScenes", true);
        config("scenes.stageSceneDelaySeconds", 0);
        config("apparitions.phantoms", false);                    // only the scene's figure, none of chance
        config("apparitions.stalker", false);
        game.command("/psixos sanity set 25");                   // PRODROME: steps, then a whisper
        game.tick(100);
        assertEquals(5, sounds(p, PsixosSounds.STEPS_BEHIND.get()).size());
        assertTrue(game.client().shown().stream().anyMatch(s -> s.startsWith("<")));
        game.command("/psixos sanity set 0");
        game.tick(40);
        game.command("/psixos sanity set 25");
        game.tick(100);
        assertEquals(5, sounds(p, PsixosSounds.STEPS_BEHIND.get()).size());   // not again
        game.command("/psixos sanity set 46");                   // PARANOID: the world stands still
        game.tick(21);
        assertTrue(sent(p, ClientActPacket.class).contains(ClientActPacket.forced(ClientActPacket.Act.STANDSTILL)));
        game.command("/psixos sanity set 75");                   // FRAGMENTATION: a figure behind, the square later
        game.tick(21);
        assertEquals(1, around(p.m_284548_(), PhantomSteveEntity.class).size());
        game.tick(400);
        assertEquals(ScenePacket.Kind.SQUARE.ordinal(), sent(p, ScenePacket.class).get(0).kind());
    }

    @Test
    void pastSeveranceAtTheArmBecomesUnbearable_thenTheSeveranceBegins() {
        config("scenes.severance", true);
        game.command("/psixos sanity set 55");                   // still PARANOID, so the warning comes first
        game.tick(20);
        assertTrue(game.client().shown().contains("[action bar] The arm is unbearable"));
        assertTrue(sent(p, SeverancePacket.class).isEmpty());
        game.tick(71);
        assertEquals(1, sent(p, SeverancePacket.class).size());
    }
}
