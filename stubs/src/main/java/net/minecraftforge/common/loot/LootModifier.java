// Stand-in for Forge: LootModifier, only what psixos uses.
package net.minecraftforge.common.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemConditions;

/** A loot modifier applied only where all its conditions pass. */
public abstract class LootModifier implements IGlobalLootModifier {
    /** The "conditions" array of a modifier JSON; only table-id conditions can be written back. */
    public static final Codec<LootItemCondition[]> LOOT_CONDITIONS_CODEC = Codec.of(json -> {
        // Only a JSON array decodes here, so input from non-JSON ops is an error, whereas Forge's
        // codec first converts its input to JSON.
        if (!(json instanceof JsonArray array)) return DataResult.error("Not a list of conditions: " + json);
        try {
            return DataResult.success(LootItemConditions.listFromJson(array).toArray(new LootItemCondition[0]));
        } catch (RuntimeException e) {
            return DataResult.error("Bad loot condition: " + e.getMessage());
        }
    }, conditions -> {
        JsonArray array = new JsonArray();
        for (LootItemCondition c : conditions) {
            // Forge's codec writes any condition through the game's loot-condition JSON, whereas
            // here any other condition type throws.
            if (!(c instanceof LootTableIdCondition id)) throw new UnsupportedOperationException("Cannot write " + c);
            JsonObject obj = new JsonObject();
            obj.addProperty("condition", "forge:loot_table_id");
            obj.addProperty("loot_table_id", id.id().toString());
            array.add(obj);
        }
        return array;
    });

    protected final LootItemCondition[] conditions;

    protected LootModifier(LootItemCondition[] conditions) {
        this.conditions = conditions;
    }

    /** The first field of every modifier codec: its conditions. */
    protected static <T extends LootModifier> RecordCodecBuilder.P1<T, LootItemCondition[]> codecStart(
            RecordCodecBuilder.Instance<T> instance) {
        return instance.group(LOOT_CONDITIONS_CODEC.fieldOf("conditions").forGetter(lm -> lm.conditions));
    }

    @Override
    public final ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        for (LootItemCondition c : conditions) {
            if (!c.test(context)) return generatedLoot;
        }
        return doApply(generatedLoot, context);
    }

    protected abstract ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);
}
