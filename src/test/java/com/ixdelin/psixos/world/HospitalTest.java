/*
 * Drives the hospital dimension through a game that Game.start opens in a fresh temporary folder
 * before each test and stop() closes after it. The fields keep that game's first player and its
 * hospital level, which data() and belongings() read. The tests cover ward numbering on login, a
 * bed that refuses discharge until the lying items are picked up, the hall wrapping positions back
 * into its span, the figure placed in the player's ward, and the command that rebuilds broken
 * blocks and lays the items again.
 */
package com.ixdelin.psixos.world;

import static com.ixdelin.psixos.event.Field.around;
import static com.ixdelin.psixos.event.Field.noRolls;
import static org.junit.jupiter.api.Assertions.*;

import com.ixdelin.psixos.entity.LyingItemEntity;
import com.ixdelin.psixos.entity.PhantomSteveEntity;
import com.ixdelin.psixos.item.DischargePaperItem;
import com.ixdelin.psixos.item.PsixosItems;
import com.ixdelin.psixos.sanity.PsixosCaps;
import com.ixdelin.psixos.sanity.SanityData;

import host.Actions;
import host.Game;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.properties.BedPart;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The hospital: admission on first login, belongings, discharge through the bed, the looped hall, the ward watcher, rebuild. */
class HospitalTest {
    /**
     * Foot of the bed in patient 0's ward; its head is expected one block further along z, at -7.
     */
    static final BlockPos BED = new BlockPos(27, 65, -6);
    @TempDir Path dir;
    Game game;
    ServerPlayer p;
    ServerLevel hospital;

    @BeforeEach void start() {
        // A new @TempDir per test means no world state carries over from one test to the next.
        game = Game.start(dir);
        p = game.player();
        hospital = game.server().m_129880_(PsixosDimensions.HOSPITAL);
        noRolls();
    }

    @AfterEach void stop() { game.stop(); }

    SanityData data(ServerPlayer player) { return PsixosCaps.of(player).resolve().orElseThrow(); }

    List<LyingItemEntity> belongings() { return around(hospital, LyingItemEntity.class); }

    @Test
    void theFirstLoginAdmitsThePatientToAFurnishedWardWithTheirBelongingsOnTheTable() {
        assertSame(hospital, p.m_284548_());
        assertEquals(0, data(p).patient());
        // Patient 0 arrives at x 27.5 and the second patient lands at 38.5, so wards sit 11 apart
        // along x.
        assertEquals(27.5, p.m_20185_());
        assertEquals(-3.5, p.m_20189_());
        assertEquals(BedPart.FOOT, hospital.m_8055_(BED).m_61143_(BedBlock.f_49440_));
        assertEquals(BedPart.HEAD, hospital.m_8055_(new BlockPos(27, 65, -7)).m_61143_(BedBlock.f_49440_));
        assertEquals(List.of(PsixosItems.DISCHARGE_PAPER.get(), PsixosItems.PILL_PACK.get(), PsixosItems.KNIFE.get()),
                belongings().stream().map(l -> l.item().m_41720_()).toList());
        assertTrue(belongings().stream().allMatch(l -> l.m_20270_(p) < 4));
        ServerPlayer other = game.login("Other");                 // the next patient, the next ward
        assertEquals(1, data(other).patient());
        assertEquals(38.5, other.m_20185_());
        // The first item within 4 blocks of the second patient must be a discharge paper that
        // reads patient 1.
        assertEquals(1, DischargePaperItem.patient(around(hospital, LyingItemEntity.class).stream()
                .filter(l -> l.m_20270_(other) < 4).findFirst().orElseThrow().item()));
    }

    @Test
    void theBedLetsThePatientGoOnlyOnceTheBelongingsAreTaken() {
        Actions.useOnBlock(p, BED, InteractionHand.MAIN_HAND);
        assertEquals("[action bar] Collect your belongings first", game.client().shown().get(game.client().shown().size() - 1));
        assertSame(hospital, p.m_284548_());
        for (LyingItemEntity l : belongings()) Actions.interact(p, l, InteractionHand.MAIN_HAND);
        game.tick(1);
        assertTrue(p.m_150109_().m_36063_(new net.minecraft.world.item.ItemStack(PsixosItems.KNIFE.get())));
        Actions.useOnBlock(p, BED, InteractionHand.MAIN_HAND);
        assertEquals(Level.OVERWORLD, p.m_9236_().m_46472_());
        assertTrue(data(p).leftHospital());
        assertEquals(Level.OVERWORLD, p.respawnDimension());
        // Reassigned so that stop() in @AfterEach shuts the restarted game, not the old one.
        game = game.restart();                                    // discharged: not admitted again
        assertEquals(Level.OVERWORLD, game.player().m_9236_().m_46472_());
    }

    @Test
    void theHallLoopsWithinItsBounds_andAnotherWardLeadsIntoYourOwn() {
        // Each pair is a start x and the expected x after one tick: 56.0 becomes 12.0 and 11.5
        // becomes 55.5, a span of 44 from 12 up to 56, while 70.25 drops by 44 to 26.25; 55.9 and
        // 12.0 lie inside the span and stay.
        double[][] moves = {{56.0, 12.0}, {55.9, 55.9}, {12.0, 12.0}, {11.5, 55.5}, {70.25, 26.25}};
        for (double[] m : moves) {
            p.m_8999_(hospital, m[0], 65, 2.5, 0f, 0f);
            game.tick(1);
            assertEquals(m[1], p.m_20185_(), 1e-9, "from " + m[0]);
        }
        p.m_8999_(hospital, 36.5, 65, -5.5, 0f, 0f);             // ward 34, two in from its west wall
        game.tick(1);
        // The offset from the wall is kept: 36.5 - 34 = 2.5, so the player lands at 23 + 2.5 =
        // 25.5 in their own ward.
        assertEquals(25.5, p.m_20185_(), 1e-9);
        assertEquals(-5.5, p.m_20189_(), 1e-9);
    }

    @Test
    void inTheHallAStillFigureStandsInYourWard() {
        p.m_8999_(hospital, 30.5, 65, 2.5, 0f, 0f);
        game.tick(20);
        List<PhantomSteveEntity> figures = around(hospital, PhantomSteveEntity.class);
        assertEquals(1, figures.size());
        assertEquals(25.5, figures.get(0).m_20185_());
        assertEquals(-8.5, figures.get(0).m_20189_());
        assertEquals(p, figures.get(0).owner());
        // Forty more ticks return the same list, so the figure is neither removed nor joined by
        // another.
        game.tick(40);
        assertEquals(figures, around(hospital, PhantomSteveEntity.class));
    }

    @Test
    void theCommandRebuildsTheHospitalAndBringsThePatientBack() {
        hospital.m_7471_(BED, false);
        hospital.m_7471_(new BlockPos(23, 64, 2), false);
        // Moving the player to the server's m_129783_ level first lets the later same-level check
        // show that the command brings them back.
        game.player().m_8999_(game.server().m_129783_(), 0.5, 100, 0.5, 0f, 0f);
        assertEquals(List.of("Больница отстроена заново"), game.command("/psixos hospital"));
        assertTrue(HospitalBuilder.isBuilt(hospital));
        assertTrue(hospital.m_8055_(BED).m_60734_() instanceof BedBlock);
        assertFalse(hospital.m_8055_(new BlockPos(23, 64, 2)).m_60795_());
        assertSame(hospital, p.m_284548_());
        assertEquals(3, belongings().size());                     // laid anew, not doubled
        assertTrue(hospital.m_8055_(new BlockPos(25, 65, -1)).m_60795_());   // the ward's doorway is open again
    }
}
