// Stand-in host: the wire from the integrated server to the one client in this process.
package host;

import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;

public interface ClientLink {
    /** A game packet for the client. */
    void vanilla(Packet<?> packet);

    /** A mod channel's encoded message for the client. */
    void modded(ResourceLocation channel, byte[] data);

    /** The player (re)enters a level: the client makes its player and level anew. */
    void joined(net.minecraft.server.level.ServerPlayer player);

    /** A chat or action-bar message the player is shown. */
    void message(String text, boolean actionBar);
}
