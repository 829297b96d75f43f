/*
 * Registers the AddPillModifier codec as the "add_pill" global loot modifier serializer in the
 * psixos namespace.
 */
package com.ixdelin.psixos.loot;

import com.mojang.serialization.Codec;

import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public final class PsixosLoot {

    private static final DeferredRegister<Codec<? extends IGlobalLootModifier>> MODIFIERS =
            DeferredRegister.create(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "psixos");

    static {
        // Runs on class load, so the entry is queued before register(modBus) attaches the register
        // to the bus.
        MODIFIERS.register("add_pill", AddPillModifier.CODEC);
    }

    public static void register(IEventBus modBus) {
        MODIFIERS.register(modBus);
    }

    private PsixosLoot() {
    }
}
