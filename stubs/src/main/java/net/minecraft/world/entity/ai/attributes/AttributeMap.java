// Stand-in for Minecraft: AttributeMap: the attribute instances of one living entity.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        supplier.values().forEach((a, v) -> instances.put(a, new AttributeInstance(a, v)));
    }

    public AttributeInstance get(Attribute attribute) { return instances.get(attribute); }

    /** Base values by name; modifiers are re-applied by whoever added them. */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        instances.forEach((a, i) -> tag.m_128359_(a.name(), Double.toString(i.m_22115_())));
        return tag;
    }

    public void load(CompoundTag tag) {
        instances.forEach((a, i) -> {
            if (tag.m_128441_(a.name())) i.m_22100_(Double.parseDouble(tag.m_128461_(a.name())));
        });
    }
}
