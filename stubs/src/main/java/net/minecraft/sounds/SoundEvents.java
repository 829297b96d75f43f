// Stand-in for Minecraft: SoundEvents: the vanilla sounds psixos names, registered under their ids.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Declares 14 sounds, far fewer than the game, each created and registered under the same id it
 * carries.
 */
public class SoundEvents {
    public static final SoundEvent f_11832_ = register("entity.cow.ambient");
    public static final SoundEvent f_12235_ = register("entity.pig.ambient");
    public static final SoundEvent f_12343_ = register("entity.sheep.ambient");
    public static final SoundEvent f_11753_ = register("entity.chicken.ambient");
    public static final SoundEvent f_11978_ = register("entity.horse.ambient");
    public static final SoundEvent f_12621_ = register("entity.llama.ambient");
    public static final SoundEvent f_11837_ = register("entity.creeper.primed");
    public static final SoundEvent f_12512_ = register("entity.skeleton.ambient");
    public static final SoundEvent f_12598_ = register("entity.zombie.ambient");
    public static final SoundEvent f_12423_ = register("entity.spider.ambient");
    public static final SoundEvent f_12019_ = register("entity.item.pickup");
    public static final SoundEvent f_12389_ = register("entity.slime.squish");
    public static final SoundEvent f_12627_ = register("block.wooden_door.open");
    public static final SoundEvent f_215762_ = register("entity.warden.heartbeat");

    private static SoundEvent register(String name) {
        return ForgeRegistries.SOUND_EVENTS.register(new ResourceLocation(name), SoundEvent.m_262824_(new ResourceLocation(name)));
    }
}
