// Stand-in for Minecraft: DebugScreenOverlay, only what psixos uses.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

/** The F3 overlay; its left column of game information lines. */
public class DebugScreenOverlay {
    private final Minecraft minecraft;

    public DebugScreenOverlay(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    protected List<String> m_94075_() { // getGameInformation
        List<String> lines = new ArrayList<>();
        lines.add("Minecraft 1.20.1 (psixos stand-in)");
        lines.add("Screen: " + (minecraft.f_91080_ == null ? "none" : minecraft.f_91080_.getClass().getSimpleName()));
        lines.add("Level: " + (minecraft.f_91073_ == null ? "none" : "loaded"));
        return lines;
    }
}
