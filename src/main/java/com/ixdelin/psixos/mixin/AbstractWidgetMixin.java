package com.ixdelin.psixos.mixin;

import com.ixdelin.psixos.client.fx.GuiDecay;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hooks {@link AbstractWidget#render} to drive {@link GuiDecay}'s GUI
 * tilt. Injects only around the existing render call, handing the
 * widget's pose stack to GuiDecay before and the graphics after.
 */
@Mixin(AbstractWidget.class)
public class AbstractWidgetMixin {

    /**
     * Runs at HEAD, before the widget draws anything, so whatever GuiDecay.before sets up covers
     * the whole widget.
     */
    @Inject(method = "render", at = @At("HEAD"))
    private void psixos$tiltBefore(GuiGraphics g, int mx, int my, float pt, CallbackInfo ci) {
        GuiDecay.before((AbstractWidget) (Object) this, g.m_280168_());
    }

    /**
     * RETURN fires at every return of render, so GuiDecay.after follows each before on a normal
     * exit.
     */
    @Inject(method = "render", at = @At("RETURN"))
    private void psixos$tiltAfter(GuiGraphics g, int mx, int my, float pt, CallbackInfo ci) {
        GuiDecay.after((AbstractWidget) (Object) this, g);
    }
}
