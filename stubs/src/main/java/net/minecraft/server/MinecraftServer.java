// Stand-in for Minecraft: MinecraftServer, only what psixos uses: the integrated server's levels, players and ticks.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonObject;

import host.Resources;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;

public class MinecraftServer {
    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final ServerRegistries registries = new ServerRegistries();
    /** The data the server loads beside its registries: recipes and (Forge) the global loot modifiers. */
    private final net.minecraft.world.item.crafting.RecipeManager recipes = new net.minecraft.world.item.crafting.RecipeManager();
    private final net.minecraftforge.common.loot.LootModifierManager lootModifiers = new net.minecraftforge.common.loot.LootModifierManager();
    private final PlayerList players;
    private final Commands commands = new Commands();
    private int tickCount;

    /**
     * The overworld, and a level for every data/<namespace>/dimension/<name>.json on the classpath, sized by
     * the dimension type it names. Commands are registered as the game does when it loads its data.
     */
    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        this.players = new PlayerList(this, worldDir.resolve("playerdata"));
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, -64, 384, worldDir));
        for (String path : Resources.list("data", ".json")) {
            String[] parts = path.split("/", 4);   // data/<namespace>/dimension/<name>.json
            if (parts.length != 4 || !parts[2].equals("dimension")) continue;
            ResourceLocation id = new ResourceLocation(parts[1], parts[3].replace(".json", ""));
            ResourceLocation typeId = new ResourceLocation(ServerRegistries.read(path).get("type").getAsString());
            JsonObject type = ServerRegistries.read("data/" + typeId.m_135827_() + "/dimension_type/" + typeId.m_135815_() + ".json");
            ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, id);
            levels.put(key, new ServerLevel(this, key, type.get("min_y").getAsInt(), type.get("height").getAsInt(),
                    worldDir.resolve("dimensions").resolve(id.m_135827_()).resolve(id.m_135815_())));
        }
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
    }

    public void start() {
        for (ServerLevel level : levels.values()) level.load();
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    /** Saves the players and the saved data, then tells the mods the server has stopped. */
    public void stop() {
        for (ServerPlayer p : players.m_11314_()) players.logout(p);
        for (ServerLevel level : levels.values()) level.save();
        m_129783_().m_8895_().m_78151_();
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(this));
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        tickCount++;
        for (ServerLevel level : levels.values()) level.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    public Path worldDir() { return worldDir; }
    public RegistryAccess registryAccess() { return registries; }
    /** getRecipeManager */
    public net.minecraft.world.item.crafting.RecipeManager m_129894_() { return recipes; }
    public net.minecraftforge.common.loot.LootModifierManager lootModifiers() { return lootModifiers; }
    public Commands commands() { return commands; }
    public Collection<ServerLevel> levels() { return levels.values(); }

    /** overworld */
    public ServerLevel m_129783_() { return levels.get(Level.OVERWORLD); }
    /** getLevel: null when there's no such level. */
    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }
    /** getPlayerList */
    public PlayerList m_6846_() { return players; }
    /** getTickCount */
    public int m_129921_() { return tickCount; }

    /** The source a player's typed command runs as, at the given permission level. */
    public CommandSourceStack sourceOf(ServerPlayer player, int permission) {
        return new CommandSourceStack(player, player, this, permission);
    }
}
