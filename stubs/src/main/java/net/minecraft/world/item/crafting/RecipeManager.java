// Stand-in for Minecraft: RecipeManager, the server's recipes read from data/*/recipes/*.json.
package net.minecraft.world.item.crafting;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.ServerRegistries;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class RecipeManager {
    private final Map<ResourceLocation, Recipe<?>> byId = new LinkedHashMap<>();

    /** Each recipe JSON is read by the serializer registered under its "type"; one with an unknown type is skipped, as the game logs and skips it. */
    public RecipeManager() {
        for (String path : host.Resources.list("data", ".json")) {
            String[] parts = path.split("/", 4);   // data/<namespace>/recipes/<name>.json
            if (parts.length != 4 || !parts[2].equals("recipes")) continue;
            ResourceLocation id = new ResourceLocation(parts[1], parts[3].replace(".json", ""));
            JsonObject json = ServerRegistries.read(path);
            RecipeSerializer<?> serializer = ForgeRegistries.RECIPE_SERIALIZERS.getValue(new ResourceLocation(json.get("type").getAsString()));
            if (serializer == null) {
                System.err.println("Parsing error loading recipe " + id + ": unknown type " + json.get("type"));
                continue;
            }
            byId.put(id, serializer.m_6729_(id, json));
        }
    }

    /** getRecipeFor: the first recipe of that type matching the container. */
    @SuppressWarnings("unchecked")
    public <C extends Container, T extends Recipe<C>> Optional<T> m_44015_(RecipeType<T> type, C container, Level level) {
        for (Recipe<?> r : byId.values()) {
            if (r instanceof CraftingRecipe c && type == RecipeType.f_44107_ && c.m_5818_(container, level)) return Optional.of((T) r);
        }
        return Optional.empty();
    }

    /** byKey */
    public Optional<? extends Recipe<?>> m_44043_(ResourceLocation id) { return Optional.ofNullable(byId.get(id)); }
}
