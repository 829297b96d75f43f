// Stand-in for Minecraft: DefaultPlayerSkin, only what psixos uses.
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

/** The skin a player has when no other is known: wide Steve or slim Alex, chosen by UUID. */
public class DefaultPlayerSkin {
    private static final ResourceLocation STEVE = new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");
    private static final ResourceLocation ALEX = new ResourceLocation("minecraft", "textures/entity/player/slim/alex.png");

    public static ResourceLocation m_118626_() { return STEVE; } // getDefaultSkin

    public static ResourceLocation m_118627_(UUID id) { // getDefaultSkin(uuid)
        return slim(id) ? ALEX : STEVE;
    }

    public static String m_118629_(UUID id) { // getSkinModelName
        return slim(id) ? "slim" : "default";
    }

    private static boolean slim(UUID id) {
        return (id.hashCode() & 1) == 1;
    }
}
