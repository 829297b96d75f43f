// Stand-in for Minecraft: Style, only what psixos uses.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.ChatFormatting;

/** The formatting codes a component carries. */
public record Style(Set<ChatFormatting> formats) {
    public static final Style f_131099_ = new Style(Set.of());

    public Style with(ChatFormatting... more) {
        EnumSet<ChatFormatting> all = EnumSet.noneOf(ChatFormatting.class);
        all.addAll(formats);
        all.addAll(Set.of(more));
        return new Style(Set.copyOf(all));
    }
}
