package com.ixdelin.psixos.mixin;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes {@link Mob#getAmbientSound()} as a callable, since it is
 * {@code protected} in {@link Mob}.
 */
@Mixin(Mob.class)
public interface MobSoundAccessor {
    /**
     * Callers cast a Mob to this interface; the call dispatches to that mob's own override.
     */
    @Invoker("getAmbientSound")
    SoundEvent psixos$ambientSound();
}
