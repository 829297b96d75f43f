// Stand-in for Minecraft: FormattedCharSequence, only what psixos uses.
package net.minecraft.util;

/** One laid-out line of text; the stand-in keeps it as its plain string. */
@FunctionalInterface
public interface FormattedCharSequence {
    String text();

    static FormattedCharSequence of(String text) {
        return () -> text;
    }
}
