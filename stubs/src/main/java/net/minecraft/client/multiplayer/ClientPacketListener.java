// Stand-in for Minecraft: ClientPacketListener, only what psixos uses.
package net.minecraft.client.multiplayer;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** The client's side of the connection: here, the players it knows of. */
public class ClientPacketListener {
    private final Map<UUID, PlayerInfo> playerInfo = new LinkedHashMap<>();

    public PlayerInfo m_104949_(UUID id) { return playerInfo.get(id); } // getPlayerInfo

    public Collection<PlayerInfo> m_105142_() { return playerInfo.values(); } // getOnlinePlayers

    public void addPlayer(PlayerInfo info) { playerInfo.put(info.m_105312_().getId(), info); }

    public void removePlayer(UUID id) { playerInfo.remove(id); }
}
