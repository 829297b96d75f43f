/*
 * Defines a severed-limb item whose stack NBT records the source entity type id, a limb number, a
 * part kind and, optionally, an owner UUID and name. of() writes these tags, while the static
 * readers fall back to fixed defaults when a stack has no tag at all. The display name joins the
 * owner name, or else the source entity's name, with the part name. Eating it rolls food effects
 * by chance and adds the configured EAT_SANITY amount to the eater's sanity capability when the
 * eater is a player.
 */
package com.ixdelin.psixos.item;

import com.ixdelin.psixos.PsixosConfig;
import com.ixdelin.psixos.client.render.SeveredLimbItemRenderer;
import com.ixdelin.psixos.sanity.PsixosCaps;

import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * A severed body part. It remembers the entity type it came from, which limb and which kind of
 * part it is, and optionally its owner's UUID and name, which the item name then uses. Eating it
 * changes the eater's sanity.
 */
public class SeveredLimbItem extends Item {

    /** Which body part this item is. */
    public static final byte KIND_LEG = 0;
    /**
     * Kinds are stored as a single NBT byte; partName() treats any value other than arm or head as
     * a leg.
     */
    public static final byte KIND_ARM = 1;
    /** The severed head. */
    public static final byte KIND_HEAD = 2;

    /**
     * of() always writes Source, Limb and Kind, but writes Owner and OwnerName only together, when
     * an owner UUID is given.
     */
    private static final String SOURCE = "Source";
    private static final String LIMB = "Limb";
    private static final String KIND = "Kind";
    private static final String OWNER = "Owner";
    private static final String OWNER_NAME = "OwnerName";

    /**
     * Effects are rolled on each eat: the first at 90% for 600 ticks, the second at 50% for 200
     * ticks, both at amplifier 0.
     */
    public SeveredLimbItem() {
        super(new Item.Properties()
                .m_41487_(1)
                .m_41489_(new FoodProperties.Builder()
                        .m_38760_(4)
                        .m_38758_(0.1f)
                        .m_38757_()
                        .effect(() -> new MobEffectInstance(MobEffects.f_19612_, 600, 0), 0.9f)
                        .effect(() -> new MobEffectInstance(MobEffects.f_19604_, 200, 0), 0.5f)
                        .m_38767_()));
    }

    /** Make a limb piece of the given item, tagged with where it came from. */
    public static ItemStack of(Item item, String sourceId, int limbId, byte kind,
                               @Nullable UUID owner, String ownerName) {
        // The item is taken as a parameter, so any Item can be tagged this way; the readers below
        // never check which item the stack is.
        ItemStack stack = new ItemStack(item);
        CompoundTag tag = stack.m_41784_();
        tag.m_128359_(SOURCE, sourceId);
        tag.m_128405_(LIMB, limbId);
        tag.m_128344_(KIND, kind);
        // Owner and name are written as a pair, but ownerName may still be empty, in which case
        // the display name falls back to the entity type.
        if (owner != null) {
            tag.m_128362_(OWNER, owner);
            tag.m_128359_(OWNER_NAME, ownerName);
        }
        return stack;
    }

    @Nullable
    public static UUID ownerOf(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128403_(OWNER) ? tag.m_128342_(OWNER) : null;
    }

    public static String sourceOf(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // With no tag at all this defaults to "minecraft:pig", so typeOf on an untagged stack
        // looks up that id.
        return tag == null ? "minecraft:pig" : tag.m_128461_(SOURCE);
    }

    public static int limbOf(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // Untagged stacks report limb 0 and, below, kind KIND_LEG.
        return tag == null ? 0 : tag.m_128451_(LIMB);
    }

    public static byte kindOf(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag == null ? KIND_LEG : tag.m_128445_(KIND);
    }

    /** The entity type this limb came from, if it can be resolved from the NBT tag. */
    public static Optional<EntityType<?>> typeOf(ItemStack stack) {
        ResourceLocation id = ResourceLocation.m_135820_(sourceOf(stack));
        // A null from parsing gives an empty Optional, and ofNullable also covers a registry
        // lookup that returns null.
        return id == null ? Optional.empty() : Optional.ofNullable(ForgeRegistries.ENTITY_TYPES.getValue(id));
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // A non-empty owner name wins; otherwise the source entity's name is used, and if the type
        // can't be resolved, the plain severed-limb text is used instead. Example: with no
        // OwnerName, Source "minecraft:zombie" and kind KIND_HEAD, the named key is filled with
        // the zombie type's name and the head part name.
        Component who = tag != null && !tag.m_128461_(OWNER_NAME).isEmpty()
                ? Component.m_237113_(tag.m_128461_(OWNER_NAME))
                : typeOf(stack).map(EntityType::m_20676_)
                        .orElseGet(() -> Component.m_237115_("item.psixos.severed_limb"));
        return Component.m_237110_("item.psixos.severed_limb.named", who, partName(stack));
    }

    private static Component partName(ItemStack stack) {
        // Unknown kind bytes fall to the leg key, which matches kindOf's default for untagged
        // stacks.
        String key = switch (kindOf(stack)) {
            case KIND_HEAD -> "psixos.limb.head";
            case KIND_ARM -> "psixos.limb.arm";
            default -> "psixos.limb.leg";
        };
        return Component.m_237115_(key);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private BlockEntityWithoutLevelRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // Created on the first request and then reused by this extension instance.
                if (renderer == null) renderer = new SeveredLimbItemRenderer();
                return renderer;
            }
        });
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity living) {
        // The parent handles normal eating first, and the stack it returns is passed back
        // unchanged.
        ItemStack left = super.m_5922_(stack, level, living);
        // Sanity changes only when the level flag f_46443_ is false and the eater is a Player; a
        // player without the sanity capability is skipped. The config value is read on each eat.
        if (!level.f_46443_ && living instanceof Player player) {
            PsixosCaps.of(player).ifPresent(s -> s.add(PsixosConfig.EAT_SANITY.get().floatValue()));
        }
        return left;
    }
}
