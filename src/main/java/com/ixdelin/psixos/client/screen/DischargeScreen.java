/*
 * Shows a paper form whose text comes from translation keys, drawn with fills and text calls
 * rather than a page texture. Each tick raises opened toward OPEN_TICKS, and each frame turns that
 * count into an eased height, so the page grows outward from the screen's vertical centre.
 * pageHeight and contents walk the same lines() list with the same wrap width and spacing, so the
 * measured height matches what is drawn. The grain Random is reseeded before the paper speckle and
 * again before the stamp, which keeps both patterns fixed from frame to frame.
 */
package com.ixdelin.psixos.client.screen;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

/**
 * The discharge form.
 *
 * A folded page unfolds from its crease when the screen opens; the text appears
 * once it is nearly open. Drawn entirely in code.
 */
public class DischargeScreen extends Screen {

    private static final int PAGE_W = 232;
    private static final int MIN_PAGE_H = 200;
    private static final int LINE = 11;
    private static final int GAP = 7;
    private static final int HEAD = 27;
    private static final int MARGIN = 20;

    private static final int PAPER = 0xFFEDE4CE;
    private static final int PAPER_WARM = 0xFFE3D8BD;
    private static final int PAPER_EDGE = 0xFFB8AC8E;
    private static final int SHADOW = 0x66000000;
    private static final int RULE = 0xFFC9BC9E;
    private static final int INK = 0xFF262019;
    private static final int INK_FADED = 0xFF6B6250;
    private static final int STAMP = 0x66963B34;

    private static final float OPEN_TICKS = 12f;
    /**
     * Shared by paper and stamp. Each reseeds it before use, so neither pattern depends on whether
     * the other has run.
     */
    private final Random grain = new Random(0xD0C);
    /**
     * Ticks since opening, capped at OPEN_TICKS. The partial tick is added only when rendering.
     */
    private float opened;
    /**
     * Chooses the patient line in lines(): the value 1 selects the alternate key.
     */
    private final int patient;

    public static void open(int patient) {
        Minecraft.m_91087_().m_91152_(new DischargeScreen(patient));
    }

    public DischargeScreen(int patient) {
        super(Component.m_237115_("psixos.discharge.title"));
        this.patient = patient;
    }

    @Override
    public void m_86600_() {
        if (opened < OPEN_TICKS) opened++;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        m_280273_(g);

        // The clamp keeps a partial tick past the cap from overshooting. ease is a quadratic
        // ease-out: opened 6 with partial 0 gives t 0.5 and ease 0.75.
        float t = Mth.m_14036_((opened + partial) / OPEN_TICKS, 0f, 1f);
        // Unfolds, does not slide: the page opens at the crease.
        float ease = 1f - (1f - t) * (1f - t);

        int page = pageHeight();
        // At least two pixels, so something shows on the first frame, when ease is 0.
        int height = Math.max(2, Math.round(page * ease));
        int x = (f_96543_ - PAGE_W) / 2;
        int y = (f_96544_ - height) / 2;

        paper(g, x, y, height);

        // The text is laid out at the full page position, not the growing one. It appears once
        // ease passes 0.92, which needs t above about 0.72, roughly 8.6 ticks in.
        if (ease > 0.92f) {
            contents(g, x, (f_96544_ - page) / 2, page);
        }

        super.m_88315_(g, mouseX, mouseY, partial);
    }

    private void paper(GuiGraphics g, int x, int y, int height) {
        RenderSystem.enableBlend();
        // The shadow is offset 3 right and 4 down and drawn with blending, so its translucent
        // colour darkens what lies beneath it.
        g.m_280509_(x + 3, y + 4, x + PAGE_W + 3, y + height + 4, SHADOW);
        RenderSystem.disableBlend();

        g.m_280509_(x, y, x + PAGE_W, y + height, PAPER);

        // The crease is a 4 pixel warm band at the horizontal centre, with a one pixel edge line
        // at its middle.
        int fold = x + PAGE_W / 2;
        g.m_280509_(fold - 2, y, fold + 2, y + height, PAPER_WARM);
        g.m_280509_(fold, y, fold + 1, y + height, PAPER_EDGE);

        // Grain, so it is paper and not a rectangle.
        grain.setSeed(0xD0C);
        // The same 90 specks are drawn each frame. Their vertical spread scales with the current
        // height, so they stretch as the page opens, and the max keeps the bound passed to nextInt
        // positive.
        for (int i = 0; i < 90; i++) {
            int gx = x + grain.nextInt(PAGE_W);
            int gy = y + grain.nextInt(Math.max(1, height));
            g.m_280509_(gx, gy, gx + 1, gy + 1, PAPER_WARM);
        }

        // Border.
        g.m_280509_(x, y, x + PAGE_W, y + 1, PAPER_EDGE);
        g.m_280509_(x, y + height - 1, x + PAGE_W, y + height, PAPER_EDGE);
        g.m_280509_(x, y, x + 1, y + height, PAPER_EDGE);
        g.m_280509_(x + PAGE_W - 1, y, x + PAGE_W, y + height, PAPER_EDGE);
    }

