// Stand-in host: the single-player game in one process, its server, its one client, and the work each side runs next.
package host;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.util.thread.EffectiveSide;

public final class Integrated {
    private static MinecraftServer server;
    private static ServerPlayer localPlayer;
    private static final Queue<Runnable> serverTasks = new ArrayDeque<>();
    private static final Queue<Runnable> clientTasks = new ArrayDeque<>();

    public static MinecraftServer server() { return server; }
    public static void setServer(MinecraftServer s) { server = s; }

    /** The server's entity of the player this process's client plays. */
    public static ServerPlayer localPlayer() { return localPlayer; }
    public static void setLocalPlayer(ServerPlayer p) { localPlayer = p; }

    /** Work that arrived for a side; it runs at the start of that side's next tick. */
    public static void toServer(Runnable work) { serverTasks.add(work); }
    public static void toClient(Runnable work) { clientTasks.add(work); }

    public static void runServerTasks() { drain(serverTasks, LogicalSide.SERVER); }
    public static void runClientTasks() { drain(clientTasks, LogicalSide.CLIENT); }

    private static void drain(Queue<Runnable> tasks, LogicalSide side) {
        for (Runnable r = tasks.poll(); r != null; r = tasks.poll()) EffectiveSide.runAs(side, r);
    }

    public static void reset() {
        server = null;
        localPlayer = null;
        serverTasks.clear();
        clientTasks.clear();
    }

    private Integrated() {}
}
