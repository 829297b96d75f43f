// Stand-in for Minecraft: Toast, only what psixos uses.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/** A notification in the top right corner; it says each frame whether it is still shown. */
public interface Toast {
    ResourceLocation f_94893_ = new ResourceLocation("minecraft", "textures/gui/toasts.png"); // TEXTURE

    Visibility m_7172_(GuiGraphics graphics, ToastComponent toasts, long timeSinceLastVisible); // render

    default int m_7828_() { return 160; } // width

    default int m_94899_() { return 32; } // height

    enum Visibility {
        SHOW,
        HIDE
    }
}
