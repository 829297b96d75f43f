// Stand-in for Minecraft: DamageSources, only what psixos uses.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Builds a new source on each call, unlike the game, which creates the attacker-free ones once and
 * reuses them.
 */
public class DamageSources {
    private final Registry<DamageType> types;

    public DamageSources(RegistryAccess access) { this.types = access.m_175515_(Registries.f_268580_); }

    private DamageSource source(String id, Entity attacker) {
        return new DamageSource(types.m_246971_(new ResourceKey<>(Registries.f_268580_.location(), new ResourceLocation(id))), attacker);
    }

    /** generic */
    public DamageSource m_269264_() { return source("generic", null); }
    /** genericKill */
    public DamageSource m_287172_() { return source("generic_kill", null); }
    /** mobAttack */
    public DamageSource m_269333_(LivingEntity mob) { return source("mob_attack", mob); }
    /** playerAttack */
    public DamageSource m_269075_(Player player) { return source("player_attack", player); }
}
