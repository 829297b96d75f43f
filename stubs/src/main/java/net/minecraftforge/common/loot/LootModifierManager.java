// Stand-in for Forge: LootModifierManager, the global loot modifiers read from the data packs.
package net.minecraftforge.common.loot;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.ServerRegistries;
import net.minecraftforge.registries.ForgeRegistries;

public class LootModifierManager {
    private static final String LIST = "data/forge/loot_modifiers/global_loot_modifiers.json";
    private final List<IGlobalLootModifier> modifiers = new ArrayList<>();

    /**
     * Each id in the list's "entries" names data/<namespace>/loot_modifiers/<path>.json, decoded by the codec
     * registered under its "type"; one that fails to decode is skipped, as Forge logs and skips it.
     */
    public LootModifierManager() {
        if (host.Resources.list("data", ".json").contains(LIST)) {
            for (JsonElement entry : ServerRegistries.read(LIST).getAsJsonArray("entries")) {
                ResourceLocation id = new ResourceLocation(entry.getAsString());
                JsonObject json = ServerRegistries.read("data/" + id.m_135827_() + "/loot_modifiers/" + id.m_135815_() + ".json");
                Codec<? extends IGlobalLootModifier> codec = ForgeRegistries.byKey(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS)
                        .getValue(new ResourceLocation(json.get("type").getAsString()));
                DataResult<? extends IGlobalLootModifier> read = codec == null
                        ? DataResult.error("unknown type " + json.get("type")) : codec.parse(JsonOps.INSTANCE, json);
                if (read.isSuccess()) modifiers.add(read.getOrThrow());
                else System.err.println("Could not decode loot modifier " + id + ": " + read.error().get());
            }
        }
    }

    public List<IGlobalLootModifier> getAllLootMods() { return List.copyOf(modifiers); }
}
