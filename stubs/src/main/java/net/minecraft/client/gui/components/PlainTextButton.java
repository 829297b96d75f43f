// Stand-in for Minecraft: PlainTextButton, only what psixos uses.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** A button drawn as bare text. */
public class PlainTextButton extends Button {
    public PlainTextButton(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message, onPress);
    }
}
