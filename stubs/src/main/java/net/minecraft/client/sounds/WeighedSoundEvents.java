// Stand-in for Minecraft: WeighedSoundEvents, only what psixos uses.
package net.minecraft.client.sounds;

import net.minecraft.resources.ResourceLocation;

/** The sound files behind one sound event id (here only the id is kept). */
public class WeighedSoundEvents {
    private final ResourceLocation location;

    public WeighedSoundEvents(ResourceLocation location) {
        this.location = location;
    }

    public ResourceLocation location() { return location; }
}
