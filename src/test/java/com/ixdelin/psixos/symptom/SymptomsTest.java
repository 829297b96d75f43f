/*
 * Tests the symptoms that appear at higher sanity: animals drawn to the player, stage thoughts on
 * the action bar, bed refusals followed by night work and growths on waking. It also covers broken
 * blocks that bleed, including after a restart, and the knife's return once the player has left
 * hospital. Setup enters the test world through the Field helpers, turns off the stalker
 * apparition and the severance scene so they cannot interfere, and calls noRolls. Each test then
 * sets sanity by command and runs ticks.
 */
package com.ixdelin.psixos.symptom;

import static com.ixdelin.psixos.event.Field.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ixdelin.psixos.block.BloodBlock;
import com.ixdelin.psixos.block.PsixosBlocks;
import com.ixdelin.psixos.item.PsixosItems;
import com.ixdelin.psixos.sanity.PsixosCaps;

import host.Actions;
import host.Game;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Herd approach, the monologue, sleep disruption with wake growths and night work, bleeding blocks, the knife's return. */
class SymptomsTest {
    @TempDir Path dir;
    Game game;
    ServerPlayer p;
    ServerLevel level;

    @BeforeEach void start() {
        game = Game.start(dir);
        p = game.player();
        level = enter(game);
        config("apparitions.stalker", false);
        config("scenes.severance", false);
        noRolls();
    }

    @AfterEach void stop() { game.stop(); }

    @Test
    void deepInTheAnimalsNearbyComeToThePlayer() {
        // Four cows about 15 blocks out on each side, so any that comes within 6 blocks has moved
        // toward the player.
        List<Animal> herd = List.of(cow(level, 15.5, 0.5), cow(level, -14.5, 0.5), cow(level, 0.5, 15.5), cow(level, 0.5, -14.5));
        game.command("/psixos sanity set 95");
        // Keeps each cow's closest distance over 1000 ticks, since the animals come near and then
        // wander off again.
        double[] closest = {99, 99, 99, 99};
        for (int t = 0; t < 1000; t++) {
            game.tick(1);
            for (int i = 0; i < 4; i++) closest[i] = Math.min(closest[i], herd.get(i).m_20270_(p));
        }
        for (double d : closest) assertTrue(d < 6, "" + d);      // each came up to the player (and strolls off again)
    }

    @Test
    void nowAndThenAThoughtOfTheStageOnTheActionBar() {
        // Both gaps are set to 5 seconds so that more than one thought fits into 9000 ticks.
        config("mind.monologueGapCalmSeconds", 5);
        config("mind.monologueGapDeepSeconds", 5);
        game.command("/psixos sanity set 100");                  // PSYCHOSIS, where growth leaves it
        game.tick(9000);                                         // the first after 250..400 s, then every 5..35 s
        List<String> thoughts = IntStream.rangeClosed(1, 6)
                .mapToObj(i -> "[action bar] " + Component.m_237115_("psixos.thought.4." + i).getString()).toList();
        List<String> shown = game.client().shown().stream().filter(thoughts::contains).toList();
        assertTrue(shown.size() >= 2);
        // Consecutive thoughts must differ, so the same one never appears twice in a row.
        for (int i = 1; i < shown.size(); i++) assertNotEquals(shown.get(i - 1), shown.get(i));
    }

    @Test
    void theBedRefusesAsManyTimesAsTheStage_thenWakingRaisesGrowthsAndANightsWork() {
        BlockPos bed = new BlockPos(0, 64, 3);
        BlockState foot = Blocks.f_50066_.m_49966_().m_61124_(BedBlock.f_54117_, Direction.SOUTH);
        // A two-part bed: the foot faces south, and the head stands one block further south.
        level.m_7731_(bed, foot, 3);
        level.m_7731_(bed.m_121945_(Direction.SOUTH), foot.m_61124_(BedBlock.f_49440_, BedPart.HEAD), 3);
        game.command("/psixos sanity set 50");                   // PARANOID: two refusals, then sleep
        assertEquals(Optional.of(Player.BedSleepingProblem.OTHER_PROBLEM), Actions.sleep(p, bed));
        // Each refusal shows its message on the action bar.
        assertTrue(game.client().shown().get(game.client().shown().size() - 1).startsWith("[action bar] "));
        assertEquals(Optional.of(Player.BedSleepingProblem.OTHER_PROBLEM), Actions.sleep(p, bed));
        assertEquals(Optional.empty(), Actions.sleep(p, bed));
        // Ten cobblestone in slot 0 give the night's work something to spend.
        p.m_150109_().m_6836_(0, new ItemStack(Items.COBBLESTONE, 10));
        Actions.wake(p);
        assertEquals(8, p.m_150109_().m_8020_(0).m_41613_());    // a row's worth taken: its two sides stand
        assertEquals(2, count(level, Blocks.f_50493_));
        game.tick(130);
        assertTrue(count(level, PsixosBlocks.GROWTH.get()) >= 2 * 12);   // at least two growths, 12 high or more
    }

    @Test
    void pastTheThresholdABrokenBlockBleeds_inTheNextWorldToo() {
        // Chance 1.0 makes every break past the threshold bleed, so the result never depends on a
        // roll.
        config("world.bleedingBlocksChance", 1.0);
        game.command("/psixos sanity set 100");
        for (int x = 0; x < 48; x++) Actions.breakBlock(p, new BlockPos(x - 24, 63, 10));   // wounds still bleeding as the world closes
        // Restarting while wounds still bleed checks that the world reloads and bleeding still
        // works; player and level have to be fetched again from the new Game.
        game = game.restart();
        p = game.player();
        level = enter(game);
        BlockPos spot = new BlockPos(2, 64, 2);
        level.m_7731_(spot, Blocks.STONE.m_49966_(), 3);
        assertTrue(Actions.breakBlock(p, spot));
        game.tick(2);
        // Two ticks after the break, the spot holds a blood block with an amount of at least 1.
        assertEquals(PsixosBlocks.BLOOD.get(), level.m_8055_(spot).m_60734_());
        assertTrue(level.m_8055_(spot).m_61143_(BloodBlock.AMOUNT) >= 1);
    }

    @Test
    void outOfTheHospitalAndPastTheFirstStageTheKnifeComesBack() {
        game.command("/psixos sanity set 25");
        // 600 ticks past the first stage while still a patient: no knife.
        game.tick(600);
        assertFalse(p.m_150109_().m_36063_(new ItemStack(PsixosItems.KNIFE.get())));   // still a patient
        // setLeftHospital sets the flag directly, so the next checks isolate the stage condition.
        PsixosCaps.of(p).ifPresent(d -> d.setLeftHospital(true));
        game.command("/psixos sanity set 0");
        game.tick(600);
        assertFalse(p.m_150109_().m_36063_(new ItemStack(PsixosItems.KNIFE.get())));   // calm
        // Only with both conditions met, out of hospital and past the first stage, does the knife
        // return within 600 ticks.
        game.command("/psixos sanity set 25");
        game.tick(600);
        assertTrue(p.m_150109_().m_36063_(new ItemStack(PsixosItems.KNIFE.get())));
    }
}
