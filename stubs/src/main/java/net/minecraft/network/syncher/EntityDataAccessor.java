// Stand-in for Minecraft: EntityDataAccessor, only what psixos uses.
package net.minecraft.network.syncher;

/** One synched slot of an entity class: its id and how its values are copied. */
public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
