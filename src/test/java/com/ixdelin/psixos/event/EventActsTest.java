/*
 * Drives the mod's world events through the /psixos event command on a running test game, and
 * checks each outcome in blocks, entities, sounds and the packets sent to the player. Each test
 * starts a fresh Game in its own temporary directory and calls noRolls, so only forced acts play.
 * play sends the command and reads success from its last reply line, while the Field helpers build
 * the stone field, place cows and blocks and collect what was sent. The tick counts between steps
 * let scheduled parts of an act finish before the next assertions. The largest test plays its acts
 * one after another on one world, so later baselines and counts build on the earlier ones.
 */
package com.ixdelin.psixos.event;

import static com.ixdelin.psixos.event.Field.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ixdelin.psixos.block.PsixosBlocks;
import com.ixdelin.psixos.entity.PhantomSteveEntity;
import com.ixdelin.psixos.entity.SeveredLimbEntity;
import com.ixdelin.psixos.net.ClientActPacket;
import com.ixdelin.psixos.net.GhostSoundPacket;
import com.ixdelin.psixos.net.OvertakePacket;
import com.ixdelin.psixos.net.PsixosNetwork;
import com.ixdelin.psixos.net.RecollectionPacket;
import com.ixdelin.psixos.net.ScenePacket;
import com.ixdelin.psixos.net.SwallowedPacket;
import com.ixdelin.psixos.sound.PsixosSounds;

import host.Actions;
import host.Game;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundGameEventPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * /psixos event <act>: each of the 23 acts plays on ground that has what it needs, or says its conditions are missing;
 * the black square caught (SwallowedPacket); the overtake and recollection commands.
 */
class EventActsTest {
    /**
     * Each test gets its own directory for Game.start, so no saved world carries over between
     * tests.
     */
    @TempDir Path dir;
    Game game;
    ServerPlayer p;

    @BeforeEach void start() {
        game = Game.start(dir);
        p = game.player();
        // With every roll weight at zero the director picks nothing on its own, so the counts
        // below come only from forced acts.
        noRolls();
    }

    @AfterEach void stop() { game.stop(); }

    /**
     * Success is read only from the last line the command returned, which must be the act name
     * followed by the success suffix. Any other last line, such as a conditions-missing reply,
     * gives false. An empty reply would make get(size - 1) throw.
     */
    boolean play(String act) {
        List<String> said = game.command("/psixos event " + act);
        return said.get(said.size() - 1).equals(act + ": сыграно");
    }

    /**
     * Shorthand for the block state the game level holds at a position, used to check door halves
     * by coordinate.
     */
    BlockState at(int x, int y, int z) { return game.level().m_8055_(new BlockPos(x, y, z)); }

