// Stand-in for Forge: ModLoadingContext, only what psixos uses.
package net.minecraftforge.fml;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    private String modId = "minecraft";

    public static ModLoadingContext get() { return INSTANCE; }

    /** The loader names the mod it is constructing. */
    public void setActiveMod(String modId) { this.modId = modId; }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) { new ModConfig(type, spec, modId); }
}
