// Stand-in for Forge: ForgeRegistries, only what psixos uses.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.loot.IGlobalLootModifier;

public class ForgeRegistries {
    /** Every registry by its key, in the order registration events are posted. */
    private static final Map<ResourceLocation, ForgeRegistry<?>> ALL = new LinkedHashMap<>();

    public static final IForgeRegistry<Block> BLOCKS = make("block");
    public static final IForgeRegistry<Item> ITEMS = make("item");
    public static final ForgeRegistry<EntityType<?>> ENTITY_TYPES = make("entity_type");
    public static final ForgeRegistry<SoundEvent> SOUND_EVENTS = make("sound_event");
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES = make("particle_type");
    public static final IForgeRegistry<RecipeSerializer<?>> RECIPE_SERIALIZERS = make("recipe_serializer");

    static {
        ALL.put(Registries.f_279569_.location(), new ForgeRegistry<CreativeModeTab>(Registries.f_279569_));
        ALL.put(Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS.location(),
                new ForgeRegistry<>(Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS));
    }

    public static class Keys {
        public static final ResourceKey<Registry<Codec<? extends IGlobalLootModifier>>> GLOBAL_LOOT_MODIFIER_SERIALIZERS =
                ResourceKey.m_135788_(new ResourceLocation("forge", "global_loot_modifier_serializers"));
    }

    private static <T> ForgeRegistry<T> make(String name) {
        ForgeRegistry<T> registry = new ForgeRegistry<>(ResourceKey.m_135788_(new ResourceLocation(name)));
        ALL.put(registry.key().location(), registry);
        return registry;
    }

    @SuppressWarnings("unchecked")
    public static <T> ForgeRegistry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        ForgeRegistry<T> registry = (ForgeRegistry<T>) ALL.get(key.location());
        // Only the eight registries created in this class exist, so any other key throws, while
        // Forge has many more, such as block entity and menu types.
        if (registry == null) throw new IllegalArgumentException("No registry " + key.location());
        return registry;
    }

    public static Iterable<ForgeRegistry<?>> all() { return ALL.values(); }
}
