// Stand-in for Forge: ForgeRegistry: one registry of ids to values, behind both the Forge and the vanilla view.
package net.minecraftforge.registries;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<T> implements IForgeRegistry<T>, Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> ids = new IdentityHashMap<>();

    public ForgeRegistry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    public synchronized T register(ResourceLocation id, T value) {
        // Only a duplicate id is refused and nothing ever freezes this registry, whereas Forge
        // rejects registration once its registries are frozen.
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key.location());
        byId.put(id, value);
        ids.put(value, id);
        return value;
    }

    @Override public synchronized T getValue(ResourceLocation id) { return byId.get(id); }

    @Override public synchronized boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }
    @Override public synchronized ResourceLocation getKey(T value) { return ids.get(value); }
    @Override public ResourceLocation m_7981_(T value) { return getKey(value); }
    @Override public T m_7745_(ResourceLocation id) { return getValue(id); }
    @Override public synchronized Set<ResourceLocation> m_6566_() { return Set.copyOf(byId.keySet()); }

    @SuppressWarnings("unchecked")
    @Override public Holder<T> m_263177_(T value) {
        ResourceLocation id = getKey(value);
        return new Holder<>(id == null ? null : new ResourceKey<>(key.location(), id), value);
    }

    @Override public Holder<T> m_246971_(ResourceKey<T> k) {
        T value = getValue(k.location());
        if (value == null) throw new IllegalStateException("Missing key in " + key.location() + ": " + k.location());
        // Builds a new Holder on each call, where the vanilla registry returns the single
        // reference holder it keeps for each key.
        return new Holder<>(k, value);
    }
}
