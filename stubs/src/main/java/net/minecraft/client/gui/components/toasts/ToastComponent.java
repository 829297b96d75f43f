// Stand-in for Minecraft: ToastComponent, only what psixos uses.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

/** The toasts being shown, each with the time it was added. */
public class ToastComponent {
    private final Minecraft minecraft;
    private final List<Toast> toasts = new ArrayList<>();
    private final List<Long> addedAt = new ArrayList<>();

    public ToastComponent(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void m_94922_(Toast toast) { // addToast
        toasts.add(toast);
        addedAt.add(System.currentTimeMillis());
    }

    public Minecraft m_94929_() { return minecraft; } // getMinecraft

    /** Renders every toast once and drops the ones that answer HIDE. */
    public void m_280446_(GuiGraphics graphics) { // render
        long now = System.currentTimeMillis();
        for (int i = toasts.size() - 1; i >= 0; i--) {
            if (toasts.get(i).m_7172_(graphics, this, now - addedAt.get(i)) == Toast.Visibility.HIDE) {
                toasts.remove(i);
                addedAt.remove(i);
            }
        }
    }

    public List<Toast> toasts() { return toasts; }

    public void m_94919_() { // clear
        toasts.clear();
        addedAt.clear();
    }
}
