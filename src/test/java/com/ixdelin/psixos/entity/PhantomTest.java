/*
 * Tests phantom apparitions in a fresh game where the player has entered the level, rolls are off
 * and settings are changed through Field.config. Phantoms come from the command and on their own
 * up to two; the stalker places one behind the player. The ring holds the player with an effect
 * until its figures arrive and vanish, followed by a jumpscare that is counted from the
 * ClientActPacket messages sent. Other tests check that ring figures keep their role after a
 * restart and that the kitten scene brings a hunter which a survival player can hurt.
 */
package com.ixdelin.psixos.entity;

import static com.ixdelin.psixos.event.Field.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ixdelin.psixos.net.ClientActPacket;
import com.ixdelin.psixos.net.LookedAtPacket;
import com.ixdelin.psixos.net.PsixosNetwork;
import com.ixdelin.psixos.net.ScenePacket;
import com.ixdelin.psixos.sanity.PsixosCaps;

import host.Actions;
import host.Game;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Phantoms from the command and on their own, the stalker, the ring (hold, arrival, jumpscare, reload), the hunter. */
class PhantomTest {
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

    List<PhantomSteveEntity> phantoms() { return around(level, PhantomSteveEntity.class); }

    /**
     * Counts every ClientActPacket sent to the player whose act equals JUMPSCARE's ordinal; the
     * sent list keeps earlier packets, so the count only grows.
     */
    long jumpscares() {
        return sent(p, ClientActPacket.class).stream().filter(a -> a.act() == ClientActPacket.Act.JUMPSCARE.ordinal()).count();
    }

    @Test
    void theCommandPlacesOne_andTheyComeOnTheirOwnUpToTheMax() {
        // With the stalker off, only the command and chance spawns add phantoms to the count.
        config("apparitions.stalker", false);
        assertEquals(List.of("A phantom stands nearby"), game.command("/psixos phantom"));
        assertEquals(1, PhantomManager.count(p));
        // The phantom from the command is removed so that the two counted below came on their own.
        phantoms().get(0).m_146870_();
        config("apparitions.phantomChance", 1.0);
        config("events.frequency", 2.0);
        game.command("/psixos sanity set 100");
        look(game, 0f, 90f);                                     // eyes on the floor: none is stared away
        game.tick(100);
        // Even with chance 1.0 and doubled frequency over 100 ticks, the count stops at two.
        assertEquals(2, PhantomManager.count(p));
        p.m_8999_(level, 0.5, 200, 0.5, 0f, 0f);
        assertEquals(List.of("No room for a phantom here"), game.command("/psixos phantom"));
    }

    @Test
    void theStalkerPutsOneBehind() {
        config("apparitions.phantoms", false);
        game.tick(20);
        assertEquals(1, phantoms().size());
        // The stalker's phantom stands more than 3 blocks toward negative z.
        assertTrue(phantoms().get(0).m_20189_() < -3);
    }

    @Test
    void theRingHoldsThePlayer_arrives_vanishes_andAfterALullTheJumpscare() {
        config("apparitions.stalker", false);
        config("events.ringFigures", 4);
        config("events.ringRadius", 6.0);
        game.command("/psixos event ring");
        assertEquals(4, phantoms().size());
        game.tick(5);
        // The effect is already on the player five ticks after the ring begins, before all four
        // figures have arrived.
        assertTrue(p.m_21023_(MobEffects.f_19597_));
        assertFalse(phantoms().stream().allMatch(PhantomSteveEntity::arrived));
        // Ticks one at a time for at most 100 ticks and stops as soon as no phantom is left.
        for (int t = 0; t < 100 && !phantoms().isEmpty(); t++) game.tick(1);
        assertTrue(phantoms().isEmpty());                        // all arrived at 4 blocks, then went
        assertEquals(0, jumpscares());
        // No jumpscare comes in the first 55 ticks after the figures vanish, and exactly one comes
        // within the next 10.
        game.tick(55);
        assertTrue(p.m_21023_(MobEffects.f_19597_));             // held through the lull
        assertEquals(0, jumpscares());
        game.tick(10);
        assertEquals(1, jumpscares());
    }

    @Test
    void aRingFigureIsStillPartOfItsRingAfterARestart() {
        config("apparitions.stalker", false);
        PsixosCaps.of(p).ifPresent(d -> d.setLeftHospital(true));   // discharged: back in the overworld after it
        game.command("/psixos event ring");
        // restart returns a new game, so the player and level are read again from it instead of
        // using the references from the stopped one.
        game = game.restart();
        p = game.player();
        level = p.m_284548_();
        // The ring here uses the configured default figure count, and all 14 figures come back
        // after the restart.
        assertEquals(14, phantoms().size());
        game.tick(5);
        assertTrue(phantoms().stream().allMatch(PhantomSteveEntity::isRing));
        assertTrue(p.m_21023_(MobEffects.f_19597_));
    }

    @Test
    void theKittenFoundBringsTheHunter_whomASurvivalPlayerCanHurt() {
        config("apparitions.stalker", false);
        game.command("/psixos event kitten");
        ScenePacket kitten = sent(p, ScenePacket.class).get(0);
        p.m_8999_(level, kitten.x() + 2, kitten.y(), kitten.z(), 0f, 0f);
        // The LookedAtPacket carries the kitten's position from the scene packet, and after one
        // tick it brings the hunter, aimed at the player.
        PsixosNetwork.CHANNEL.sendToServer(new LookedAtPacket(kitten.x(), kitten.y(), kitten.z()));
        game.tick(1);
        PhantomSteveEntity hunter = phantoms().get(0);
        assertTrue(hunter.isHunter() && hunter.m_5448_() == p);
        float health = p.m_21223_();
        game.tick(30);
        assertTrue(p.m_21223_() < health);                       // it came and hit
        // The player is still in survival mode, so the hunter's hits lower his health and his own
        // attack can hurt the hunter.
        assertEquals(GameType.SURVIVAL, p.gameMode());
        assertTrue(Actions.attack(p, hunter));
        assertTrue(hunter.m_21223_() < hunter.m_21233_());
    }
}
