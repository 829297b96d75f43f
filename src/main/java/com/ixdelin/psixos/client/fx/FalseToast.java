/*
 * Shows a fake notification drawn on the vanilla toast background, with a title and a second line
 * each drawn at random from the glossary. show() builds the toast and queues it on the game's
 * toast component, which then calls the render method until it reports HIDE.
 */
package com.ixdelin.psixos.client.fx;

import com.ixdelin.psixos.Glossary;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.network.chat.Component;

/**
 * Fake notifications drawn on the vanilla toast background, with a title and a line
 * taken at random from the glossary.
 */
public final class FalseToast implements Toast {
    /**
     * Private, so show() is the only way one is made. Title and line are drawn separately and can
     * come out the same.
     */
    private FalseToast(Component title, Component line) {
        this.title = title;
        this.line = line;
    }

    private static final Random RANDOM = new Random();
    private static final long SHOWN_MS = 5000;

    private final Component title;
    private final Component line;

    /** Pushes one fake toast, unless the player isn't in a world. */
    public static void show() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        mc.m_91300_().m_94922_(new FalseToast(
                Component.m_237113_(Glossary.line(RANDOM)),
                Component.m_237113_(Glossary.line(RANDOM))));
    }

    @Override
    public Visibility m_7172_(GuiGraphics graphics, ToastComponent toastGui, long timeSinceLastVisible) {
        int w = m_7828_();
        int h = m_94899_();
        // Fills the toast's full default width and height from the vanilla background texture.
        graphics.m_280218_(f_94893_, 0, 0, 0, 0, w, h);
        Font font = toastGui.m_94929_().f_91062_;
        graphics.m_280614_(font, title, 30, 7, 0xFF88FF20, false);
        graphics.m_280614_(font, line, 30, 18, 0xFFFFFFFF, false);
        // Stays visible until 5000 ms have passed since it first appeared.
        return timeSinceLastVisible >= SHOWN_MS ? Visibility.HIDE : Visibility.SHOW;
    }
}
