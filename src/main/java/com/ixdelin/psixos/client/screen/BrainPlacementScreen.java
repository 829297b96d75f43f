/*
 * Lets the player move the brain HUD icon with the mouse and edit its options in
 * PsixosClientConfig. A left press within three pixels of the icon starts a drag. Each drag event
 * writes the icon's offset into BRAIN_X and BRAIN_Y and sets BRAIN_CUSTOM, and a release ends the
 * drag. Rendering reads the same config through BrainIcon, so the icon follows the cursor on the
 * next frame. Closing calls save on BRAIN_X and switches back to the screen that opened this one.
 */
package com.ixdelin.psixos.client.screen;

import com.ixdelin.psixos.PsixosClientConfig;
import com.ixdelin.psixos.client.hud.BrainIcon;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Drag-and-drop placement of the brain icon, with buttons to reset the position
 * and toggle the icon and its number.
 */
public class BrainPlacementScreen extends Screen {

    private final Screen parent;
    /**
     * True only between a left press on the icon and the next release of any button.
     */
    private boolean dragging;

    public BrainPlacementScreen(Screen parent) {
        super(Component.m_237115_("psixos.brain.place.title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // The two top buttons form a centred row 208 wide with an 8 pixel gap, 52 pixels above the
        // bottom, and the wide number toggle sits under them at the same width. Reset only clears
        // BRAIN_CUSTOM and leaves the stored offsets in place.
        m_142416_(Button.m_253074_(Component.m_237115_("psixos.brain.place.reset"),
                        b -> PsixosClientConfig.BRAIN_CUSTOM.set(false))
                .m_252987_(f_96543_ / 2 - 104, f_96544_ - 52, 100, 20).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237115_("psixos.brain.place.toggle"),
                        b -> PsixosClientConfig.BRAIN_VISIBLE.set(!PsixosClientConfig.BRAIN_VISIBLE.get()))
                .m_252987_(f_96543_ / 2 + 4, f_96544_ - 52, 100, 20).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237115_("psixos.brain.place.number"),
                        b -> PsixosClientConfig.BRAIN_NUMBER.set(!PsixosClientConfig.BRAIN_NUMBER.get()))
                .m_252987_(f_96543_ / 2 - 104, f_96544_ - 30, 208, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        m_280273_(g);

        Component hint = Component.m_237115_("psixos.brain.place.hint");
        g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 24, 0xFFFFFF);
        g.m_280653_(f_96547_, hint, f_96543_ / 2, 40, 0xA0A0A0);

        int x = BrainIcon.anchorX(g);
        int y = BrainIcon.anchorY(g);
        // The icon and its pale frame, two pixels larger on each side, are drawn only while
        // BRAIN_VISIBLE is set, but over ignores that flag, so a hidden icon can still be grabbed.
        if (PsixosClientConfig.BRAIN_VISIBLE.get()) {
            g.m_280509_(x - 2, y - 2, x + BrainIcon.size() + 2, y + BrainIcon.size() + 2, 0x40FFFFFF);
            BrainIcon.drawPlaced(g, x, y, 0f);
        }

        // Drawn last so the buttons sit above the preview.
        super.m_88315_(g, mouseX, mouseY, partial);
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Returning true here skips the superclass handler, so no widget receives this press.
        if (button == 0 && over(mx, my)) {
            dragging = true;
            return true;
        }
        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        if (!dragging) return super.m_7979_(mx, my, button, dx, dy);

        PsixosClientConfig.BRAIN_CUSTOM.set(true);
        // Offsets are kept relative to the screen centre horizontally and to the bottom edge
        // vertically, with the icon centred on the cursor. Width 480, size 16 and mx 300 give 300
        // - 240 - 8 = 52, and height 270 with my 250 gives 250 - 270 - 8 = -28.
        PsixosClientConfig.BRAIN_X.set((int) Math.round(mx - f_96543_ / 2.0 - BrainIcon.size() / 2.0));
        PsixosClientConfig.BRAIN_Y.set((int) Math.round(my - f_96544_ - BrainIcon.size() / 2.0));
        return true;
    }

    @Override
    public boolean m_6348_(double mx, double my, int button) {
        dragging = false;
        return super.m_6348_(mx, my, button);
    }

    /**
     * The hit box is the icon square grown by three pixels on each side.
     */
    private boolean over(double mx, double my) {
        int x = BrainIcon.anchorX(f_96543_);
        int y = BrainIcon.anchorY(f_96544_);
        return mx >= x - 3 && mx <= x + BrainIcon.size() + 3
                && my >= y - 3 && my <= y + BrainIcon.size() + 3;
    }

    @Override
    public void m_7379_() {
        PsixosClientConfig.BRAIN_X.save();
        f_96541_.m_91152_(parent);
    }

    @Override
    public boolean m_7043_() {
        return true;
    }
}
