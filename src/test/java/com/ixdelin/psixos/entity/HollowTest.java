package com.ixdelin.psixos.entity;

import static com.ixdelin.psixos.event.Field.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ixdelin.psixos.net.GhostSoundPacket;
import com.ixdelin.psixos.symptom.Limb;

import host.Actions;
import host.Game;

import java.nio.file.Path;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The hollow: spawned by the command or now and then on its own; hurt, it cries in a borrowed voice and sheds a limb. */
class HollowTest {
    @TempDir Path dir;
    Game game;
    ServerPlayer p;
    ServerLevel level;

    @BeforeEach void start() {
        game = Game.start(dir);
        p = game.player();
        level = enter(game);
        noRolls();
    }

    @AfterEach void stop() { game.stop(); }

    @Test
    void hurtItCriesToItsAttackerAndShedsALimb() {
        game.command("/psixos hollow");
        HollowEntity hollow = around(level, HollowEntity.class).get(0);
        double away = hollow.m_20270_(p);                        // 18 to 40 out, give or take the block it stands on
        assertTrue(away >= 16 && away <= 43, "" + away);
        assertTrue(Actions.attack(p, hollow));
        assertEquals(1, sent(p, GhostSoundPacket.class).size());
        assertEquals(1, around(level, SeveredLimbEntity.class).size());
        for (int hit = 0; hit < 80; hit++) {                     // every kind of limb comes off, the head too
            hollow.m_21153_(hollow.m_21233_());
            Actions.attack(p, hollow);
        }
        assertTrue(around(level, SeveredLimbEntity.class).stream().anyMatch(limb -> limb.limb() == Limb.HEAD));
        p.m_8999_(level, 0.5, 200, 0.5, 0f, 0f);
        game.command("/psixos hollow");                          // nowhere to stand: none
        assertEquals(1, around(level, HollowEntity.class).size());
    }

    @Test
    void itComesOnItsOwn() {
        config("apparitions.hollowChance", 1.0);
        config("events.frequency", 2.0);
        game.tick(200);
        assertEquals(1, around(level, HollowEntity.class).size());
    }
}
