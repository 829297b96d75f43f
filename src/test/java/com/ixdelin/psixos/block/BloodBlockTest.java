/*
 * Pours blood into a world made by Field, with noRolls called as the client tests do to keep acts
 * of chance out, then advances game ticks to watch the block change. The tests cover a floor pool
 * handing single notches to free neighbours, and two boxed-in pools one notch apart staying put.
 * They also cover a pool kept on a top slab, one running over an edge, and wall blood sliding
 * down, falling past the wall's end and vanishing with its wall. A notch may dry while a test
 * runs, so notch totals are checked with a margin of one.
 */
package com.ixdelin.psixos.block;

import static com.ixdelin.psixos.event.Field.*;
import static org.junit.jupiter.api.Assertions.*;

import host.Game;

import java.nio.file.Path;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Blood on its scheduled ticks: a pool evens out with its neighbours, a wall run slides down and falls, all of it dries. */
class BloodBlockTest {
    @TempDir Path dir;
    Game game;
    ServerLevel level;
    BloodBlock blood;

    @BeforeEach void start() {
        game = Game.start(dir);
        level = enter(game);
        blood = PsixosBlocks.BLOOD.get();
        noRolls();
    }

    @AfterEach void stop() { game.stop(); }

    /**
     * Sums AMOUNT over every blood block in the level, so spreading, which only moves notches,
     * leaves the total alone while drying lowers it.
     */
    int notches() {
        int n = 0;
        for (Map.Entry<BlockPos, BlockState> e : level.blocks().entrySet()) {
            if (e.getValue().m_60713_(blood)) n += e.getValue().m_61143_(BloodBlock.AMOUNT);
        }
        return n;
    }

    @Test
    void aPoolSpreadsOntoFreeFloorANotchAStep_thenDriesAway() {
        BlockPos at = new BlockPos(5, 64, 5);
        blood.pour(level, at, 4);
        assertEquals(Direction.UP, level.m_8055_(at).m_61143_(BloodBlock.FACE));
        game.tick(3);
        // Worked through: four notches are poured and there is still one block after 3 ticks; the
        // fourth tick splits them into 3 and 1, a total of 4, or 3 if one notch dried.
        assertEquals(1, count(level, blood));
        game.tick(1);
        assertEquals(2, count(level, blood));                     // one notch moved onto a neighbour
        assertTrue(notches() >= 3 && notches() <= 4);             // moved, not made (a notch may have dried)
        game.tick(2000);
        assertEquals(0, count(level, blood));
    }

    @Test
    void aFourNextToAThreeRests() {
        BlockPos four = new BlockPos(5, 64, 5), three = new BlockPos(6, 64, 5);
        // Stone on these six cells walls both pools in at their own height, so each pool's only
        // open neighbour is the other pool.
        for (int[] c : new int[][] {{4, 5}, {7, 5}, {5, 4}, {5, 6}, {6, 4}, {6, 6}}) put(level, c[0], 64, c[1], Blocks.STONE.m_49966_());
        blood.pour(level, four, 4);
        blood.pour(level, three, 3);
        game.tick(4);
        assertTrue(level.m_8055_(three).m_60713_(blood));
        // 4 + 3 = 7 notches were poured; a floor of 6 allows for one dried notch.
        assertTrue(notches() >= 6, "neither pool was overwritten (a notch may have dried)");
    }

    @Test
    void aPoolOnATopSlabStays_andAPoolAtAnEdgeRunsDownTheSideBelowIt() {
        put(level, 5, 64, 5, Blocks.f_50650_.m_49966_().m_61124_(SlabBlock.f_56353_, SlabType.TOP));
        BlockPos onSlab = new BlockPos(5, 65, 5);
        blood.pour(level, onSlab, 1);
        level.m_7731_(new BlockPos(4, 65, 5), Blocks.STONE.m_49966_(), 3);    // a neighbour changes
        assertTrue(level.m_8055_(onSlab).m_60713_(blood));

        for (int[] c : new int[][] {{9, 10}, {11, 10}, {10, 9}}) put(level, c[0], 64, c[1], Blocks.STONE.m_49966_());
        // The pool at (10, 64, 10) has stone to the west, east and north. The ledge cell lies
        // south of the block under the pool, so blood reaching it clings to that block's side,
        // facing NORTH, with 1 of the pool's 2 notches.
        BlockPos pool = new BlockPos(10, 64, 10), ledge = new BlockPos(10, 63, 11);
        put(level, 10, 63, 11, Blocks.f_50016_.m_49966_());                  // no floor south of the pool
        blood.pour(level, pool, 2);
        game.tick(4);
        assertEquals(blood.m_49966_().m_61124_(BloodBlock.AMOUNT, 1).m_61124_(BloodBlock.FACE, Direction.NORTH),
                level.m_8055_(ledge));                                         // on the side of the pool's block
    }

    @Test
    void wallBloodRunsDownItsWallAndFallsWhereTheWallEnds_andGoesWithItsSurface() {
        for (int y = 66; y <= 68; y++) put(level, 6, y, 0, Blocks.STONE.m_49966_());
        BlockPos top = new BlockPos(5, 67, 0), low = new BlockPos(5, 66, 0), floor = new BlockPos(5, 64, 0);
        blood.pour(level, top, 4);                                // no floor under it: it clings to the wall east
        assertEquals(Direction.EAST, level.m_8055_(top).m_61143_(BloodBlock.FACE));
        game.tick(4);
        assertEquals(Direction.EAST, level.m_8055_(low).m_61143_(BloodBlock.FACE));   // the run extended down
        assertEquals(1, level.m_8055_(low).m_61143_(BloodBlock.AMOUNT));
        // With the lower cell refilled to 4, four more ticks carry blood past the wall's end at y
        // 66 to the floor cell at y 64.
        blood.pour(level, low, 4);
        game.tick(4);
        assertEquals(Direction.UP, level.m_8055_(floor).m_61143_(BloodBlock.FACE));   // below the wall's end it fell
        level.m_7471_(new BlockPos(6, 66, 0), false);             // the wall goes: its blood goes with it
        level.m_7471_(new BlockPos(6, 67, 0), false);
        assertFalse(level.m_8055_(top).m_60713_(blood) || level.m_8055_(low).m_60713_(blood));
    }
}
