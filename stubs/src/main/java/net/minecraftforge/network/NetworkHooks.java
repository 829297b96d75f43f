// Stand-in for Forge: NetworkHooks, only what psixos uses.
package net.minecraftforge.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.world.entity.Entity;

public class NetworkHooks {
    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        // Gives the plain vanilla add-entity packet, where Forge sends its own spawn message that
        // can carry extra spawn data.
        return new ClientboundAddEntityPacket(entity);
    }
}
