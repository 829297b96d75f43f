// Stand-in for Minecraft: EnumProperty, only what psixos uses.
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

public class EnumProperty<T extends Enum<T>> extends Property<T> {
    private final List<T> values;

    protected EnumProperty(String name, Class<T> clazz, Collection<T> values) {
        super(name, clazz);
        if (values.isEmpty()) throw new IllegalArgumentException("no values for " + name);
        this.values = List.copyOf(values);
    }

    /** create: every constant of the enum. */
    public static <T extends Enum<T>> EnumProperty<T> m_61587_(String name, Class<T> clazz) {
        return new EnumProperty<>(name, clazz, Arrays.asList(clazz.getEnumConstants()));
    }

    /** create: the constants that pass the filter. */
    public static <T extends Enum<T>> EnumProperty<T> m_61594_(String name, Class<T> clazz, Predicate<T> filter) {
        List<T> kept = new ArrayList<>();
        for (T v : clazz.getEnumConstants()) if (filter.test(v)) kept.add(v);
        return new EnumProperty<>(name, clazz, kept);
    }

    @Override public Collection<T> m_6908_() { return values; }

    /**
     * Values are written as the lowercased constant name; Minecraft's EnumProperty uses each
     * enum's serialized name from StringRepresentable.
     */
    @Override public String m_6940_(T value) { return value.name().toLowerCase(Locale.ROOT); }
}
