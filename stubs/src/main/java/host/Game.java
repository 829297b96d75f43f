// Stand-in host: one single-player session (integrated server + this client), as the launcher and the tests drive it.
package host;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.config.ModConfig;

public final class Game {
    public static final String PLAYER = "Dev";

    private final Path dir;
    private final MinecraftServer server;
    private final Client client;
    private ServerPlayer player;

    /**
     * Loads the mod (once per process) and its configs from dir/config, starts a server on dir/world and logs
     * the player in with this client.
     */
    public static Game start(Path dir) {
        Client client = new Client(Bootstrap.load(dir.resolve("config")));
        ModConfig.loadAll(dir.resolve("config"));
        return new Game(dir, client);
    }

    private Game(Path dir, Client client) {
        this.dir = dir;
        this.client = client;
        Integrated.reset();
        server = new MinecraftServer(dir.resolve("world"));
        Integrated.setServer(server);
        server.start();
        player = server.m_6846_().login(PLAYER);
        player.f_8906_.setClient(client);
        Integrated.setLocalPlayer(player);
        client.joined(player);
        server.m_6846_().joined(player);
    }

    public MinecraftServer server() { return server; }
    public Client client() { return client; }
    /** The server's entity of this client's player. */
    public ServerPlayer player() { return player; }
    public Level level() { return player.m_9236_(); }

    /** Game ticks: the server's, then the client's, then the frame drawn after it. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            Integrated.runServerTasks();
            server.tick();
            client.tick();
            client.frame();
        }
    }

    /** Runs a typed command as the player (level 4, an operator in single-player); returns the lines it showed. */
    public List<String> command(String line) { return command(line, 4); }

    public List<String> command(String line, int permission) {
        int before = client.shown().size();
        server.commands().performPrefixedCommand(server.sourceOf(player, permission), line);
        return List.copyOf(client.shown().subList(before, client.shown().size()));
    }

    /** Another player joins, with no client of their own here. */
    public ServerPlayer login(String name) {
        ServerPlayer other = server.m_6846_().login(name);
        server.m_6846_().joined(other);
        return other;
    }

    public void logout(String name) {
        ServerPlayer p = server.m_6846_().m_11255_(name);
        if (p == null) throw new IllegalArgumentException("No player " + name);
        if (p == player) client.logout();
        server.m_6846_().logout(p);
    }

    /** The player comes back: after death, or (alive) as the game does on leaving the End. */
    public ServerPlayer respawn() {
        player = server.m_6846_().respawn(player, player.m_21224_());
        Integrated.setLocalPlayer(player);
        return player;
    }

    public void gameMode(GameType mode) {
        player.m_143403_(mode);
        client.gameModeChanged(player);
    }

    /** Saves and stops the server; the client logs out first. */
    public void stop() {
        client.logout();
        server.stop();
        Integrated.reset();
    }

    /** Stops, then starts a new server on the same world folder. */
    public Game restart() {
        stop();
        return new Game(dir, client);
    }
}
