/*
 * Sets up the mod's one network channel and the server-side helpers that send on it. After
 * register() assigns each packet type its id, sync() mirrors a player's sanity to that player and
 * sends their body state to those tracking them, using a static per-player cache so the body goes
 * out only when it changes. soundTo, witnesses and toWitnesses send either to the whole level or
 * to the target player alone, depending on whether PsixosWorld reports a shared world. All of
 * these helpers are static.
 */
package com.ixdelin.psixos.net;

import com.ixdelin.psixos.sanity.PsixosCaps;
import com.ixdelin.psixos.sanity.PsixosWorld;
import com.ixdelin.psixos.sanity.SanityData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class PsixosNetwork {
    /**
     * Both sides must report exactly this string, or the channel refuses the connection. Raise it
     * whenever a packet's id or field layout changes.
     */
    private static final String VERSION = "4";

    public static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder
            .named(new ResourceLocation("psixos", "main"))
            .networkProtocolVersion(() -> VERSION)
            .clientAcceptedVersions(VERSION::equals)
            .serverAcceptedVersions(VERSION::equals)
            .simpleChannel();

    public static void register() {
        // The numbers are the ids written on the wire to choose a decoder. Both sides must
        // register the same class under the same number, so reordering or reusing an id breaks
        // compatibility with peers on the same VERSION.
        CHANNEL.registerMessage(0, SanitySyncPacket.class, SanitySyncPacket::encode,
                SanitySyncPacket::decode, SanitySyncPacket::handle);
        CHANNEL.registerMessage(1, PillTakenPacket.class, PillTakenPacket::encode,
                PillTakenPacket::decode, PillTakenPacket::handle);
        CHANNEL.registerMessage(2, SeverancePacket.class, SeverancePacket::encode,
                SeverancePacket::decode, SeverancePacket::handle);
        CHANNEL.registerMessage(3, OvertakePacket.class, OvertakePacket::encode,
                OvertakePacket::decode, OvertakePacket::handle);
        CHANNEL.registerMessage(4, DismemberPacket.class, DismemberPacket::encode,
                DismemberPacket::decode, DismemberPacket::handle);
        CHANNEL.registerMessage(5, OverdosePacket.class, OverdosePacket::encode,
                OverdosePacket::decode, OverdosePacket::handle);
        CHANNEL.registerMessage(6, RecollectionPacket.class, RecollectionPacket::encode,
                RecollectionPacket::decode, RecollectionPacket::handle);
        CHANNEL.registerMessage(7, ClientActPacket.class, ClientActPacket::encode,
                ClientActPacket::decode, ClientActPacket::handle);
        CHANNEL.registerMessage(8, GhostSoundPacket.class, GhostSoundPacket::encode,
                GhostSoundPacket::decode, GhostSoundPacket::handle);
        CHANNEL.registerMessage(9, SwallowedPacket.class, SwallowedPacket::encode,
                SwallowedPacket::decode, SwallowedPacket::handle);
        CHANNEL.registerMessage(10, LookedAtPacket.class, LookedAtPacket::encode,
                LookedAtPacket::decode, LookedAtPacket::handle);
        CHANNEL.registerMessage(11, ScenePacket.class, ScenePacket::encode,
                ScenePacket::decode, ScenePacket::handle);
        CHANNEL.registerMessage(12, BodyPacket.class, BodyPacket::encode,
                BodyPacket::decode, BodyPacket::handle);
        CHANNEL.registerMessage(13, RulesPacket.class, RulesPacket::encode,
                RulesPacket::decode, RulesPacket::handle);
    }

    /** Last body state sent per player. A sync rebroadcasts to those watching only
     * when the body actually changed. */
    private static final Map<UUID, Integer> lastBody = new HashMap<>();

    /**
     * If the player has no sanity data, nothing is sent and the body cache is left as it was.
     */
    public static void sync(ServerPlayer player) {
        PsixosCaps.of(player).ifPresent(data -> {
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), toPacket(data));
            data.clearDirty();

            // Packs both body fields into one comparable int: 3 cuts while armless gives 3*2+1 =
            // 7, and 3 cuts with arms gives 6. Each pair of non-negative cuts and flag maps to a
            // distinct value.
            int body = data.cuts() * 2 + (data.armless() ? 1 : 0);
            Integer prev = lastBody.put(player.m_20148_(), body);
            // The first sync after a forget(), or ever, finds no entry, so the body is always
            // broadcast once. prev is unboxed for the comparison, so the values are compared by
            // number.
            if (prev == null || prev != body) {
                // Goes to clients tracking this player. The player's own client already has cuts
                // and armless from the sanity packet sent above.
                CHANNEL.send(PacketDistributor.TRACKING_ENTITY.with(() -> player), bodyOf(player, data));
            }
        });
    }

    /** A player's gore state as the world should see it. */
    public static BodyPacket bodyOf(ServerPlayer player, SanityData data) {
        return new BodyPacket(player.m_19879_(), data.cuts(), data.armless());
    }

    /** Drops a player's cached body state. */
    public static void forget(UUID player) { lastBody.remove(player); }

    public static void sendToPlayer(ServerPlayer player, Object packet) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    /**
     * Play a sound for {@code player}.
     *
     * <p>In a shared world the sound plays in the level for everyone nearby; otherwise
     * only this player's client is sent it.
     */
    public static void soundTo(ServerPlayer player, SoundEvent sound,
            SoundSource source, double x, double y, double z, float volume, float pitch) {
        // The shared branch returns early, so the player is not also sent a direct copy of the
        // sound.
        if (PsixosWorld.shared()) {
            player.m_284548_().m_6263_(null, x, y, z, sound, source, volume, pitch);
            return;
        }
        // Only this player's connection gets the sound. The seed is drawn from the player's
        // m_217043_() source.
        player.f_8906_.m_9829_(new ClientboundSoundPacket(
                BuiltInRegistries.f_256894_
                        .m_263177_(sound),
                source, x, y, z, volume, pitch, player.m_217043_().m_188505_()));
    }

    /**
     * Who witnesses {@code target}.
     *
     * <p>In a shared world that is every player in the target's level. Otherwise it is the
     * target alone.
     */
    public static List<ServerPlayer> witnesses(ServerPlayer target) {
        // In the non-shared case the list from List.of is immutable, so callers must not add to or
        // remove from the result.
        return PsixosWorld.shared()
                ? target.m_284548_().m_6907_()
                : List.of(target);
    }

    /** Tell the people who can see them. */
    public static void toWitnesses(ServerPlayer target, Object packet) {
        // Sends once per witness. When the world isn't shared, this is the same as
        // sendToPlayer(target, packet).
        for (ServerPlayer p : witnesses(target)) sendToPlayer(p, packet);
    }

    private static SanitySyncPacket toPacket(SanityData d) {
        // The stage travels as its enum ordinal, so the receiving side must read it with the same
        // constant order. Reordering the stage enum changes what each sent number means.
        return new SanitySyncPacket(d.value(), d.floor(), d.cuts(), d.stage().ordinal(), d.armless());
    }

    private PsixosNetwork() {}
}
