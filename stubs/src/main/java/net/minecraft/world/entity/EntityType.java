// Stand-in for Minecraft: EntityType, only what psixos uses.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }

    // The vanilla types psixos names (animals are all the plain Animal here).
    public static final EntityType<Animal> f_20557_ = vanilla("cow", Animal::new, 0.9f, 1.4f);
    public static final EntityType<Animal> f_20510_ = vanilla("pig", Animal::new, 0.9f, 0.9f);
    public static final EntityType<Animal> f_20520_ = vanilla("sheep", Animal::new, 0.9f, 1.3f);
    public static final EntityType<Animal> f_20555_ = vanilla("chicken", Animal::new, 0.4f, 0.7f);
    public static final EntityType<Animal> f_20457_ = vanilla("horse", Animal::new, 1.4f, 1.6f);
    public static final EntityType<Animal> f_20499_ = vanilla("llama", Animal::new, 0.9f, 1.87f);
    public static final EntityType<Player> f_20532_ = vanilla("player", null, 0.6f, 1.8f);
    public static final EntityType<ItemEntity> f_20461_ = vanilla("item", ItemEntity::new, 0.25f, 0.25f);

    private final EntityFactory<T> factory;
    private final float width, height;

    private EntityType(EntityFactory<T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    private static <T extends Entity> EntityType<T> vanilla(String name, EntityFactory<T> factory, float w, float h) {
        EntityType<T> type = new EntityType<>(factory, w, h);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation(name), type);
        return type;
    }

    public float width() { return width; }
    public float height() { return height; }

    /** create: a fresh entity of this type in the level, or null for types that can't be made so. */
    public T m_20615_(Level level) { return factory == null ? null : factory.m_20721_(this, level); }

    /** getDescription */
    public Component m_20676_() {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(this);
        return Component.m_237115_(id == null ? "entity.unregistered" : "entity." + id.m_135827_() + "." + id.m_135815_());
    }

    @Override public String toString() { return String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(this)); }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 0.6f, height = 1.8f;

        private Builder(EntityFactory<T> factory) { this.factory = factory; }

        /** of */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            // The MobCategory argument is dropped here, whereas Minecraft's builder keeps it for
            // the built type's category.
            return new Builder<>(factory);
        }

        /** sized */
        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** clientTrackingRange, updateInterval, fireImmune, noSummon: nothing here depends on them. */
        public Builder<T> m_20702_(int range) { return this; }
        public Builder<T> m_20717_(int interval) { return this; }
        public Builder<T> m_20719_() { return this; }
        public Builder<T> m_20698_() { return this; }

        /** build */
        public EntityType<T> m_20712_(String name) { return new EntityType<>(factory, width, height); }
    }
}
