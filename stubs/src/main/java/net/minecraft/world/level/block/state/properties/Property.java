// Stand-in for Minecraft: Property, only what psixos uses.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.Optional;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;

    protected Property(String name, Class<T> clazz) {
        this.name = name;
        this.clazz = clazz;
    }

    /** getName */
    public String m_61708_() { return name; }

    /** getValueClass */
    public Class<T> m_61709_() { return clazz; }

    /** getPossibleValues, in order; the first is a fresh state's value. */
    public abstract Collection<T> m_6908_();

    /** getName(value): the value as written in block state text. */
    public abstract String m_6940_(T value);

    /** getValue(text) */
    public Optional<T> m_6215_(String text) {
        for (T v : m_6908_()) {
            if (m_6940_(v).equals(text)) return Optional.of(v);
        }
        return Optional.empty();
    }

    @Override public String toString() { return name; }
}
