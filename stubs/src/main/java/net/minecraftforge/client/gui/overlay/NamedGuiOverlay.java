// Stand-in for Forge: NamedGuiOverlay, only what psixos uses.
package net.minecraftforge.client.gui.overlay;

/** A HUD overlay known by its id. */
public record NamedGuiOverlay(net.minecraft.resources.ResourceLocation id) {
}
