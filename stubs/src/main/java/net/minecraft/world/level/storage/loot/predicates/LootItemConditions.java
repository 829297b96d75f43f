// Stand-in for Minecraft: LootItemConditions, only what psixos uses.
package net.minecraft.world.level.storage.loot.predicates;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.loot.LootTableIdCondition;

/** The condition types a data JSON can name under "condition". */
public class LootItemConditions {

    /** One condition from its JSON object. */
    public static LootItemCondition fromJson(JsonElement json) {
        JsonObject obj = json.getAsJsonObject();
        String type = new ResourceLocation(obj.get("condition").getAsString()).toString();
        // Only these condition types are known here; Minecraft has many more, such as
        // random_chance, which this stub rejects.
        return switch (type) {
            case "forge:loot_table_id" ->
                    new LootTableIdCondition(new ResourceLocation(obj.get("loot_table_id").getAsString()));
            case "minecraft:any_of", "minecraft:alternative" -> new AnyOfCondition(listFromJson(obj.getAsJsonArray("terms")));
            case "minecraft:inverted" -> {
                LootItemCondition term = fromJson(obj.get("term"));
                yield ctx -> !term.test(ctx);
            }
            default -> throw new JsonParseException("Unknown loot condition type " + type);
        };
    }

    /** A JSON array of conditions. */
    public static List<LootItemCondition> listFromJson(JsonArray array) {
        List<LootItemCondition> out = new ArrayList<>();
        for (JsonElement e : array) out.add(fromJson(e));
        return out;
    }
}