    /**
     * Sums the wrapped text height at a text width of 192 pixels, counting each blank line as GAP,
     * then adds both margins and the header band. Six one-line entries and three blanks give 6*11
     * + 3*7 = 87 and 20 + 27 + 87 + 20 = 154, which MIN_PAGE_H raises to 200.
     */
    private int pageHeight() {
        int text = 0;
        for (Component line : lines()) {
            text += line.getString().isEmpty() ? GAP
                    : f_96547_.m_92923_(line, PAGE_W - MARGIN * 2).size() * LINE;
        }
        return Math.max(MIN_PAGE_H, MARGIN + HEAD + text + MARGIN);
    }

    private void contents(GuiGraphics g, int x, int y, int page) {
        int cursor = y + MARGIN;

        Component header = Component.m_237115_("psixos.discharge.header");
        g.m_280614_(f_96547_, header, x + (PAGE_W - f_96547_.m_92852_(header)) / 2, cursor, INK, false);
        cursor += LINE + 2;

        g.m_280509_(x + MARGIN, cursor, x + PAGE_W - MARGIN, cursor + 1, INK_FADED);
        g.m_280509_(x + MARGIN, cursor + 3, x + PAGE_W - MARGIN, cursor + 4, RULE);
        // Advances by 14, so the header line, its 2 pixels and this step add up to HEAD, the value
        // pageHeight reserves.
        cursor += HEAD - LINE - 2;

        for (Component line : lines()) {
            if (line.getString().isEmpty()) {
                cursor += GAP;
                continue;
            }
            for (FormattedCharSequence formatted : f_96547_.m_92923_(line, PAGE_W - MARGIN * 2)) {
                g.m_280649_(f_96547_, formatted, x + MARGIN, cursor, INK, false);
                cursor += LINE;
            }
        }

        // Anchored to the full page's bottom right: the stamp centre sits 64 pixels in from the
        // right edge and 74 up from the bottom, which leaves room for the 18 pixel outer ring.
        stamp(g, x + PAGE_W - MARGIN - 44, y + page - 74);
    }

    private void stamp(GuiGraphics g, int cx, int cy) {
        RenderSystem.enableBlend();
        grain.setSeed(0x57A);
        // An outer band of rings and an inner ring, with random gaps, plus scattered ink.
        for (int r = 18; r >= 15; r--) {
            ring(g, cx, cy, r);
        }
        ring(g, cx, cy, 10);
        // The scatter covers a 21 by 21 square around the centre, each mark 2 pixels wide and 1
        // tall.
        for (int i = 0; i < 26; i++) {
            int px = cx + grain.nextInt(21) - 10;
            int py = cy + grain.nextInt(21) - 10;
            g.m_280509_(px, py, px + 2, py + 1, STAMP);
        }
        RenderSystem.disableBlend();
    }

    private void ring(GuiGraphics g, int cx, int cy, int radius) {
        // Steps of 6 degrees give 60 candidate dots per ring. Each dot is skipped with chance
        // 0.28, and the draws come from the stamp's seeded stream, so the gaps stay in place.
        for (int a = 0; a < 360; a += 6) {
            if (grain.nextFloat() < 0.28f) {
                continue;
            }
            int px = cx + (int) (Math.cos(Math.toRadians(a)) * radius);
            int py = cy + (int) (Math.sin(Math.toRadians(a)) * radius);
            g.m_280509_(px, py, px + 1, py + 1, STAMP);
        }
    }

    private Component[] lines() {
        // The empty components mark blank lines, which pageHeight and contents both turn into GAP
        // spacing.
        return new Component[]{
                Component.m_237115_(patient == 1 ? "psixos.discharge.patient.2" : "psixos.discharge.patient"),
                Component.m_237115_("psixos.discharge.diagnosis"),
                Component.m_237115_("psixos.discharge.code"),
                Component.m_237119_(),
                Component.m_237115_("psixos.discharge.prescription"),
                Component.m_237119_(),
                Component.m_237115_("psixos.discharge.warning"),
                Component.m_237119_(),
                Component.m_237115_("psixos.discharge.signature"),
        };
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
