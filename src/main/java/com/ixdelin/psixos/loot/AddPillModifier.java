/*
 * A global loot modifier that may append a single stack of the plain pill item to generated loot.
 * The codec maps the JSON fields chance, min and max, alongside the usual loot conditions, onto
 * the constructor, and PsixosLoot registers that codec under "add_pill".
 */
package com.ixdelin.psixos.loot;

import com.ixdelin.psixos.item.PsixosItems;
import com.google.common.base.Suppliers;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.function.Supplier;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;

import org.jetbrains.annotations.NotNull;

/**
 * Adds pills on top of the generated loot, at a configurable chance and amount. The chance is
 * rolled once per application, and the amount is picked between min and max inclusive.
 */
public class AddPillModifier extends LootModifier {

    /**
     * Memoized, so codec() and the registry entry share one instance; chance, min and max are all
     * required fields.
     */
    public static final Supplier<Codec<AddPillModifier>> CODEC = Suppliers.memoize(() ->
            RecordCodecBuilder.create(inst -> codecStart(inst)
                    .and(Codec.FLOAT.fieldOf("chance").forGetter(m -> m.chance))
                    .and(Codec.INT.fieldOf("min").forGetter(m -> m.min))
                    .and(Codec.INT.fieldOf("max").forGetter(m -> m.max))
                    .apply(inst, AddPillModifier::new)));

    private final float chance;
    private final int min;
    private final int max;

    public AddPillModifier(LootItemCondition[] conditions, float chance, int min, int max) {
        super(conditions);
        this.chance = chance;
        this.min = min;
        // A max below min is raised to min, so the bound used below is at least 1. Example: min 3
        // with max 1 stores max 3, giving bound 1 and an amount of always 3.
        this.max = Math.max(min, max);
    }

    @Override
    protected @NotNull ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> loot, LootContext context) {
        // A roll at or above chance returns the loot untouched.
        if (context.m_230907_().m_188501_() >= this.chance) return loot;
        // The bound is max - min + 1; for example, min 1 and max 3 give bound 3, and so an amount
        // of 1 to 3.
        int amount = this.min + context.m_230907_().m_188503_(this.max - this.min + 1);
        // When min is zero or below, the amount can be zero or negative, and then nothing is
        // added.
        if (amount > 0) loot.add(new ItemStack(PsixosItems.PILL.get(), amount));
        return loot;
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return CODEC.get();
    }
}
