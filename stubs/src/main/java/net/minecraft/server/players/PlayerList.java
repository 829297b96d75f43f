// Stand-in for Minecraft: PlayerList, only what psixos uses, with login, logout, respawn and player files.
package net.minecraft.server.players;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

/**
 * Holds the online players and keeps each one's tag in a file named after their UUID. Unlike the
 * game, login takes only a name and derives an offline UUID from it, with no connection.
 */
public class PlayerList {
    private final MinecraftServer server;
    private final Path folder;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server, Path folder) {
        this.server = server;
        this.folder = folder;
    }

    /** getPlayers */
    public List<ServerPlayer> m_11314_() { return List.copyOf(players); }

    /** getPlayer by UUID */
    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    /** getPlayerByName */
    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer p : players) if (p.m_36316_().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    /** The player joins: their saved file is read if there is one, else they stand at the world spawn. */
    public ServerPlayer login(String name) {
        GameProfile profile = new GameProfile(net.minecraft.world.entity.player.Player.offlineId(name), name);
        ServerLevel level = server.m_129783_();
        ServerPlayer player = new ServerPlayer(server, level, profile);
        Path file = fileOf(profile.getId());
        if (Files.exists(file)) {
            try (DataInputStream in = new DataInputStream(Files.newInputStream(file))) {
                CompoundTag tag = CompoundTag.read(in);
                ServerLevel saved = server.m_129880_(ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_256858_,
                        new ResourceLocation(tag.m_128461_("Dimension"))));
                if (saved != null) level = saved;
                player.m_20258_(tag);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        } else {
            BlockPos spawn = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, level.m_220360_());
            player.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, 0f, 0f);
        }
        level.addPlayer(player);
        players.add(player);
        return player;
    }

    /** Posts the login event, once the connection is up. */
    public void joined(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    public void logout(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        save(player);
        player.m_142687_(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        player.m_284548_().removePlayer(player);
        players.remove(player);
    }

    /** respawn: a new entity for the same player at their respawn point; Clone carries the old one's data over. */
    public ServerPlayer respawn(ServerPlayer old, boolean fromDeath) {
        ServerLevel level = server.m_129880_(old.respawnDimension());
        if (level == null) level = server.m_129783_();
        ServerPlayer fresh = new ServerPlayer(server, level, old.m_36316_());
        fresh.m_143403_(old.gameMode());
        fresh.m_9158_(old.respawnDimension(), old.respawnPos(), 0f, false, false);
        if (!fromDeath) {
            // Items carry over only on a respawn that is not from death, unlike the game, which
            // also keeps them on death under the keepInventory rule.
            for (int i = 0; i < old.m_150109_().m_6643_(); i++) fresh.m_150109_().m_6836_(i, old.m_150109_().m_8020_(i));
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, old, fromDeath));
        // The stored point is used as it is, unlike the game, which first checks for a valid bed
        // or anchor there.
        BlockPos at = old.respawnPos() != null ? old.respawnPos()
                : level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, level.m_220360_());
        fresh.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, 0f, 0f);
        old.m_146870_();
        old.m_284548_().removePlayer(old);
        players.set(players.indexOf(old), fresh);
        fresh.f_8906_.setClient(old.f_8906_.client());
        level.addPlayer(fresh);
        if (fresh.f_8906_.client() != null) fresh.f_8906_.client().joined(fresh);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh, false));
        return fresh;
    }

    public void save(ServerPlayer player) {
        CompoundTag tag = player.m_20240_(new CompoundTag());
        tag.m_128359_("Dimension", player.m_9236_().m_46472_().location().toString());
        try {
            Files.createDirectories(folder);
            try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(fileOf(player.m_20148_())))) {
                tag.write(out);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void saveAll() { players.forEach(this::save); }

    private Path fileOf(UUID id) { return folder.resolve(id + ".dat"); }
}
