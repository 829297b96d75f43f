/*
 * Registers six entity types under the "psixos" namespace through one deferred register. Each type
 * is built lazily by a supplier from its entity constructor, a mob category and builder settings.
 * Nothing exists until register attaches the deferred register to the mod event bus, and every
 * RegistryObject field depends on that. On the same mod bus, the attribute event gives attribute
 * sets to the doppelganger, phantom and hollow types. The other three types, all MISC category,
 * get none here.
 */
package com.ixdelin.psixos.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Entity type registrations and their attribute sets.
 */
@Mod.EventBusSubscriber(modid = "psixos", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class PsixosEntities {
    /**
     * Keyed to Forge's entity type registry. Entries added to it stay pending until
     * register(modBus) hands it to the bus.
     */
    private static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "psixos");

    /**
     * The builder lambda runs only when the registry fires, so the entity class and its settings
     * are not touched when this class loads.
     */
    public static final RegistryObject<EntityType<DoppelgangerEntity>> DOPPELGANGER = ENTITIES.register("doppelganger",
            () -> EntityType.Builder.m_20704_(DoppelgangerEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6f, 1.8f)
                    .m_20702_(12)
                    .m_20717_(1)
                    .m_20719_()
                    .m_20698_()
                    .m_20712_("doppelganger"));

    public static final RegistryObject<EntityType<SeveredArmEntity>> SEVERED_ARM = ENTITIES.register("severed_arm",
            () -> EntityType.Builder.m_20704_(SeveredArmEntity::new, MobCategory.MISC)
                    .m_20699_(0.7f, 0.3f)
                    .m_20702_(8)
                    .m_20717_(10)
                    .m_20698_()
                    .m_20712_("severed_arm"));

    public static final RegistryObject<EntityType<LyingItemEntity>> LYING_ITEM = ENTITIES.register("lying_item",
            () -> EntityType.Builder.<LyingItemEntity>m_20704_(LyingItemEntity::new, MobCategory.MISC)
                    .m_20699_(0.4f, 0.2f)
                    .m_20702_(8)
                    .m_20717_(20)
                    .m_20698_()
                    .m_20712_("lying_item"));

    public static final RegistryObject<EntityType<SeveredLimbEntity>> SEVERED_LIMB = ENTITIES.register("severed_limb",
            () -> EntityType.Builder.m_20704_(SeveredLimbEntity::new, MobCategory.MISC)
                    .m_20699_(0.6f, 0.3f)
                    .m_20702_(8)
                    .m_20717_(10)
                    .m_20698_()
                    .m_20712_("severed_limb"));

    public static final RegistryObject<EntityType<PhantomSteveEntity>> PHANTOM = ENTITIES.register("phantom",
            () -> EntityType.Builder.m_20704_(PhantomSteveEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6f, 1.8f)
                    .m_20702_(12)
                    .m_20698_()
                    .m_20712_("phantom"));

    public static final RegistryObject<EntityType<HollowEntity>> HOLLOW = ENTITIES.register("hollow",
            () -> EntityType.Builder.m_20704_(HollowEntity::new, MobCategory.CREATURE)
                    .m_20699_(1.1f, 1.4f)
                    .m_20702_(10)
                    .m_20712_("hollow"));

    /**
     * Reads each type with get(), which only works after registration has finished. A type left
     * out here gets no attribute set from this class.
     */
    @SubscribeEvent
    public static void attributes(EntityAttributeCreationEvent event) {
        event.put(DOPPELGANGER.get(), DoppelgangerEntity.attributes().m_22265_());
        event.put(PHANTOM.get(), PhantomSteveEntity.attributes().m_22265_());
        event.put(HOLLOW.get(), HollowEntity.attributes().m_22265_());
    }

    /**
     * Must be given the mod event bus, because the deferred register and the attribute handler
     * both listen on the MOD bus.
     */
    public static void register(IEventBus modBus) {
        ENTITIES.register(modBus);
    }

    /**
     * Static-only holder that is never instantiated.
     */
    private PsixosEntities() {
    }
}
