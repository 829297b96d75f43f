// Stand-in for Minecraft: EntityDataSerializer: how a synched value is copied to the other side.
package net.minecraft.network.syncher;

import java.util.function.UnaryOperator;

public record EntityDataSerializer<T>(UnaryOperator<T> copy) {
}
