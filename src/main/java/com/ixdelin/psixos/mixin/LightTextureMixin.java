package com.ixdelin.psixos.mixin;

import com.ixdelin.psixos.client.fx.SkyWrong;
import com.ixdelin.psixos.client.fx.Trifles;
import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hooks {@link LightTexture#updateLightTexture} to post-process the
 * 16x16 lightmap: each texel is blended toward its negative by
 * {@link SkyWrong#lightInversion()} and darkened by {@link Trifles#dim()}.
 */
@Mixin(LightTexture.class)
public abstract class LightTextureMixin {

    @Shadow @Final private NativeImage f_109871_;
    @Shadow @Final private DynamicTexture f_109870_;

    /**
     * Runs right after the game uploads a freshly built lightmap, so only new texels are processed;
     * on frames where the game keeps the last one, nothing is processed twice.
     */
    @Inject(method = "updateLightTexture", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/renderer/texture/DynamicTexture;upload()V", shift = At.Shift.AFTER))
    private void psixos$invert(float pt, CallbackInfo ci) {
        float power = SkyWrong.lightInversion();
        float dim = Trifles.dim();
        // When neither effect would show, the texel pass and the upload are skipped.
        if (power < 0.02f && dim > 0.99f) return;
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                int c = f_109871_.m_84985_(x, y); // ABGR
                // Inversion comes first, so dimming scales the already flipped colour.
                if (power >= 0.02f) c = flip(c, power);
                if (dim <= 0.99f)   c = darken(c, dim);
                f_109871_.m_84988_(x, y, c);
            }
        }
        // Called once, after all 256 texels are written.
        f_109870_.m_117985_();
    }

    /**
     * Not a bitwise flip: each channel is interpolated toward its
     * negative by {@code k}. Alpha untouched.
     */
    private static int flip(int abgr, float k) {
        int a = abgr & 0xFF000000;
        int b = (abgr >> 16) & 0xFF;
        int g = (abgr >> 8) & 0xFF;
        int r = abgr & 0xFF;
        return a
                | (mix(b, k) << 16)
                | (mix(g, k) << 8)
                | mix(r, k);
    }

    /** Multiply each RGB channel by {@code f} (0..1). Alpha untouched. */
    private static int darken(int abgr, float f) {
        int a = abgr & 0xFF000000;
        int b = scale((abgr >> 16) & 0xFF, f);
        int g = scale((abgr >> 8) & 0xFF, f);
        int r = scale(abgr & 0xFF, f);
        return a | (b << 16) | (g << 8) | r;
    }

    private static int scale(int c, float f) {
        // f 0.5 turns 200 into 100; the mask keeps the result to one byte.
        return (int)(c * f) & 0xFF;
    }

    private static int mix(int value, float k) {
        // 0 keeps value, 1 sends it to 255 - value.
        int neg = 255 - value;
        // k 0.5 sends 200 to 200 + (55 - 200) * 0.5 = 127.5, truncated to 127. The mask keeps one
        // byte.
        return (int)(value + (neg - value) * k) & 0xFF;
    }
}
