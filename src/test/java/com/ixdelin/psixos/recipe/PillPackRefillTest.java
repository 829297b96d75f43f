/*
 * Tests the crafting recipe that refills a pill pack from loose pills in the grid, each time
 * inside a Game started in a fresh temporary directory. The game is started in @BeforeEach and
 * stopped in @AfterEach, so neither recipe data nor player state carries over between tests. The
 * helpers build a pack preset to a pill count and a pill stack to place in a grid slot.
 */
package com.ixdelin.psixos.recipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdelin.psixos.item.PillPackItem;
import com.ixdelin.psixos.item.PsixosItems;

import host.Actions;
import host.Game;

import java.nio.file.Path;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PillPackRefillTest {
    @TempDir Path dir;
    Game game;

    @BeforeEach void start() { game = Game.start(dir); }

    @AfterEach void stop() { game.stop(); }

    /**
     * Builds a pack that already holds the given count, so a test can check how far a refill
     * raises it.
     */
    static ItemStack pack(int pills) {
        ItemStack pack = new ItemStack(PsixosItems.PILL_PACK.get());
        PillPackItem.setPills(pack, pills);
        return pack;
    }

    static ItemStack pills(int n) { return new ItemStack(PsixosItems.PILL.get(), n); }

    @Test
    void theRecipeFromDataRefillsAPackWithOnePillPerSlot() {
        var recipe = game.server().m_129894_().m_44043_(new ResourceLocation("psixos", "pill_pack_refill")).orElseThrow();
        assertTrue(recipe instanceof PillPackRefillRecipe);
        assertEquals(PsixosRecipes.PILL_PACK_REFILL.get(), recipe.m_7707_());
        // Three in the pack plus two pill slots gives 5: the stack of five counts as one pill, and
        // the empty slot between them adds nothing.
        ItemStack result = Actions.craft(game.player(), pack(3), pills(1), ItemStack.f_41583_, pills(5));
        assertTrue(result.m_150930_(PsixosItems.PILL_PACK.get()));
        assertEquals(5, PillPackItem.pills(result));
    }

    @Test
    void anOverfullOrForeignGridGivesNothing() {
        // Six plus two slots makes 8 and is accepted, so 8 is the largest fill allowed; the next
        // craft would reach 9 and yields an empty result.
        assertEquals(8, PillPackItem.pills(Actions.craft(game.player(), pack(6), pills(1), pills(1))));
        assertTrue(Actions.craft(game.player(), pack(6), pills(1), pills(1), pills(1)).m_41619_());   // 9 > 8
        assertTrue(Actions.craft(game.player(), pack(2), pills(1), new ItemStack(PsixosItems.KNIFE.get())).m_41619_());
        assertTrue(Actions.craft(game.player(), pack(2), pack(2), pills(1)).m_41619_());
        assertTrue(Actions.craft(game.player(), pack(2)).m_41619_());
    }
}
