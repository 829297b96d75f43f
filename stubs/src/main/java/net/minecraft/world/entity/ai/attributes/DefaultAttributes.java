// Stand-in for Minecraft: DefaultAttributes: each living type's attributes, vanilla and from EntityAttributeCreationEvent.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();
    private static final AttributeSupplier PLAYER = AttributeSupplier.m_22244_().m_22268_(Attributes.f_22276_, 20.0)
            .m_22268_(Attributes.f_22279_, 0.1).m_22268_(Attributes.f_22281_, 1.0).m_22265_();

    /** The map EntityAttributeCreationEvent fills. */
    public static Map<EntityType<? extends LivingEntity>, AttributeSupplier> forEvent() {
        @SuppressWarnings({"unchecked", "rawtypes"})
        Map<EntityType<? extends LivingEntity>, AttributeSupplier> map = (Map) SUPPLIERS;
        return map;
    }

    /** getSupplier: players and vanilla mobs have theirs built in. */
    public static AttributeSupplier m_22297_(EntityType<?> type) {
        AttributeSupplier s = SUPPLIERS.get(type);
        if (s != null) return s;
        if (type == EntityType.f_20532_) return PLAYER;
        // Every other vanilla type gets the same generic mob set with 10 health here, unlike
        // Minecraft, where each type has its own values.
        if (type.toString().startsWith("minecraft:")) return Mob.m_21552_().m_22268_(Attributes.f_22276_, 10.0).m_22265_();
        throw new IllegalStateException("No attributes for entity type " + type);
    }
}
