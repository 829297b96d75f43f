/*
 * Tests the arm severance scene, started by command or by a high sanity value, and the
 * reattachment of a severed arm. A started scene puts the knife in the main hand, and after 150
 * ticks the player is armless, sanity sits at the relief target and health is 14. At that point a
 * SeveredArmEntity owned by the player lies nearby, and the client learns of the lost arm one tick
 * later. The arms helper finds dropped arms near the player, so tests read them only after the
 * scene has ended.
 */
package com.ixdelin.psixos.symptom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdelin.psixos.client.ClientSanity;
import com.ixdelin.psixos.entity.SeveredArmEntity;
import com.ixdelin.psixos.item.PsixosItems;
import com.ixdelin.psixos.item.SeveredArmItem;
import com.ixdelin.psixos.sanity.PsixosCaps;
import com.ixdelin.psixos.sanity.SanityData;

import host.Actions;
import host.Game;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ArmSeveranceTest {
    @TempDir Path dir;
    Game game;
    ServerPlayer dev;

    @BeforeEach void start() {
        game = Game.start(dir);
        dev = game.player();
    }

    @AfterEach void stop() { game.stop(); }

    SanityData data() { return PsixosCaps.of(dev).resolve().orElseThrow(); }

    List<SeveredArmEntity> arms() { return game.level().m_45976_(SeveredArmEntity.class, dev.m_20191_().m_82400_(4)); }

    @Test
    void theCommandStartsTheScene_whoseEndSeversTheArmRelievesAndDropsIt() {
        game.command("/psixos sanity set 40");
        assertEquals(List.of("It has to come off.", "The severance has begun"), game.command("/psixos severance"));
        assertTrue(dev.m_21205_().m_150930_(PsixosItems.KNIFE.get()));
        // 149 ticks leave the scene one tick short of its end; the 150th severs the arm.
        game.tick(149);
        assertFalse(data().armless());
        game.tick(1);
        assertTrue(data().armless());
        assertEquals(10f, data().value());                          // the PRODROME relief target
        assertEquals(14f, dev.m_21223_());
        assertEquals(dev.m_20148_(), arms().get(0).owner());
        game.tick(1);
        assertTrue(ClientSanity.armless());
        // Once the arm is gone, a second start is refused.
        assertEquals(List.of("The severance can't start now"), game.command("/psixos severance"));
    }

    @Test
    void theSceneStartsByItselfOnceFragmentationPassesTheThreshold() {
        while ((dev.f_19797_ + 1) % 20 == 0) game.tick(1);         // off the stage script's beat
        // 80 is past the fragmentation threshold, so the next tick starts the scene without any
        // command.
        game.command("/psixos sanity set 80");
        game.tick(1);
        assertTrue(game.client().shown().contains("It has to come off."));
        assertTrue(dev.m_21205_().m_150930_(PsixosItems.KNIFE.get()));
        game.tick(150);
        assertTrue(data().armless());
        assertEquals(1, arms().size());
    }

    @Test
    void theOwnArmPickedUpAndHeldInTheOffHandReattachesAfter80Ticks_anotherPlayersDoesNot() {
        game.command("/psixos severance");
        // A margin past the 150-tick scene, so the dropped arm is in the world when it is sought.
        game.tick(152);
        SeveredArmEntity arm = arms().get(0);
        // Using one's own arm consumes the entity and puts an arm item carrying the player's UUID
        // into the inventory.
        assertEquals(InteractionResult.CONSUME, Actions.interact(dev, arm, InteractionHand.MAIN_HAND));
        assertTrue(arm.m_213877_());
        ItemStack own = dev.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(PsixosItems.SEVERED_ARM.get())).findFirst().orElseThrow();
        assertEquals(dev.m_20148_(), SeveredArmItem.ownerOf(own));

        // An arm with a random owner, held for 100 ticks, shows that a foreign arm does not
        // reattach.
        dev.m_21008_(InteractionHand.OFF_HAND, SeveredArmItem.of(UUID.randomUUID()));
        game.tick(100);
        assertTrue(data().armless());
        dev.m_21008_(InteractionHand.OFF_HAND, own);
        // The own arm must be held 80 ticks: at 79 the player is still armless, and on the 80th
        // the arm returns and the off hand is emptied.
        game.tick(79);
        assertTrue(data().armless());
        game.tick(1);
        assertFalse(data().armless());
        assertTrue(dev.m_21206_().m_41619_());
    }

    @Test
    void anArmlessPlayerCannotUseOrKeepAnythingInTheOffHand() {
        // severArm sets the state directly, without running the scene.
        data().severArm();
        dev.m_21008_(InteractionHand.OFF_HAND, new ItemStack(PsixosItems.PILL_PACK.get()));
        // PASS means the use was not handled, and the player is left not using any item.
        assertEquals(InteractionResult.PASS, Actions.useItem(dev, InteractionHand.OFF_HAND));
        assertFalse(dev.m_6117_());
        // One tick later the off-hand item is gone from the hand and lies on the ground nearby.
        game.tick(1);
        assertTrue(dev.m_21206_().m_41619_());
        assertTrue(game.level().m_45976_(ItemEntity.class, dev.m_20191_().m_82400_(2)).stream()
                .anyMatch(e -> e.m_32055_().m_150930_(PsixosItems.PILL_PACK.get())));
    }
}
