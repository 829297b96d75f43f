package com.ixdelin.psixos.mixin;

import com.ixdelin.psixos.client.fx.CameraDrift;

import net.minecraft.client.Camera;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hooks {@link Camera#setup}. Adds the dissociation effect: the camera
 * position drifts from the eye toward {@link CameraDrift#anchor()},
 * while the rotation stays as vanilla set it.
 */
@Mixin(Camera.class)
public abstract class CameraMixin {

    @Shadow
    private boolean f_90560_;

    @Shadow
    protected abstract void m_90584_(double x, double y, double z);

    @Inject(method = "setup", at = @At("TAIL"))
    private void psixos$dissociate(BlockGetter level, Entity entity, boolean detached, boolean mirrored, float pt, CallbackInfo ci) {
        // Anything up to 0.001 counts as no drift, so the vanilla camera for this frame is left as
        // it is.
        float detachment = CameraDrift.detachment(pt);
        if (detachment <= 0.001F) return;

        // Set only while drifting, after vanilla setup has finished for this frame.
        f_90560_ = true; // mark camera as detached

        Vec3 eye = entity.m_20299_(pt);
        Vec3 anchor = CameraDrift.anchor();
        Vec3 drifted = eye.m_165921_(anchor, detachment);

        // Only the position is replaced here. Rotation is never written, so the view still turns
        // with the entity.
        m_90584_(drifted.f_82479_, drifted.f_82480_, drifted.f_82481_);
    }
}
