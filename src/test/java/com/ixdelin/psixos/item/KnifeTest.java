/*
 * Tests the knife on a running test game: holding use for its whole duration makes one cut, while
 * letting go early makes none. A cut lowers sanity by an amount that shrinks with each earlier cut
 * down to a floor, counts the cut, hurts the player and wears the knife, and the client sees the
 * cut count and the finished draw. Each test starts a fresh game with the knife in the main hand
 * and severance off.
 */
package com.ixdelin.psixos.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdelin.psixos.PsixosConfig;
import com.ixdelin.psixos.client.ClientSanity;
import com.ixdelin.psixos.client.fx.KnifeDraw;
import com.ixdelin.psixos.sanity.PsixosCaps;
import com.ixdelin.psixos.sanity.SanityData;

import host.Actions;
import host.Game;

import java.nio.file.Path;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KnifeTest {
    @TempDir Path dir;
    Game game;

    @BeforeEach void start() {
        game = Game.start(dir);
        PsixosConfig.SEVERANCE_ENABLED.set(false);   // values past 50 would start the arm scene
        game.player().m_21008_(InteractionHand.MAIN_HAND, new ItemStack(PsixosItems.KNIFE.get()));
    }

    @AfterEach void stop() { game.stop(); }

    /**
     * Resolves the player's sanity capability and throws if the player has none.
     */
    SanityData data() { return PsixosCaps.of(game.player()).resolve().orElseThrow(); }

    /** Holds use for the knife's whole duration (hold ticks + 1). */
    void cut() {
        Actions.useItem(game.player(), InteractionHand.MAIN_HAND);
        // Ticks on without a release past the knife's whole use, so the cut completes before any
        // assertion.
        game.tick(PsixosConfig.KNIFE_HOLD_TICKS.get() + 2);
    }

    @Test
    void holdingUseCutsWithReliefCountDamageDurabilitySync_butLettingGoEarlyDoesNot() {
        game.command("/psixos sanity set 68");
        Actions.useItem(game.player(), InteractionHand.MAIN_HAND);
        game.tick(10);
        Actions.release(game.player());
        game.tick(30);
        // Released after 10 ticks, then 30 more ticks pass, and still no cut is counted.
        assertEquals(0, data().cuts());

        cut();
        assertEquals(22f, data().value(), 1e-4);                 // 68 - 46 at full strength
        assertEquals(1, data().cuts());
        assertEquals(16f, game.player().m_21223_());              // 4 damage
        // Each cut wears the knife by one point.
        assertEquals(1, game.player().m_21205_().m_41773_());    // one durability
        assertEquals(1, ClientSanity.cuts());
        LocalPlayer local = game.client().minecraft().f_91074_;
        // The client's draw progress reaches 1 at partial tick 0.
        assertEquals(1f, KnifeDraw.progress(local, local.m_21205_(), 0f));   // the client finished the draw too
    }

    @Test
    void eachCutRelievesLessByTheFalloff_downToTheMinimum() {
        game.command("/psixos sanity set 68");
        game.command("/psixos sanity cuts 5");
        cut();
        // With 5 earlier cuts the relief is 46 × 0.72^5, about 8.82, leaving about 59.18.
        assertEquals(68f - 46f * (float) Math.pow(0.72, 5), data().value(), 1e-3);
        game.command("/psixos sanity set 68");
        game.command("/psixos sanity cuts 20");                  // 0.72^20 is far below 0.02
        cut();
        // 0.72^20 is about 0.0014, so the 0.02 floor applies: 46 × 0.02 = 0.92, leaving 67.08.
        assertEquals(68f - 46f * 0.02f, data().value(), 1e-3);
        // 20 set by the command plus this cut.
        assertEquals(21, data().cuts());
    }

    @Test
    void aCutAtLowHealthKillsWithTheSelfCutDeathMessage() {
        // At 3 health the cut's 4 damage is lethal.
        game.player().m_21153_(3f);
        cut();
        assertTrue(game.player().m_21224_());
        assertTrue(game.client().shown().contains("Dev cut too deep"), game.client().shown().toString());
    }
}
