// Stand-in host: the launcher. Starts the single-player game and reads typed lines: /commands and host verbs.
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;

public final class Launcher {
    private static final String HELP = "Type /<command> (e.g. /psixos sanity get), or: tick N | login NAME | logout NAME"
            + " | respawn | gamemode creative|survival|spectator | light N | sky on|off | where | quit";

    public static void main(String[] args) throws Exception {
        Path dir = Path.of(args.length > 0 ? args[0] : "run");
        Game game = Game.start(dir);
        game.client().printTo(System.out::println);
        System.out.println("psixos is running; " + game.player().m_36316_().getName() + " is in the world. " + HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            line = line.trim();
            if (line.isEmpty()) continue;
            if (line.equals("quit") || line.equals("exit")) break;
            try {
                game = run(game, line);
            } catch (RuntimeException e) {
                System.out.println("Error: " + e.getMessage());
            }
        }
        game.stop();
    }

    private static Game run(Game game, String line) {
        if (line.startsWith("/")) {
            game.command(line);
            return game;
        }
        String[] w = line.split("\\s+");
        switch (w[0]) {
            case "tick" -> game.tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
            case "login" -> System.out.println(game.login(w[1]).m_36316_().getName() + " joined");
            case "logout" -> game.logout(w[1]);
            case "respawn" -> game.respawn();
            case "gamemode" -> game.gameMode(GameType.valueOf(w[1].toUpperCase()));
            case "light" -> game.level().setLight(Integer.parseInt(w[1]));
            case "sky" -> game.level().setSkyVisible(w[1].equals("on"));
            case "where" -> {
                ServerPlayer p = game.player();
                System.out.printf("%s in %s at %.1f %.1f %.1f%n", p.m_36316_().getName(),
                        p.m_9236_().m_46472_().location(), p.m_20185_(), p.m_20186_(), p.m_20189_());
            }
            default -> System.out.println("Unknown: " + line + ". " + HELP);
        }
        return game;
    }

    private Launcher() {}
}
