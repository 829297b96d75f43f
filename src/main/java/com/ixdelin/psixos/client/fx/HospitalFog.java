package com.ixdelin.psixos.client.fx;

import com.ixdelin.psixos.world.PsixosDimensions;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Thick fog for the hospital dimension only: the view closes in after a few
 * blocks and fades to a flat grey-white.
 */
@Mod.EventBusSubscriber(modid = "psixos", value = Dist.CLIENT)
public final class HospitalFog {

    private HospitalFog() {}

    /** Fog starts at NEAR blocks and is solid by FAR. */
    private static final float NEAR = 6.0f;
    private static final float FAR = 26.0f;

    private static boolean inside() {
        Minecraft mc = Minecraft.m_91087_();
        // With no level loaded, as in menus, the fog is left alone.
        return mc.f_91073_ != null && mc.f_91073_.m_46472_().equals(PsixosDimensions.HOSPITAL);
    }

    @SubscribeEvent
    public static void onFog(ViewportEvent.RenderFog event) {
        if (!inside()) return;
        event.setNearPlaneDistance(NEAR);
        // Together with the near distance, this closes the view in from 6 to 26 blocks.
        event.setFarPlaneDistance(FAR);
        // Forge only applies the changed distances when this event is cancelled.
        event.setCanceled(true);
    }

    /** Flat grey-white. */
    @SubscribeEvent
    public static void onFogColour(ViewportEvent.ComputeFogColor event) {
        if (!inside()) return;
        // The colour event needs no cancel. The values set here are used directly.
        event.setRed(0.83f);
        event.setGreen(0.84f);
        event.setBlue(0.85f);
    }
}
