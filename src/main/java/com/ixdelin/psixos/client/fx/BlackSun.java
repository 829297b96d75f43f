package com.ixdelin.psixos.client.fx;

import net.minecraft.resources.ResourceLocation;

/**
 * The black sun drawn when the sky has gone wrong.
 */
public final class BlackSun {

    public static final ResourceLocation TEXTURE =
            new ResourceLocation("psixos", "textures/environment/black_sun.png");

    /** Whether the black sun is showing. */
    public static boolean active() {
        // Follows SkyWrong.blackSun(); this class keeps no state of its own.
        return SkyWrong.blackSun();
    }

    private BlackSun() {
    }
}
