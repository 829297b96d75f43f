// Stand-in for Minecraft: the server's data-driven registries (damage types: vanilla ones and data/*/damage_type/*.json).
package net.minecraft.server;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import host.Resources;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraftforge.registries.ForgeRegistry;

public class ServerRegistries implements RegistryAccess {
    private final Map<ResourceLocation, ForgeRegistry<?>> registries = new HashMap<>();

    public ServerRegistries() {
        // Only four vanilla damage types here, where Minecraft's registry holds every vanilla
        // type, such as fall, from its built-in data.
        ForgeRegistry<DamageType> damage = new ForgeRegistry<>(Registries.f_268580_);
        damage.register(new ResourceLocation("generic"), new DamageType("generic", 0f));
        damage.register(new ResourceLocation("generic_kill"), new DamageType("genericKill", 0f));
        damage.register(new ResourceLocation("mob_attack"), new DamageType("mob", 0.1f));
        damage.register(new ResourceLocation("player_attack"), new DamageType("player", 0.1f));
        for (String path : Resources.list("data", ".json")) {
            String[] parts = path.split("/", 4);   // data/<namespace>/damage_type/<name>.json
            if (parts.length != 4 || !parts[2].equals("damage_type")) continue;
            JsonObject json = read(path);
            damage.register(new ResourceLocation(parts[1], parts[3].replace(".json", "")),
                    new DamageType(json.get("message_id").getAsString(), json.get("exhaustion").getAsFloat()));
        }
        // Damage types are the only registry here, so any other key throws below, unlike
        // Minecraft's, which holds every data-driven registry.
        registries.put(Registries.f_268580_.location(), damage);
    }

    public static JsonObject read(String path) {
        try (Reader r = new InputStreamReader(Resources.open(path), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("Can't read " + path, e);
        }
    }

    @SuppressWarnings("unchecked")
    @Override public <T> Registry<T> m_175515_(ResourceKey<? extends Registry<? extends T>> key) {
        ForgeRegistry<?> registry = registries.get(key.location());
        if (registry == null) throw new IllegalStateException("Missing registry: " + key.location());
        return (Registry<T>) registry;
    }
}
