// Stand-in for Minecraft: ServerPlayer, only what psixos uses.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

/**
 * Keeps game mode, respawn point and a list of every chat or action-bar line in memory, and hands
 * messages, sounds and level changes to a linked client when one is set; unlike the game, chat
 * lines never go out as packets.
 */
public class ServerPlayer extends Player implements CommandSource {
    private final MinecraftServer server;
    /** connection */
    public final ServerGamePacketListenerImpl f_8906_;
    private GameType gameMode = GameType.SURVIVAL;
    private final List<String> received = new ArrayList<>();
    private ResourceKey<Level> respawnDimension = Level.OVERWORLD;
    private BlockPos respawnPos;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        this.f_8906_ = new ServerGamePacketListenerImpl(this);
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }
    @Override public MinecraftServer m_20194_() { return server; }

    public GameType gameMode() { return gameMode; }
    /** setGameMode */
    public boolean m_143403_(GameType mode) {
        if (mode == gameMode) return false;
        gameMode = mode;
        return true;
    }
    @Override public boolean m_5833_() { return gameMode == GameType.SPECTATOR; }
    @Override public boolean m_7500_() { return gameMode == GameType.CREATIVE; }

    // ---- what the player is told ----

    /** sendSystemMessage: a chat line. */
    @Override public void m_213846_(Component message) { tell(message.getString(), false); }

    @Override public void m_5661_(Component message, boolean actionBar) { tell(message.getString(), actionBar); }

    private void tell(String text, boolean actionBar) {
        received.add(actionBar ? "[action bar] " + text : text);
        if (f_8906_.client() != null) f_8906_.client().message(text, actionBar);
    }

    /** Every chat and action-bar line this player was sent, oldest first. */
    public List<String> received() { return received; }

    /** playNotifySound: a sound for this player alone. */
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
        f_8906_.m_9829_(new ClientboundSoundPacket(BuiltInRegistries.f_256894_.m_263177_(sound), source,
                m_20185_(), m_20186_(), m_20189_(), volume, pitch, m_217043_().m_188505_()));
    }

    // ---- travel and respawn ----

    /** teleportTo another (or the same) level, as the game does, with the dimension-change event. */
    public void m_8999_(ServerLevel to, double x, double y, double z, float yaw, float pitch) {
        ServerLevel from = m_284548_();
        if (to != from) {
            m_142687_(RemovalReason.CHANGED_DIMENSION);
            from.removePlayer(this);
            m_146912_();
            to.addPlayer(this);
        }
        m_7678_(x, y, z, yaw, pitch);
        if (to != from) {
            if (f_8906_.client() != null) f_8906_.client().joined(this);
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.m_46472_(), to.m_46472_()));
        }
    }

    /** setRespawnPosition */
    public void m_9158_(ResourceKey<Level> dimension, BlockPos pos, float angle, boolean forced, boolean sendMessage) {
        // The angle, forced and sendMessage arguments are ignored here, unlike the game, which
        // stores the angle and forced flag and can send a spawn-set message.
        respawnDimension = dimension;
        respawnPos = pos;
    }
    public ResourceKey<Level> respawnDimension() { return respawnDimension; }
    public BlockPos respawnPos() { return respawnPos; }

    /** completeUsingItem: this player's client is told, so its copy completes the use too. */
    @Override protected void m_8095_() {
        if (m_6117_()) f_8906_.m_9829_(new net.minecraft.network.protocol.game.ClientboundEntityEventPacket(this, (byte) 9));
        super.m_8095_();
    }

    /** die: the death message goes to everyone, then the server's player list waits for a respawn. */
    @Override public void m_6667_(DamageSource source) {
        if (f_20890_) return;
        super.m_6667_(source);
        if (f_20890_) {
            Component message = m_21231_().m_19293_();
            // Every online player gets the message here, unlike the game, which checks the
            // showDeathMessages game rule first.
            for (ServerPlayer p : server.m_6846_().m_11314_()) p.m_213846_(message);
        }
    }
}
