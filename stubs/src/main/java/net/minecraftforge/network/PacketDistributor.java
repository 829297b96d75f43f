// Stand-in for Forge: PacketDistributor, only what psixos uses.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class PacketDistributor<T> {
    /** The players a message goes to. */
    public record PacketTarget(List<ServerPlayer> players) {}

    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(List::of);
    public static final PacketDistributor<Entity> TRACKING_ENTITY = new PacketDistributor<>(PacketDistributor::trackers);
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>(e -> {
        List<ServerPlayer> out = new ArrayList<>(trackers(e));
        if (e instanceof ServerPlayer p) out.add(p);
        return out;
    });

    private final Function<T, List<ServerPlayer>> recipients;

    private PacketDistributor(Function<T, List<ServerPlayer>> recipients) { this.recipients = recipients; }

    public PacketTarget with(Supplier<T> target) { return new PacketTarget(recipients.apply(target.get())); }

    private static List<ServerPlayer> trackers(Entity e) {
        // Any level that is not a ServerLevel yields no players here, where Forge casts the
        // level's chunk source to the server one and fails.
        return e.m_9236_() instanceof ServerLevel level ? level.trackers(e) : List.of();
    }
}
