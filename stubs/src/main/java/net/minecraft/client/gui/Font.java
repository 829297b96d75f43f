// Stand-in for Minecraft: Font, only what psixos uses.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;

/** A fixed-width font: every character is {@link #CHAR_WIDTH} wide, lines are 9 tall. */
public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int f_92710_ = 9; // lineHeight

    public int m_92895_(String text) { // width
        return text == null ? 0 : text.length() * CHAR_WIDTH;
    }

    public int m_92852_(Component text) { // width
        return m_92895_(text.getString());
    }

    public int m_92724_(FormattedCharSequence text) { // width
        return m_92895_(text.text());
    }

    /** Word-wraps the text to lines no wider than {@code width} (a single long word is cut). */
    public List<FormattedCharSequence> m_92923_(Component text, int width) { // split
        int perLine = Math.max(1, width / CHAR_WIDTH);
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                while (word.length() > perLine) {
                    if (line.length() > 0) {
                        lines.add(FormattedCharSequence.of(line.toString()));
                        line.setLength(0);
                    }
                    lines.add(FormattedCharSequence.of(word.substring(0, perLine)));
                    word = word.substring(perLine);
                }
                int needed = line.length() == 0 ? word.length() : line.length() + 1 + word.length();
                if (needed > perLine) {
                    lines.add(FormattedCharSequence.of(line.toString()));
                    line.setLength(0);
                }
                if (line.length() > 0) line.append(' ');
                line.append(word);
            }
            lines.add(FormattedCharSequence.of(line.toString()));
        }
        return lines;
    }

    /** Draws text into the buffers: a quad per character in the text layer of the mode; returns the x where it ends. */
    public int m_272077_(Component text, float x, float y, int color, boolean shadow, Matrix4f pose,
                         MultiBufferSource buffers, DisplayMode mode, int background, int light) { // drawInBatch
        String s = text.getString();
        VertexConsumer out = buffers.m_6299_(RenderType.text(mode.name().toLowerCase(Locale.ROOT)));
        for (int i = 0; i < s.length(); i++) {
            float left = x + i * CHAR_WIDTH;
            for (float[] c : new float[][] {{left, y}, {left, y + f_92710_}, {left + CHAR_WIDTH, y + f_92710_}, {left + CHAR_WIDTH, y}}) {
                out.m_252986_(pose, c[0], c[1], 0f).m_6122_(color >> 16 & 255, color >> 8 & 255, color & 255, color >>> 24)
                        .m_7421_(0f, 0f).m_85969_(light).m_5752_();
            }
        }
        return (int) x + m_92852_(text);
    }

    public enum DisplayMode {
        NORMAL,
        SEE_THROUGH,
        POLYGON_OFFSET
    }
}
