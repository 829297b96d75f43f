/*
 * Defines an edible severed-arm item that can carry an owner UUID in its stack NBT and is drawn by
 * a custom renderer. of() builds a stack and writes the owner key only when a UUID is given, and
 * ownerOf() reads that key back, giving null when it is missing. The client renderer is made
 * lazily, the first time it is asked for.
 */
package com.ixdelin.psixos.item;

import com.ixdelin.psixos.client.render.SeveredArmItemRenderer;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.jetbrains.annotations.Nullable;

public class SeveredArmItem extends Item {

    private static final String OWNER = "Owner";

    /**
     * Both effects apply on every eat at probability 1.0, lasting 600 and 400 ticks (30 and 20
     * seconds) at amplifier 0.
     */
    public SeveredArmItem() {
        super(new Item.Properties()
                .m_41487_(1)
                .m_41486_()
                .m_41489_(new FoodProperties.Builder()
                        .m_38760_(4)
                        .m_38758_(0.1f)
                        .m_38757_()
                        .effect(() -> new MobEffectInstance(MobEffects.f_19612_, 600, 0), 1.0f)
                        .effect(() -> new MobEffectInstance(MobEffects.f_19604_, 400, 0), 1.0f)
                        .m_38767_()));
    }

    /**
     * Needs items to be registered already, since it calls SEVERED_ARM.get(); with a null owner
     * the Owner key is never written.
     */
    public static ItemStack of(@Nullable UUID owner) {
        ItemStack stack = new ItemStack(PsixosItems.SEVERED_ARM.get());
        if (owner != null) {
            stack.m_41784_().m_128362_(OWNER, owner);
        }
        return stack;
    }

    @Nullable
    public static UUID ownerOf(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // The key is checked before it is read, so a stack without an owner yields null.
        return tag != null && tag.m_128403_(OWNER) ? tag.m_128342_(OWNER) : null;
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private BlockEntityWithoutLevelRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // Built on the first request and then reused by this extension, so it is only
                // constructed when the client asks for it.
                if (renderer == null) renderer = new SeveredArmItemRenderer();
                return renderer;
            }
        });
    }
}
