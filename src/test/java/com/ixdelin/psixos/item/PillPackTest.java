/*
 * Tests the pill pack on a running test game. A dose is a right-click held through a 30-tick
 * swallow; it takes one pill, lowers sanity, starts the high and counts toward overdose, and the
 * pack's bar and tooltip show the pills left. An empty pack and a dose during the high are refused
 * with action-bar messages, and a third dose inside the overdose window gives a spike, a status
 * effect and a client effect instead of relief. Config values set in a test last until stop, since
 * each start reads the configs afresh.
 */
package com.ixdelin.psixos.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdelin.psixos.PsixosConfig;
import com.ixdelin.psixos.client.fx.PillEffect;
import com.ixdelin.psixos.sanity.PsixosCaps;
import com.ixdelin.psixos.sanity.SanityData;

import host.Actions;
import host.Game;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PillPackTest {
    @TempDir Path dir;
    Game game;

    @BeforeEach void start() { game = Game.start(dir); }

    @AfterEach void stop() { game.stop(); }   // each start reads the configs afresh

    SanityData data() { return PsixosCaps.of(game.player()).resolve().orElseThrow(); }

    /**
     * The tick after equipping lets the held pack register before it is used.
     */
    ItemStack hold(int pills) {
        ItemStack pack = new ItemStack(PsixosItems.PILL_PACK.get());
        PillPackItem.setPills(pack, pills);
        game.player().m_21008_(InteractionHand.MAIN_HAND, pack);
        game.tick(1);
        return pack;
    }

    /** Right-click, then hold until the 30-tick swallow finishes. */
    InteractionResult dose() {
        // The result of the click is kept, so refusals show up as FAIL even though the ticks still
        // run.
        InteractionResult r = Actions.useItem(game.player(), InteractionHand.MAIN_HAND);
        game.tick(31);
        return r;
    }

    @Test
    void doseTakesAPillLowersSanityToTheFloorStartsTheHigh_andTheBarAndTooltipShowTheCount() {
        game.command("/psixos sanity set 45");
        hold(8);
        // CONSUME marks a dose that was accepted.
        assertEquals(InteractionResult.CONSUME, dose());
        ItemStack pack = game.player().m_21205_();
        assertEquals(7, PillPackItem.pills(pack));
        assertEquals(18f, data().value());                  // 45 - 52 stops at the PARANOID floor
        assertTrue(data().highTicks() > 670);               // high + comedown (680), burning down
        assertEquals(1, data().doses());
        assertTrue(PillEffect.high() > 0f || PillEffect.comedown() > 0f, "PillTakenPacket reached the client");
        // With pills missing the bar is visible, and its width scales from a full 13.
        assertTrue(pack.m_150947_());
        assertEquals(11, pack.m_150948_());                 // round(13 * 7 / 8)
        assertEquals(List.of("Pill Pack", "7 of 8 pills left"),
                pack.m_41651_(game.player(), null).stream().map(Component::getString).toList());
    }

    @Test
    void emptyPackAndDoseWhileHighAreRefusedOnTheActionBar() {
        game.command("/psixos sanity set 45");
        hold(0);
        // An empty pack is refused at once.
        assertEquals(InteractionResult.FAIL, dose());
        hold(3);
        dose();
        assertEquals(InteractionResult.FAIL, dose());
        // The first dose takes the pack from 3 to 2, and the refused second one leaves it at 2.
        assertEquals(2, PillPackItem.pills(game.player().m_21205_()));
        List<String> shown = game.client().shown();
        assertTrue(shown.contains("[action bar] The pack is empty"), shown.toString());
        assertTrue(shown.contains("[action bar] Too soon for another pill"), shown.toString());
    }

    @Test
    void theThirdDoseInsideTheWindowOverdoses_andAClosedWindowStartsTheCountAgain() {
        // A zero-tick high and a one-tick comedown keep later doses from being refused as too
        // soon, so only the window decides.
        PsixosConfig.PILL_HIGH_TICKS.set(0);
        PsixosConfig.PILL_COMEDOWN_TICKS.set(1);
        PsixosConfig.OVERDOSE_WINDOW.set(100);
        game.command("/psixos sanity set 45");
        hold(8);
        dose();
        // The first dose's count lapses after 100 ticks, which resets the tally to 0.
        game.tick(100);                                      // the window closes: the count is gone
        assertEquals(0, data().doses());
        dose();
        dose();
        assertEquals(2, data().doses());
        // Both doses inside the new window still give the normal relief down to the floor of 18.
        assertEquals(18f, data().value());
        assertFalse(game.client().shown().contains("Too many pills. Everything tilts."));

        dose();                                              // third inside the window
        // The overdose resets the dose count to 0.
        assertEquals(0, data().doses());
        assertEquals(48f, data().value());                   // the spike instead of the relief
        assertTrue(game.player().m_21023_(MobEffects.f_19614_));
        assertTrue(game.client().shown().contains("Too many pills. Everything tilts."));
        assertTrue(PillEffect.bad() > 0f, "OverdosePacket reached the client");
        // Four doses so far (1 + 2 + 1), so 8 pills become 4.
        assertEquals(4, PillPackItem.pills(game.player().m_21205_()));
    }
}
