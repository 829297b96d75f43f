// Stand-in for Forge: NetworkRegistry, only what psixos uses.
package net.minecraftforge.network;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    private static final Map<ResourceLocation, SimpleChannel> CHANNELS = new HashMap<>();

    public static SimpleChannel channel(ResourceLocation name) { return CHANNELS.get(name); }

    public static class ChannelBuilder {
        private final ResourceLocation name;
        private Supplier<String> version = () -> "1";
        private Predicate<String> clientAccepts = v -> true, serverAccepts = v -> true;

        private ChannelBuilder(ResourceLocation name) { this.name = name; }

        public static ChannelBuilder named(ResourceLocation name) { return new ChannelBuilder(name); }

        public ChannelBuilder networkProtocolVersion(Supplier<String> version) {
            this.version = version;
            return this;
        }

        public ChannelBuilder clientAcceptedVersions(Predicate<String> test) {
            clientAccepts = test;
            return this;
        }

        public ChannelBuilder serverAcceptedVersions(Predicate<String> test) {
            serverAccepts = test;
            return this;
        }

        /** Both sides run this same code here, so each must accept the version the other announces. */
        public SimpleChannel simpleChannel() {
            String v = version.get();
            // The version is tested against both predicates at build time, where Forge applies
            // them to the remote side's version during the connection handshake.
            if (!clientAccepts.test(v) || !serverAccepts.test(v)) {
                throw new IllegalStateException("Channel " + name + " refuses its own version " + v);
            }
            SimpleChannel channel = new SimpleChannel(name);
            // Building the same name twice replaces the earlier channel, where Forge throws on a
            // duplicate channel name.
            CHANNELS.put(name, channel);
            return channel;
        }
    }
}
