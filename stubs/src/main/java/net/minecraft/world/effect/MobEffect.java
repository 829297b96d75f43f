// Stand-in for Minecraft: MobEffect, only what psixos uses.
package net.minecraft.world.effect;

public record MobEffect(String name) {
}