    @Test
    void everyActPlaysWhereItsConditionsAreMet() {
        ServerLevel level = enter(game);
        // The wall's middle block at y 65 is the one the knocks are expected at, x 3.5 and y 65.5
        // being its centre.
        for (int y = 64; y <= 66; y++) put(level, 3, y, 0, Blocks.STONE.m_49966_());   // a wall to knock on
        BlockState door = Blocks.f_50154_.m_49966_();
        put(level, -3, 64, 0, door);
        // Both halves are placed so that doors finds a whole door to act on.
        put(level, -3, 65, 0, door.m_61124_(BlockStateProperties.f_61401_, DoubleBlockHalf.UPPER));
        // The cow stands 8 blocks along +z, straight ahead of the player that enter leaves facing
        // +z, so it starts in sight.
        Animal seen = cow(level, 0.5, 8.5);

        assertTrue(play("disappearance"));                      // the cow in sight goes once the player turns away
        // Yaw 180 faces the player away from the cow, and the six ticks give disappearance time to
        // remove it.
        look(game, 180f, 0f);
        game.tick(6);
        assertTrue(seen.m_213877_());
        SeveredLimbEntity limb = around(level, SeveredLimbEntity.class).get(0);     // a limb and blood where it stood
        assertTrue(level.m_8055_(limb.m_20183_()).m_60713_(PsixosBlocks.BLOOD.get()));
        look(game, 0f, 0f);
        // The player faces the cow's old spot again before the 45 ticks, so the ghost sound
        // arrives from behind.
        game.tick(45);                                            // its voice from behind, read through MobSoundAccessor
        assertTrue(sent(game.player(), GhostSoundPacket.class).stream().anyMatch(g -> g.sound().m_135815_().equals("entity.cow.ambient")));

        assertTrue(play("doors"));
        // The same property must be true on both the lower and the upper half at x -3, so the
        // whole door changed and not one half.
        assertTrue(at(-3, 64, 0).m_61143_(BlockStateProperties.f_61446_) && at(-3, 65, 0).m_61143_(BlockStateProperties.f_61446_));
        assertTrue(play("door"));                                // two blocks behind, both halves
        // The player faces +z, so two blocks behind is z -2, and an upper half at y 65 shows that
        // both halves were set.
        assertEquals(DoubleBlockHalf.UPPER, at(0, 65, -2).m_61143_(BlockStateProperties.f_61401_));
        Actions.useOnBlock(p, new BlockPos(0, 65, -2), net.minecraft.world.InteractionHand.MAIN_HAND);
        // Using the door leaves air in both of its cells.
        assertTrue(at(0, 64, -2).m_60795_() && at(0, 65, -2).m_60795_());   // it was never there

        assertTrue(play("knocking"));
        game.tick(53);
        // Over 53 ticks exactly six knocks must land at the centre of the wall's middle block.
        assertEquals(6, sounds(p, PsixosSounds.KNOCK.get()).stream().filter(s -> s.x() == 3.5 && s.y() == 65.5).count());

        Actions.placeBlock(p, new BlockPos(-5, 64, -5), Blocks.f_50493_.m_49966_());
        assertTrue(play("rearrange"));                           // out of sight, it moved one step
        assertTrue(at(-5, 64, -5).m_60795_());
        // The block is gone from where it was placed, while one of its kind still exists, so it
        // moved and was not copied.
        assertEquals(1, count(level, Blocks.f_50493_));

        // Slot i holds i + 1 items, so a slot's count tells where its stack came from, and exactly
        // two mismatching slots means a single swap.
        for (int i = 0; i < 9; i++) p.m_150109_().m_6836_(i, new ItemStack(Items.COBBLESTONE, i + 1));
        assertTrue(play("shuffle"));
        assertEquals(2, java.util.stream.IntStream.range(0, 9).filter(i -> p.m_150109_().m_8020_(i).m_41613_() != i + 1).count());

        assertTrue(play("steps"));                               // the scheduler plays them 8 ticks apart
        game.tick(1);
        assertEquals(1, sounds(p, PsixosSounds.STEPS_BEHIND.get()).size());
        game.tick(32);
        // Five steps 8 ticks apart fall on ticks 0, 8, 16, 24 and 32, so one is heard after 1 tick
        // and all five after 33.
        assertEquals(5, sounds(p, PsixosSounds.STEPS_BEHIND.get()).size());

        assertTrue(play("echo"));                                // nothing broken yet: the steps of the floor
        game.tick(23);
        // The stone floor's own step sound is what gets echoed, three times within 23 ticks.
        assertEquals(3, sounds(p, Blocks.STONE.m_49966_().m_60827_().m_56775_()).size());

        assertTrue(game.command("/psixos event whisper").get(0).startsWith("<"));
        for (String act : List.of("toast", "turnaway", "blackout", "standstill")) assertTrue(play(act));
        // All four client acts must arrive in this order, and the standstill must be the forced
        // variant.
        assertEquals(List.of(ClientActPacket.of(ClientActPacket.Act.TOAST), ClientActPacket.of(ClientActPacket.Act.TURNAWAY),
                ClientActPacket.of(ClientActPacket.Act.BLACKOUT), ClientActPacket.forced(ClientActPacket.Act.STANDSTILL)),
                sent(p, ClientActPacket.class));

        assertTrue(play("downpour"));
        game.tick(101);
        // Over the 101 ticks exactly this sequence of game-event ids must be sent, with no others
        // in between.
        assertEquals(List.of(1, 7, 2, 7), p.f_8906_.sent().stream().filter(ClientboundGameEventPacket.class::isInstance)
                .map(e -> ((ClientboundGameEventPacket) e).event().id()).toList());

        assertTrue(play("kitten"));
        assertTrue(play("black_square"));
        assertEquals(List.of(ScenePacket.Kind.KITTEN, ScenePacket.Kind.SQUARE),
                sent(p, ScenePacket.class).stream().map(s -> ScenePacket.Kind.values()[s.kind()]).toList());

        Animal herd = cow(level, 20.5, 0.5);
        assertTrue(play("herd"));
        for (int t = 0; t < 200 && herd.m_20270_(p) > 4; t++) game.tick(1);
        assertTrue(herd.m_20270_(p) <= 4);                        // called once a second, it came
        // Calling the herd also sends the TAGGED act.
        assertTrue(sent(p, ClientActPacket.class).contains(ClientActPacket.of(ClientActPacket.Act.TAGGED)));

        int animals = around(level, Animal.class).size();
        assertTrue(play("headless"));
        // The first cow is already gone after disappearance, so any animal other than the herd cow
        // is the new walker.
        Animal headless = around(level, Animal.class).stream().filter(a -> a != herd).findFirst().orElseThrow();
        assertEquals(animals + 1, around(level, Animal.class).size());
        double far = headless.m_20270_(p);
        game.tick(40);
        // Within 40 ticks the walker must close in by more than 3 blocks.
        assertTrue(headless.m_20270_(p) < far - 3);

        int phantoms = around(level, PhantomSteveEntity.class).size();
        assertTrue(play("figure"));
        assertEquals(phantoms + 1, around(level, PhantomSteveEntity.class).size());
        assertTrue(play("recollection"));
        assertEquals(1, sent(p, RecollectionPacket.class).size());
        game.tick(59);
        // The recollection adds one more phantom after 59 ticks, on top of the one figure made.
        assertEquals(phantoms + 2, around(level, PhantomSteveEntity.class).size());
        assertTrue(play("ring"));
        // The ring makes 14 phantoms that report isRing.
        assertEquals(14, around(level, PhantomSteveEntity.class).stream().filter(PhantomSteveEntity::isRing).count());

        assertTrue(play("signage"));
        assertTrue(count(level, Blocks.f_50095_) > 0);
        assertTrue(play("growth"));
        game.tick(130);
        assertTrue(count(level, PsixosBlocks.GROWTH.get()) >= 12);
        game.tick(471);
        // The signs were placed 601 ticks earlier (130 plus 471), just past their 600-tick
        // lifetime.
        assertEquals(0, count(level, Blocks.f_50095_));           // the signs are cleared after 600 ticks
    }

