// Stand-in for Minecraft: DamageSource, only what psixos uses.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity attacker;

    public DamageSource(Holder<DamageType> type) { this(type, null); }

    public DamageSource(Holder<DamageType> type, Entity attacker) {
        this.type = type;
        this.attacker = attacker;
    }

    /** getMsgId */
    public String m_19385_() { return type.value().msgId(); }
    /** getEntity: who caused it. */
    public Entity m_7639_() { return attacker; }

    /** The kill command's damage goes through invulnerability, as the game's bypass tag has it. */
    public boolean bypassesInvulnerability() { return "genericKill".equals(m_19385_()); }

    @Override public String toString() { return "DamageSource (" + m_19385_() + ")"; }
}
