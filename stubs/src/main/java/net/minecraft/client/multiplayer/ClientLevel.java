// Stand-in for Minecraft: ClientLevel, only what psixos uses.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The level as the client sees it (client side). Its block map may be the server level's own, as
 * in single-player. Particles go to the particle engine, sounds to the sound manager.
 */
public class ClientLevel extends Level {
    private final RegistryAccess registryAccess;

    public ClientLevel(ResourceKey<Level> dimension, int minY, int height, Map<BlockPos, BlockState> blocks,
                       RegistryAccess registryAccess) {
        super(dimension, true, minY, height, blocks);
        this.registryAccess = registryAccess;
    }

    /** The time the server tells the client (game time and time of day), as its time packets do. */
    public void setTime(long gameTime, long dayTime) {
        this.gameTime = gameTime;
        this.dayTime = dayTime;
    }

    /** The client has no server of its own. */
    @Override
    public MinecraftServer m_7654_() { return null; }

    @Override
    public RegistryAccess m_9598_() { return registryAccess; }

    @Override
    public List<AbstractClientPlayer> m_6907_() { // players
        List<AbstractClientPlayer> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof AbstractClientPlayer player && !player.m_213877_()) players.add(player);
        }
        return players;
    }

    /** Block ticks run on the server only. */
    @Override
    public void m_186460_(BlockPos pos, Block block, int delay) {} // scheduleTick

    /** Every entity in the level, for drawing. */
    public Iterable<Entity> m_104735_() { // entitiesForRendering
        return entities();
    }

    /** Heard here only when the local player made it (others' sounds come from the server). */
    @Override
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                        float volume, float pitch) { // playSound
        if (except == Minecraft.m_91087_().f_91074_) m_7785_(x, y, z, sound, source, volume, pitch, false);
    }

    @Override
    public void m_7106_(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) { // addParticle
        Minecraft.m_91087_().particleEngine.m_107370_(options, x, y, z, xd, yd, zd, this);
    }

    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch,
                        boolean distanceDelay) { // playLocalSound
        Minecraft.m_91087_().m_91106_().m_120367_(new SimpleSoundInstance(sound.m_11660_(), source, volume, pitch,
                RandomSource.m_216327_(), false, 0, SoundInstance.Attenuation.LINEAR, x, y, z, false));
    }
}
