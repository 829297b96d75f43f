// Stand-in for Minecraft: MutableComponent, only what psixos uses.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /** The translation key, or null for literal text. */
    public String key() { return key; }
    public Object[] args() { return args; }

    @Override public String getString() {
        StringBuilder out = new StringBuilder(text != null ? text : Language.format(key, args));
        for (Component sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }

    @Override public Style m_7383_() { return style; }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent m_130948_(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent m_130940_(ChatFormatting format) { return m_130944_(format); }

    public MutableComponent m_130944_(ChatFormatting... formats) {
        style = style.with(formats);
        return this;
    }

    /**
     * Gives the shown text; Minecraft's toString prints the component's structure instead.
     */
    @Override public String toString() { return getString(); }
}
