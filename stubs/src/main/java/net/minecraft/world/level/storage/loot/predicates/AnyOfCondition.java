// Stand-in for Minecraft: AnyOfCondition, only what psixos uses.
package net.minecraft.world.level.storage.loot.predicates;

import java.util.List;

import net.minecraft.world.level.storage.loot.LootContext;

/** Passes when one of its terms passes ("minecraft:any_of"). */
public class AnyOfCondition implements LootItemCondition {
    private final List<LootItemCondition> terms;

    public AnyOfCondition(List<LootItemCondition> terms) {
        this.terms = List.copyOf(terms);
    }

    @Override public boolean test(LootContext context) {
        for (LootItemCondition t : terms) if (t.test(context)) return true;
        return false;
    }
}
