package com.ixdelin.psixos.symptom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.ixdelin.psixos.PsixosConfig;
import com.ixdelin.psixos.item.PsixosItems;

import host.Actions;
import host.Game;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** DeathMessageMixin, applied by Mixin to the CombatTracker, distorts the message a player dies with. */
class DeathMessageTest {
    @TempDir Path dir;
    Game game;

    @BeforeEach void start() {
        game = Game.start(dir);
        PsixosConfig.SEVERANCE_ENABLED.set(false);   // values past 50 would start the arm scene
    }

    @AfterEach void stop() { game.stop(); }

    /** Dies of a knife cut at this sanity; what the player was shown. */
    List<String> dieAt(int sanity) {
        game.command("/psixos sanity set " + sanity);
        game.player().m_21008_(InteractionHand.MAIN_HAND, new ItemStack(PsixosItems.KNIFE.get()));
        game.player().m_21153_(3f);
        int before = game.client().shown().size();
        Actions.useItem(game.player(), InteractionHand.MAIN_HAND);
        game.tick(PsixosConfig.KNIFE_HOLD_TICKS.get() + 2);
        return List.copyOf(game.client().shown().subList(before, game.client().shown().size()));
    }

    @Test
    void aPlayerDyingAtSanity100IsToldSomethingElse_atSanity10ThePlainMessage() {
        assertEquals(List.of("Dev cut too deep"), dieAt(10));
        game.respawn();
        List<String> deep = dieAt(100);
        assertEquals(1, deep.size());
        assertNotEquals("Dev cut too deep", deep.get(0));
    }
}
