/*
 * Tests severed parts and lying items with two players logged in, Dev and Other standing one block
 * apart. A limb entity on the ground is picked up by interacting with it, becomes an item named
 * for and owned by Other, and eating it restores food and sanity. A lying item placed for Other is
 * never sent to Dev's client, ignores Dev's interaction and goes to Other's inventory when Other
 * interacts with it.
 */
package com.ixdelin.psixos.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdelin.psixos.entity.LyingItemEntity;
import com.ixdelin.psixos.entity.PsixosEntities;
import com.ixdelin.psixos.entity.SeveredLimbEntity;
import com.ixdelin.psixos.sanity.PsixosCaps;
import com.ixdelin.psixos.symptom.Limb;

import host.Actions;
import host.Game;

import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SeveredPartsTest {
    @TempDir Path dir;
    Game game;
    ServerPlayer dev, other;

    @BeforeEach void start() {
        game = Game.start(dir);
        dev = game.player();
        other = game.login("Other");
        // Other stands one block along x from Dev.
        other.m_6021_(dev.m_20185_() + 1, dev.m_20186_(), dev.m_20189_());
    }

    @AfterEach void stop() { game.stop(); }

    ItemStack find(ServerPlayer p, ItemStack like) {
        // Returns the first inventory stack that ItemStack's comparison matches against like, or
        // the empty stack if none does.
        return p.m_150109_().f_35974_.stream().filter(s -> ItemStack.m_150942_(s, like)).findFirst().orElse(ItemStack.f_41583_);
    }

    @Test
    void aLimbOnTheGroundIsPickedUpByRightClick_andEatingItFeedsAndAddsSanity() {
        SeveredLimbEntity piece = PsixosEntities.SEVERED_LIMB.get().m_20615_(game.level());
        piece.m_7678_(dev.m_20185_(), dev.m_20186_(), dev.m_20189_() + 1, 0, 0);
        // The limb is described as Other's left front limb of the arm kind, which sets the name
        // and owner checked below.
        piece.describe(other, Limb.LEFT_FRONT, SeveredLimbItem.KIND_ARM);
        game.level().m_7967_(piece);
        assertEquals(InteractionResult.CONSUME, Actions.interact(dev, piece, InteractionHand.MAIN_HAND));
        // CONSUME and a removed entity mean the pickup took the limb off the ground.
        assertTrue(piece.m_213877_());
        ItemStack limb = dev.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(PsixosItems.SEVERED_LIMB.get())).findFirst().orElseThrow();
        dev.m_21008_(InteractionHand.MAIN_HAND, limb);
        assertEquals("Other's arm", limb.m_41786_().getString());
        // The item records Other's UUID as its owner.
        assertEquals(other.m_20148_(), SeveredLimbItem.ownerOf(limb));

        game.command("/psixos sanity set 10");
        dev.m_36324_().m_38705_(10);
        Actions.useItem(dev, InteractionHand.MAIN_HAND);
        // 32 ticks are enough to finish eating it.
        game.tick(32);
        assertTrue(dev.m_21205_().m_41619_());
        // Food goes from 10 to 14.
        assertEquals(14, dev.m_36324_().m_38702_());
        // Sanity goes from 10 to about 19, within half a point.
        assertEquals(19f, PsixosCaps.of(dev).resolve().orElseThrow().value(), 0.5f);   // + eatSanity 9
    }

    @Test
    void aLyingItemIsShownToAndGivenBackToItsOwnerOnly() {
        LyingItemEntity lying = PsixosEntities.LYING_ITEM.get().m_20615_(game.level());
        lying.m_7678_(dev.m_20185_(), dev.m_20186_(), dev.m_20189_() + 1, 0, 0);
        ItemStack paper = new ItemStack(PsixosItems.DISCHARGE_PAPER.get());
        lying.place(paper, 30f);
        lying.setOwner(other);
        game.level().m_7967_(lying);
        game.tick(1);
        // After one tick Dev's client level still has no entity with this id.
        assertNull(game.client().minecraft().f_91073_.m_6815_(lying.m_19879_()));   // dev's client is never sent it

        assertEquals(InteractionResult.PASS, Actions.interact(dev, lying, InteractionHand.MAIN_HAND));
        assertFalse(lying.m_213877_());
        // Dev's PASS leaves the entity in place and puts no paper in Dev's inventory.
        assertTrue(find(dev, paper).m_41619_());
        assertEquals(InteractionResult.CONSUME, Actions.interact(other, lying, InteractionHand.MAIN_HAND));
        assertTrue(lying.m_213877_());
        // Other's interaction removes the entity and puts the paper in Other's inventory.
        assertFalse(find(other, paper).m_41619_());
    }
}
