// Stand-in for Minecraft: ImageButton, only what psixos uses.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** A button drawn from a texture. */
public class ImageButton extends Button {
    private final ResourceLocation resourceLocation;

    public ImageButton(int x, int y, int width, int height, ResourceLocation texture, OnPress onPress,
                       Component message) {
        super(x, y, width, height, message, onPress);
        this.resourceLocation = texture;
    }

    public ResourceLocation texture() { return resourceLocation; }
}
