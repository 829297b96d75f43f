// Stand-in for Minecraft: ModelLayers, only what psixos uses.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public class ModelLayers {
    public static final ModelLayerLocation f_171162_ = // PLAYER
            new ModelLayerLocation(new ResourceLocation("minecraft", "player"), "main");
    public static final ModelLayerLocation f_171166_ = // PLAYER_SLIM
            new ModelLayerLocation(new ResourceLocation("minecraft", "player_slim"), "main");
}
