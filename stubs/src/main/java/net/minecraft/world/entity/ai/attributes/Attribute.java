// Stand-in for Minecraft: Attribute, only what psixos uses.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String name, double defaultValue) {
}
