// Stand-in for Minecraft: FoodProperties, only what psixos uses.
package net.minecraft.world.food;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.world.effect.MobEffectInstance;

public class FoodProperties {
    private final int nutrition;
    private final float saturationModifier;
    private final boolean meat, canAlwaysEat, fastFood;
    private final List<Map.Entry<Supplier<MobEffectInstance>, Float>> effects;

    private FoodProperties(Builder b) {
        this.nutrition = b.nutrition;
        this.saturationModifier = b.saturationModifier;
        this.meat = b.meat;
        this.canAlwaysEat = b.canAlwaysEat;
        this.fastFood = b.fastFood;
        // Snapshots the builder's list; Minecraft passes the builder's own list on, so later
        // effect calls would still show.
        this.effects = List.copyOf(b.effects);
    }

    /** getNutrition */
    public int m_38744_() { return nutrition; }
    /** getSaturationModifier */
    public float m_38745_() { return saturationModifier; }
    /** isMeat */
    public boolean m_38746_() { return meat; }
    /** canAlwaysEat */
    public boolean m_38747_() { return canAlwaysEat; }
    /** isFastFood */
    public boolean m_38748_() { return fastFood; }

    /** getEffects: each effect (made fresh) with the chance it is given when eaten. */
    public List<Map.Entry<MobEffectInstance, Float>> m_38749_() {
        List<Map.Entry<MobEffectInstance, Float>> out = new ArrayList<>();
        for (Map.Entry<Supplier<MobEffectInstance>, Float> e : effects) {
            // Entries are Map.Entry pairs here, where Minecraft returns com.mojang Pair objects;
            // each supplier still runs afresh on every call.
            out.add(new AbstractMap.SimpleImmutableEntry<>(e.getKey().get(), e.getValue()));
        }
        return out;
    }

    public static class Builder {
        private int nutrition;
        private float saturationModifier;
        private boolean meat, canAlwaysEat, fastFood;
        private final List<Map.Entry<Supplier<MobEffectInstance>, Float>> effects = new ArrayList<>();

        /** nutrition */
        public Builder m_38760_(int n) { nutrition = n; return this; }
        /** saturationMod */
        public Builder m_38758_(float s) { saturationModifier = s; return this; }
        /** meat */
        public Builder m_38757_() { meat = true; return this; }
        /** alwaysEat */
        public Builder m_38765_() { canAlwaysEat = true; return this; }
        /** fast */
        public Builder m_38766_() { fastFood = true; return this; }

        /** Forge: an effect made when eaten, given with that chance. */
        public Builder effect(Supplier<MobEffectInstance> effect, float chance) {
            effects.add(new AbstractMap.SimpleImmutableEntry<>(effect, chance));
            return this;
        }

        /** build */
        public FoodProperties m_38767_() { return new FoodProperties(this); }
    }
}
