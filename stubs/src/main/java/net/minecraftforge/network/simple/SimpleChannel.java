// Stand-in for Forge: SimpleChannel, only what psixos uses.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import host.Integrated;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/** Messages by index: each is encoded to bytes, and the receiving side decodes it and runs its handler. */
public class SimpleChannel {
    private record Message<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        if (byIndex.containsKey(index)) throw new IllegalArgumentException("Duplicate message index " + index + " on " + name);
        Message<M> m = new Message<>(index, type, encoder, decoder, handler);
        byIndex.put(index, m);
        byType.put(type, m);
    }

    @SuppressWarnings("unchecked")
    public byte[] encode(Object msg) {
        Message<Object> m = (Message<Object>) byType.get(msg.getClass());
        if (m == null) throw new IllegalArgumentException("Unregistered message " + msg.getClass().getName() + " on " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.m_130130_(m.index);
        m.encoder.accept(msg, buf);
        return buf.toByteArray();
    }

    /** The receiving side: reads the index, decodes, and runs the handler with the context. */
    @SuppressWarnings("unchecked")
    public void receive(byte[] data, NetworkDirection direction, ServerPlayer sender) {
        FriendlyByteBuf buf = new FriendlyByteBuf(data);
        Message<Object> m = (Message<Object>) byIndex.get(buf.m_130242_());
        if (m == null) throw new IllegalStateException("Unknown message index on " + name);
        Object msg = m.decoder.apply(buf);
        NetworkEvent.Context ctx = new NetworkEvent.Context(direction, sender);
        m.handler.accept(msg, () -> ctx);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M msg) {
        byte[] data = encode(msg);
        for (ServerPlayer p : target.players()) {
            // Records the message object in f_8906_ and hands the bytes straight to its client if
            // one is attached, where Forge wraps the bytes in a custom payload packet sent over
            // the network.
            p.f_8906_.messages().add(msg);
            if (p.f_8906_.client() != null) p.f_8906_.client().modded(name, data);
        }
    }

    /** From this process's client to the server, where the sender is its player. */
    public <M> void sendToServer(M msg) {
        byte[] data = encode(msg);
        // Runs receive inside this process through Integrated and silently drops the message when
        // there is no local player, where Forge sends it over the client's connection.
        Integrated.toServer(() -> {
            ServerPlayer sender = Integrated.localPlayer();
            if (sender != null) receive(data, NetworkDirection.PLAY_TO_SERVER, sender);
        });
    }
}
