// Stand-in for Minecraft: CombatTracker, only what psixos uses.
package net.minecraft.world.damagesource;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/** Remembers the last damage taken, for the death message. */
public class CombatTracker {
    /** mob */
    private final LivingEntity f_19277_;
    private DamageSource last;

    public CombatTracker(LivingEntity mob) { this.f_19277_ = mob; }

    public void record(DamageSource source, float amount) { last = source; }

    /** getDeathMessage: death.attack.<id> with the victim, or .player with the attacker too. */
    public Component m_19293_() {
        if (last == null) return Component.m_237110_("death.attack.generic", f_19277_.m_7755_());
        String key = "death.attack." + last.m_19385_();
        Entity attacker = last.m_7639_();
        return attacker != null && attacker != f_19277_
                ? Component.m_237110_(key + ".player", f_19277_.m_7755_(), attacker.m_7755_())
                : Component.m_237110_(key, f_19277_.m_7755_());
    }
}
