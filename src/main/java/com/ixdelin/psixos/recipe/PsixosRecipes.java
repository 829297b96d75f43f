/*
 * Creates a deferred register for recipe serializers in the "psixos" namespace and puts the
 * pill-pack refill serializer on it. register attaches it to the mod event bus. This must happen
 * during setup for PillPackRefillRecipe's serializer lookup to resolve.
 */
package com.ixdelin.psixos.recipe;

import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Recipe serializers the mod ships; the recipe jsons name these by id. */
public final class PsixosRecipes {

    private static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, "psixos");

    /**
     * SimpleCraftingRecipeSerializer builds each recipe from its id and crafting-book category
     * through the PillPackRefillRecipe constructor.
     */
    public static final RegistryObject<SimpleCraftingRecipeSerializer<PillPackRefillRecipe>> PILL_PACK_REFILL =
            SERIALIZERS.register("pill_pack_refill",
                    () -> new SimpleCraftingRecipeSerializer<>(PillPackRefillRecipe::new));

    public static void register(IEventBus modBus) {
        SERIALIZERS.register(modBus);
    }

    private PsixosRecipes() {}
}
