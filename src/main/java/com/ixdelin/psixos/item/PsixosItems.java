/*
 * Registers the mod's items and its one creative tab under the "psixos" namespace through two
 * deferred registers, then attaches both registers to the mod event bus. Each RegistryObject field
 * is only a handle until registration runs, so get() works only after register(modBus) has been
 * called and registration has taken place.
 */
package com.ixdelin.psixos.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class PsixosItems {

    /**
     * Item entries are queued here and reach the game registry only once register(modBus) attaches
     * this register to the bus.
     */
    private static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "psixos");

    private static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, "psixos");

    public static final RegistryObject<Item> DISCHARGE_PAPER =
            ITEMS.register("discharge_paper", DischargePaperItem::new);

    public static final RegistryObject<Item> PILL_PACK =
            ITEMS.register("pill_pack", PillPackItem::new);

    /**
     * The plain pill has no class of its own, only default properties; AddPillModifier adds it to
     * loot.
     */
    public static final RegistryObject<Item> PILL =
            ITEMS.register("pill", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> KNIFE =
            ITEMS.register("knife", KnifeItem::new);

    public static final RegistryObject<Item> SEVERED_ARM =
            ITEMS.register("severed_arm", SeveredArmItem::new);

    public static final RegistryObject<Item> SEVERED_LIMB =
            ITEMS.register("severed_limb", SeveredLimbItem::new);

    /**
     * The icon and contents are lambdas, so the item handles are read only when they run later,
     * not while this field initialises and before the items exist.
     */
    public static final RegistryObject<CreativeModeTab> TAB =
            TABS.register("main", () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.psixos"))
                    .m_257737_(() -> new ItemStack(PILL_PACK.get()))
                    .m_257501_((params, output) -> {
                        // Only items listed here are passed to output; an item added to ITEMS but
                        // not listed here is left out.
                        output.m_246326_(DISCHARGE_PAPER.get());
                        output.m_246326_(PILL_PACK.get());
                        output.m_246326_(PILL.get());
                        output.m_246326_(KNIFE.get());
                        output.m_246326_(SEVERED_ARM.get());
                        output.m_246326_(SEVERED_LIMB.get());
                    })
                    .m_257652_());

    /**
     * Call once with the mod event bus so that both queues are attached before registration runs.
     */
    public static void register(IEventBus modBus) {
        ITEMS.register(modBus);
        TABS.register(modBus);
    }

    /**
     * Holds static handles only and is never instantiated.
     */
    private PsixosItems() {
    }
}
