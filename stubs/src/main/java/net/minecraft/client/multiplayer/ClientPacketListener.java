// Stand-in for Minecraft: ClientPacketListener, only what psixos uses, and the game packets the stand-in sends.
package net.minecraft.client.multiplayer;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.network.protocol.game.ClientboundGameEventPacket;
import net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** The client's side of the connection: the players it knows of, and what the server's game packets do here. */
public class ClientPacketListener implements ClientGamePacketListener {
    private final Map<UUID, PlayerInfo> playerInfo = new LinkedHashMap<>();

    public PlayerInfo m_104949_(UUID id) { return playerInfo.get(id); } // getPlayerInfo

    public Collection<PlayerInfo> m_105142_() { return playerInfo.values(); } // getOnlinePlayers

    public void addPlayer(PlayerInfo info) { playerInfo.put(info.m_105312_().getId(), info); }

    public void removePlayer(UUID id) { playerInfo.remove(id); }

    private static ClientLevel level() { return Minecraft.m_91087_().f_91073_; }

    @Override public void m_5765_(ClientboundSoundPacket p) {
        if (level() != null) level().m_7785_(p.x(), p.y(), p.z(), p.sound().value(), p.source(), p.volume(), p.pitch(), false);
    }

    @Override public void m_7616_(ClientboundGameEventPacket p) {
        if (level() == null) return;
        if (p.event() == ClientboundGameEventPacket.f_132154_) level().setRaining(true);
        else if (p.event() == ClientboundGameEventPacket.f_132155_) level().setRaining(false);
        else if (p.event() == ClientboundGameEventPacket.f_132160_) level().setRaining(p.param() > 0f);
    }

    /** The client makes its own copy of the entity, from its type (another player: a RemotePlayer). */
    @Override public void m_6771_(ClientboundAddEntityPacket p) {
        ClientLevel level = level();
        Entity from = p.entity();
        if (level == null || level.m_6815_(from.m_19879_()) != null) return;
        Entity copy = from instanceof Player player ? new RemotePlayer(level, player.m_36316_()) : from.m_6095_().m_20615_(level);
        if (copy == null) return;
        copy.m_20234_(from.m_19879_());
        copy.m_20084_(from.m_20148_());
        copy.mirrorFrom(from);
        level.m_7967_(copy);
    }

    @Override public void m_182633_(ClientboundRemoveEntitiesPacket p) {
        if (level() != null) level().removeEntity(p.id());
    }

    /**
     * Everything follows the server. The client's own turns reached the server at the end of its last tick, so
     * a rotation that differs here is one the server gave.
     */
    @Override public void m_6455_(ClientboundSetEntityDataPacket p) {
        if (level() == null) return;
        Entity copy = level().m_6815_(p.entity().m_19879_());
        if (copy != null) copy.mirrorFrom(p.entity());
    }

    @Override public void handleEntityEvent(ClientboundEntityEventPacket p) {
        if (level() != null && level().m_6815_(p.entity().m_19879_()) instanceof net.minecraft.world.entity.LivingEntity copy) {
            copy.handleEntityEvent(p.event());
        }
    }
}
