// Stand-in for Minecraft: BuiltInRegistries, only what psixos uses.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.ForgeRegistries;

public class BuiltInRegistries {
    public static final Registry<EntityType<?>> f_256780_ = ForgeRegistries.ENTITY_TYPES;
    public static final Registry<SoundEvent> f_256894_ = ForgeRegistries.SOUND_EVENTS;
}
