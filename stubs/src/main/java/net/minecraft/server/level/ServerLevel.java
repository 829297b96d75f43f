// Stand-in for Minecraft: ServerLevel, only what psixos uses.
package net.minecraft.server.level;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.registries.ForgeRegistries;

public class ServerLevel extends Level implements ServerLevelAccessor {
    /** How far a player is sent the entities around them. */
    private static final double TRACKING_RANGE = 128.0;

    private record Scheduled(BlockPos pos, Block block, long due) {}

    private final MinecraftServer server;
    private final DimensionDataStorage storage;
    private final Path entityFile, blockFile, timeFile;
    private final List<Scheduled> scheduled = new ArrayList<>();
    private final Map<ServerPlayer, Set<Entity>> tracked = new HashMap<>();
    private int particlesSent;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, int minY, int height, Path folder) {
        super(dimension, false, minY, height, new HashMap<>());
        this.server = server;
        this.storage = new DimensionDataStorage(folder.resolve("data"));
        this.entityFile = folder.resolve("entities.dat");
        this.blockFile = folder.resolve("blocks.dat");
        this.timeFile = folder.resolve("level.dat");
    }

    /** Saves the level as the game saves its chunks and level.dat: the blocks set in it, its entities and its time. */
    public void save() {
        // No LevelEvent.Save is posted, as Forge's ServerLevel.save does.
        CompoundTag time = new CompoundTag();
        time.m_128356_("Time", gameTime);
        time.m_128356_("DayTime", dayTime);
        write(timeFile, time);
        CompoundTag all = new CompoundTag();
        blocks.forEach((pos, state) -> all.m_128359_(pos.m_123341_() + "," + pos.m_123342_() + "," + pos.m_123343_(), encode(state)));
        write(blockFile, all);
        saveEntities();
    }

    public void load() {
        CompoundTag time = read(timeFile);
        gameTime = time.m_128454_("Time");
        dayTime = time.m_128454_("DayTime");
        CompoundTag all = read(blockFile);
        for (String key : all.m_128431_()) {
            String[] xyz = key.split(",");
            BlockState state = decode(all.m_128461_(key));
            if (state != null) blocks.put(new BlockPos(Integer.parseInt(xyz[0]), Integer.parseInt(xyz[1]), Integer.parseInt(xyz[2])), state);
        }
        loadEntities();
    }

    /** A state as "namespace:block[property=value,...]". */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String encode(BlockState state) {
        StringBuilder out = new StringBuilder(String.valueOf(ForgeRegistries.BLOCKS.getKey(state.m_60734_())));
        String sep = "[";
        for (Map.Entry<Property<?>, Comparable<?>> e : state.m_61148_().entrySet()) {
            Property p = e.getKey();
            out.append(sep).append(p.m_61708_()).append('=').append(p.m_6940_(e.getValue()));
            sep = ",";
        }
        return sep.equals(",") ? out.append(']').toString() : out.toString();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static BlockState decode(String text) {
        int open = text.indexOf('[');
        Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(open < 0 ? text : text.substring(0, open)));
        if (block == null) return null;
        BlockState state = block.m_49966_();
        if (open < 0) return state;
        for (String pair : text.substring(open + 1, text.length() - 1).split(",")) {
            String[] kv = pair.split("=");
            Property p = block.m_49965_().m_61081_(kv[0]);
            java.util.Optional<?> value = p == null ? java.util.Optional.empty() : p.m_6215_(kv[1]);
            if (value.isPresent()) state = state.m_61124_(p, (Comparable) value.get());
        }
        return state;
    }

    private static void write(Path file, CompoundTag tag) {
        try {
            Files.createDirectories(file.getParent());
            // Written uncompressed; Minecraft writes level.dat and its chunk data compressed.
            try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(file))) {
                tag.write(out);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static CompoundTag read(Path file) {
        if (!Files.exists(file)) return new CompoundTag();
        try (DataInputStream in = new DataInputStream(Files.newInputStream(file))) {
            return CompoundTag.read(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Saves every entity but the players, each under its type id, as the game saves them with their chunks. */
    private void saveEntities() {
        CompoundTag all = new CompoundTag();
        for (Entity e : entities) {
            ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_());
            if (e instanceof ServerPlayer || e.m_213877_() || id == null) continue;
            CompoundTag tag = e.m_20240_(new CompoundTag());
            tag.m_128359_("id", id.toString());
            all.m_128365_(String.valueOf(all.m_128431_().size()), tag);
        }
        write(entityFile, all);
    }

    /** Loads what saveEntities wrote: each entity made anew from its type, then given its saved data. */
    private void loadEntities() {
        CompoundTag all = read(entityFile);
        for (String key : all.m_128431_()) {
            CompoundTag tag = all.m_128469_(key);
            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(tag.m_128461_("id")));
            Entity e = type == null ? null : type.m_20615_(this);
            if (e == null) continue;
            e.m_20258_(tag);
            m_7967_(e);
        }
    }

    @Override public MinecraftServer m_7654_() { return server; }
    @Override public RegistryAccess m_9598_() { return server.registryAccess(); }
    @Override public ServerLevel m_6018_() { return this; }
    /** getDataStorage */
    public DimensionDataStorage m_8895_() { return storage; }

    /** The block map, which the client's copy of this level reads as if the chunks had been sent. */
    public Map<BlockPos, BlockState> blocks() { return blocks; }

    @Override public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p && !p.m_213877_()) players.add(p);
        return players;
    }

    public void addPlayer(ServerPlayer player) {
        player.setLevel(this);
        entities.add(player);
    }

    /** The player leaves this level (for the reason it was removed with), and Forge tells the mods. */
    public void removePlayer(ServerPlayer player) {
        entities.remove(player);
        MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(player, this));
        Set<Entity> seen = tracked.remove(player);
        if (seen != null && player.f_8906_.client() != null) {
            for (Entity e : seen) player.f_8906_.m_9829_(new ClientboundRemoveEntitiesPacket(e.m_19879_()));
        }
        for (Set<Entity> others : tracked.values()) others.remove(player);
    }

    /** scheduleTick: one pending tick per position and block, as the game keeps them; a second ask is ignored. */
    @Override public void m_186460_(BlockPos pos, Block block, int delay) {
        BlockPos at = pos.m_7949_();
        if (scheduled.stream().anyMatch(s -> s.pos.equals(at) && s.block == block)) return;
        scheduled.add(new Scheduled(at, block, gameTime + delay));
    }

    @Override public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                                  float volume, float pitch) {
        // No Forge PlayLevelSoundEvent is posted first, unlike Forge's ServerLevel, so mods can't
        // change or cancel the sound here.
        double range = Math.max(16.0, 16.0 * volume);
        for (ServerPlayer p : m_6907_()) {
            if (p == except || p.m_20275_(x, y, z) > range * range) continue;
            p.f_8906_.m_9829_(new ClientboundSoundPacket(BuiltInRegistries.f_256894_.m_263177_(sound), source, x, y, z,
                    volume, pitch, f_46441_.m_188505_()));
        }
    }

    /** sendParticles: counted, not drawn. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
                                                    double dx, double dy, double dz, double speed) {
        // Nothing is sent; Minecraft sends a packet to each player within 32 blocks and returns
        // how many it reached, not the particle count.
        particlesSent += count;
        return count;
    }

    public int particlesSent() { return particlesSent; }

    /** One game tick of this level: scheduled block ticks, entities, leaving entities, tracking. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, this));
        // No weather, block events or random ticks here; Minecraft's level tick runs them too.
        gameTime++;
        // Advances every tick; Minecraft skips it when the doDaylightCycle rule is off.
        dayTime++;
        List<Scheduled> due = new ArrayList<>();
        for (Iterator<Scheduled> it = scheduled.iterator(); it.hasNext(); ) {
            Scheduled s = it.next();
            if (s.due <= gameTime) {
                due.add(s);
                it.remove();
            }
        }
        for (Scheduled s : due) {
            BlockState state = m_8055_(s.pos);
            if (state.m_60713_(s.block)) state.m_222963_(this, s.pos, f_46441_);
        }
        for (Entity e : List.copyOf(entities)) {
            if (!e.m_213877_() && e.m_9236_() == this) e.m_8119_();
        }
        for (Entity e : List.copyOf(entities)) {
            if (e.m_213877_() && !(e instanceof ServerPlayer)) {
                entities.remove(e);
                MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(e, this));
            }
        }
        updateTracking();
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, this));
    }

    /** Which players see which entities: StartTracking and a spawn packet on the way in, a removal on the way out. */
    private void updateTracking() {
        for (ServerPlayer player : m_6907_()) {
            Set<Entity> seen = tracked.computeIfAbsent(player, p -> new HashSet<>());
            for (Entity e : List.copyOf(entities)) {
                if (e == player) continue;
                boolean visible = !e.m_213877_() && e.m_20280_(player) <= TRACKING_RANGE * TRACKING_RANGE && e.m_6459_(player);
                if (visible && seen.add(e)) {
                    player.f_8906_.m_9829_(e.m_5654_());
                    MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, e));
                } else if (!visible && seen.remove(e)) {
                    // No StopTracking event is posted, unlike Forge, which posts one when a player
                    // stops seeing an entity.
                    player.f_8906_.m_9829_(new ClientboundRemoveEntitiesPacket(e.m_19879_()));
                }
            }
            seen.removeIf(e -> {
                if (entities.contains(e)) return false;
                player.f_8906_.m_9829_(new ClientboundRemoveEntitiesPacket(e.m_19879_()));
                return true;
            });
            if (player.f_8906_.client() == null) continue;
            player.f_8906_.client().vanilla(new ClientboundSetEntityDataPacket(player));
            // The whole entity goes each tick; Minecraft sends synched data only when it changes,
            // and movement in separate packets.
            for (Entity e : seen) player.f_8906_.client().vanilla(new ClientboundSetEntityDataPacket(e));
        }
        tracked.keySet().removeIf(p -> p.m_9236_() != this || p.m_213877_());
    }

    /** The players currently sent this entity. */
    public List<ServerPlayer> trackers(Entity entity) {
        List<ServerPlayer> out = new ArrayList<>();
        tracked.forEach((p, seen) -> {
            if (seen.contains(entity)) out.add(p);
        });
        return out;
    }
}