    @Test
    void aHeadlessWalkerSavedWithTheWorldDoesNotComeBackWithIt() {
        enter(game);
        assertTrue(play("headless"));
        // enter is called again here only to get the level back and put the player on the field.
        assertEquals(1, around(enter(game), Animal.class).size());
        game = game.restart();
        // After the restart no animal is loaded from the save, so the walker is never stored with
        // the world.
        assertEquals(List.of(), around(game.server().m_129783_(), Animal.class));
    }

    @Test
    void actsWithoutTheirConditionsSaySo() {
        // Placed at y 100 with nothing held, the player has no ground, wall, door, animal or items
        // near, so each act below lacks what it needs.
        game.player().m_8999_(game.server().m_129783_(), 0.5, 100, 0.5, 0f, 0f);   // in the air, hands empty
        for (String act : List.of("signage", "growth", "echo", "kitten", "herd", "door", "doors", "headless", "shuffle",
                "knocking", "figure", "disappearance", "rearrange", "ring")) {
            assertFalse(play(act), act);
        }
        assertTrue(play("black_square"));
        // SharedScenes now holds this player as hunted, so a second square is refused.
        assertFalse(play("black_square"));                        // already hunted
        game.server().m_129783_().setRaining(true);
        // Downpour is refused while it really rains.
        assertFalse(play("downpour"));                            // it rains for real
    }

    @Test
    void theSquareCaughtHoldsThePlayerUpThenDropsThemBehindSomeone() {
        ServerLevel level = enter(game);
        // The second player is the someone the caught player is later dropped behind.
        ServerPlayer other = game.login("Other");
        other.m_8999_(level, 10.5, 64, 10.5, 0f, 0f);
        assertTrue(play("black_square"));
        // Stands in for the client reporting that the square reached its player.
        PsixosNetwork.CHANNEL.sendToServer(new SwallowedPacket());   // the client says the square got its player
        game.tick(2);
        // The first scene packet is the square itself, and the second must be the caught scene.
        assertEquals(ScenePacket.Kind.SQUARE_CAUGHT.ordinal(), sent(p, ScenePacket.class).get(1).kind());
        // The player is held 64 blocks above the field's y 64.
        assertEquals(128.0, p.m_20186_());                        // 64 above, as the level allows
        game.tick(40);
        assertEquals(10.5, p.m_20185_(), 1e-6);
        // After 40 ticks the player is back on the ground at y 64, on the other player's x and
        // more than 1.5 blocks below their z.
        assertTrue(p.m_20189_() < 10.5 - 1.5 && p.m_20186_() == 64.0);
        PsixosNetwork.CHANNEL.sendToServer(new SwallowedPacket());   // once only
        game.tick(2);
        // A second report sends no further scene, so the count stays at two.
        assertEquals(2, sent(p, ScenePacket.class).size());
    }

    @Test
    void theOvertakeAndRecollectionCommandsReachTheClient() {
        // Without an argument the overtake lasts 30 ticks.
        assertEquals(List.of("The world is overtaken for 30 ticks"), game.command("/psixos overtake"));
        assertEquals(List.of("The world is overtaken for 600 ticks"), game.command("/psixos overtake 600"));
        game.command("/psixos overtake 601");
        // Only two packets arrive, so 601 ticks is refused while 600 is accepted.
        assertEquals(List.of(new OvertakePacket(30), new OvertakePacket(600)), sent(p, OvertakePacket.class));
        assertEquals(List.of("Recollection played"), game.command("/psixos recollection"));
        assertEquals(1, sent(p, RecollectionPacket.class).size());
    }
}
