/*
 * Tests the pill loot modifier, both as loaded from the data files and as constructed directly.
 * pillsFor runs all of Forge's global loot modifiers for a table id over empty loot and counts the
 * pills, while pillsFrom applies one modifier and counts every item. The loaded modifier adds 0 to
 * 3 pills to the dungeon chest at roughly its chance, and none to the zombie drops. Built
 * directly, it shows the chance gate, min and max, the case of max below min and an amount of 0.
 */
package com.ixdelin.psixos.loot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdelin.psixos.item.PsixosItems;

import host.Game;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.loot.IGlobalLootModifier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AddPillModifierTest {
    @TempDir Path dir;
    Game game;
    /**
     * A fixed seed of 5 makes every roll repeat from run to run.
     */
    RandomSource random = RandomSource.m_216335_(5);

    @BeforeEach void start() { game = Game.start(dir); }

    @AfterEach void stop() { game.stop(); }

    /** The pills a roll of the table got from the global loot modifiers. */
    int pillsFor(String table) {
        ResourceLocation id = new ResourceLocation(table);
        ObjectArrayList<ItemStack> loot = ForgeHooks.modifyLoot(id, new ObjectArrayList<>(), new LootContext(game.player().m_284548_(), random, id));
        // Only pill stacks are summed, so other loot does not change the result.
        return loot.stream().filter(s -> s.m_150930_(PsixosItems.PILL.get())).mapToInt(ItemStack::m_41613_).sum();
    }

    int pillsFrom(IGlobalLootModifier modifier) {
        // No table id is passed, since the modifier is applied directly.
        ObjectArrayList<ItemStack> loot = modifier.apply(new ObjectArrayList<>(), new LootContext(game.player().m_284548_(), random, null));
        return loot.stream().mapToInt(ItemStack::m_41613_).sum();
    }

    @Test
    void theDataFileModifierAddsPillsToChestLootOnly() {
        List<IGlobalLootModifier> mods = game.server().lootModifiers().getAllLootMods();
        // The data files register exactly one global modifier, and it is an AddPillModifier.
        assertEquals(1, mods.size());
        assertTrue(mods.get(0) instanceof AddPillModifier);
        int rolls = 0, with = 0;
        for (int i = 0; i < 200; i++, rolls++) {
            int n = pillsFor("minecraft:chests/simple_dungeon");
            assertTrue(n >= 0 && n <= 3, "1 to 3 pills at most: " + n);
            if (n > 0) with++;
            // Entity loot never gets pills.
            assertEquals(0, pillsFor("minecraft:entities/zombie"));
        }
        // A chance of 0.35 gives about 70 of 200 rolls, so the bounds are more than 40 and fewer
        // than 100.
        assertTrue(with > rolls / 5 && with < rolls / 2, with + " of " + rolls);   // chance 0.35
    }

    @Test
    void theChanceGatesTheRoll_andTheAmountLiesBetweenMinAndMax() {
        LootItemCondition[] none = {};
        for (int i = 0; i < 50; i++) assertEquals(0, pillsFrom(new AddPillModifier(none, 0f, 1, 3)));
        // min 3 with max 1 always yields 3.
        for (int i = 0; i < 50; i++) assertEquals(3, pillsFrom(new AddPillModifier(none, 1f, 3, 1)));   // max raised to min
        // An amount of 0 adds no stack, so the sum is 0.
        for (int i = 0; i < 50; i++) assertEquals(0, pillsFrom(new AddPillModifier(none, 1f, 0, 0)));   // no empty stack
        Set<Integer> seen = new TreeSet<>();
        for (int i = 0; i < 200; i++) seen.add(pillsFrom(new AddPillModifier(none, 1f, 1, 3)));
        // Over 200 rolls each amount from 1 to 3 appears, and no other.
        assertEquals(Set.of(1, 2, 3), seen);
    }
}
