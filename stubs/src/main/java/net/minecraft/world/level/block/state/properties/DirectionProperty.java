// Stand-in for Minecraft: DirectionProperty, only what psixos uses.
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.Direction;

public class DirectionProperty extends EnumProperty<Direction> {
    protected DirectionProperty(String name, Collection<Direction> values) {
        super(name, Direction.class, values);
    }

    /** create: the directions that pass the filter. */
    public static DirectionProperty m_61546_(String name, Predicate<Direction> filter) {
        List<Direction> kept = new ArrayList<>();
        for (Direction d : Direction.values()) if (filter.test(d)) kept.add(d);
        return new DirectionProperty(name, kept);
    }

    /** create: the given directions. */
    public static DirectionProperty m_156949_(String name, Direction... values) {
        return new DirectionProperty(name, Arrays.asList(values));
    }
}
