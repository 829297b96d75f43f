// Stand-in for Minecraft: GuiEventListener, only what psixos uses.
package net.minecraft.client.gui.components.events;

/** Something on a screen that takes mouse input; by default it ignores it. */
public interface GuiEventListener {
    default boolean m_6375_(double mouseX, double mouseY, int button) { return false; } // mouseClicked

    default boolean m_6348_(double mouseX, double mouseY, int button) { return false; } // mouseReleased

    default boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) { // mouseDragged
        return false;
    }

    default boolean m_5953_(double mouseX, double mouseY) { return false; } // isMouseOver
}
