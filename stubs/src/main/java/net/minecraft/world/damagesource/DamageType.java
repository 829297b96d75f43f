// Stand-in for Minecraft: DamageType, only what psixos uses.
package net.minecraft.world.damagesource;

/** A kind of damage; its message id names the death message "death.attack.<id>". */
public record DamageType(String msgId, float exhaustion) {
}
