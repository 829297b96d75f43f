package com.ixdelin.psixos.mixin;

import com.ixdelin.psixos.client.fx.WorldOvertake;

import net.minecraft.client.renderer.ShaderInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hooks {@link ShaderInstance#apply()} so {@link WorldOvertake} can
 * feed each shader just before it is applied.
 */
@Mixin(ShaderInstance.class)
public class ShaderInstanceMixin {

    /**
     * At HEAD, whatever WorldOvertake.feed sets on this shader is in place before vanilla apply
     * runs.
     */
    @Inject(method = "apply", at = @At("HEAD"))
    private void psixos$feedWorldOvertake(CallbackInfo ci) {
        WorldOvertake.feed((ShaderInstance) (Object) this);
    }
}
