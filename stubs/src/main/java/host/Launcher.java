// Stand-in host: the launcher. Starts the single-player game and reads typed lines: /commands and host verbs.
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.util.thread.EffectiveSide;
import net.minecraftforge.registries.ForgeRegistries;

public final class Launcher {
    private static final String HELP = "Type /<command> (e.g. /psixos sanity get), or: tick N | login NAME | logout NAME"
            + " | respawn | gamemode creative|survival|spectator | light N | sky on|off | where | near [R] | give ITEM [COUNT] [off]"
            + " | use [off] | release | interact ID [off] | attack ID | useon X Y Z | place X Y Z BLOCK | break X Y Z"
            + " | block X Y Z | sleep X Y Z | wake | craft ITEM|hand|- ... | tp X Y Z | look X Y Z | esc | click X Y"
            + " | drag X1 Y1 X2 Y2 | frame | tooltip | quit";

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
        ServerPlayer p = game.player();
        Minecraft mc = game.client().minecraft();
        InteractionHand hand = w[w.length - 1].equals("off") ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        switch (w[0]) {
            case "tick" -> game.tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
            case "login" -> System.out.println(game.login(w[1]).m_36316_().getName() + " joined");
            case "logout" -> game.logout(w[1]);
            case "respawn" -> game.respawn();
            case "gamemode" -> game.gameMode(GameType.valueOf(w[1].toUpperCase()));
            case "light" -> game.level().setLight(Integer.parseInt(w[1]));
            case "sky" -> game.level().setSkyVisible(w[1].equals("on"));
            case "where" -> System.out.printf("%s in %s at %.1f %.1f %.1f%n", p.m_36316_().getName(),
                    p.m_9236_().m_46472_().location(), p.m_20185_(), p.m_20186_(), p.m_20189_());
            case "near" -> {
                double range = w.length > 1 ? num(w[1]) : 16;
                for (Entity e : p.m_9236_().entities()) {
                    if (e == p || e.m_213877_() || e.m_20280_(p) > range * range) continue;
                    System.out.printf("%d %s \"%s\" at %.1f %.1f %.1f%n", e.m_19879_(), ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_()),
                            e.m_7755_().getString(), e.m_20185_(), e.m_20186_(), e.m_20189_());
                }
            }
            case "give" -> {
                ItemStack stack = new ItemStack(item(w[1]), w.length > 2 && !w[2].equals("off") ? Integer.parseInt(w[2]) : 1);
                p.m_21008_(hand, stack);
                mc.f_91074_.m_21008_(hand, stack.m_41777_()); // the client's copy, as the slot packet gives it
            }
            case "use" -> {
                // The client and the server each act at once here, with no packet between them; in
                // the real game the client sends a use-item packet and the server acts when that
                // packet arrives.
                game.client().useItem(hand);
                Actions.useItem(p, hand);
            }
            case "release" -> {
                // As with use, the client stops using its item and the server releases at once; in
                // the real game the release reaches the server as a player-action packet from the
                // client.
                mc.f_91074_.m_21253_();
                Actions.release(p);
            }
            case "interact" -> System.out.println(Actions.interact(p, entity(p, w[1]), hand));
            case "attack" -> System.out.println(Actions.attack(p, entity(p, w[1])) ? "hit" : "no hit");
            case "useon" -> Actions.useOnBlock(p, pos(w, 1), hand);
            case "place" -> {
                Block block = Objects.requireNonNull(ForgeRegistries.BLOCKS.getValue(new ResourceLocation(w[4])), "no block " + w[4]);
                if (!Actions.placeBlock(p, pos(w, 1), block.m_49966_())) System.out.println("Not placed");
            }
            case "break" -> { if (!Actions.breakBlock(p, pos(w, 1))) System.out.println("Not broken"); }
            case "block" -> System.out.println(p.m_9236_().m_8055_(pos(w, 1)));
            case "sleep" -> Actions.sleep(p, pos(w, 1)).ifPresent(problem -> System.out.println("Can't sleep: " + problem));
            case "wake" -> Actions.wake(p);
            case "craft" -> {
                ItemStack[] grid = new ItemStack[w.length - 1];
                for (int i = 1; i < w.length; i++) {
                    grid[i - 1] = w[i].equals("-") ? ItemStack.f_41583_ : w[i].equals("hand") ? p.m_21205_().m_41777_() : new ItemStack(item(w[i]));
                }
                ItemStack result = Actions.craft(p, grid);
                System.out.println(result.m_41619_() ? "Nothing" : result.m_41613_() + " " + ForgeRegistries.ITEMS.getKey(result.m_41720_()));
            }
            case "tp" -> p.m_8999_(p.m_284548_(), num(w[1]), num(w[2]), num(w[3]), p.m_146908_(), p.m_146909_());
            case "look" -> {
                Vec3 to = new Vec3(num(w[1]), num(w[2]), num(w[3])).m_82546_(p.m_146892_());
                float yaw = (float) Math.toDegrees(Math.atan2(-to.f_82479_, to.f_82481_));
                float pitch = (float) -Math.toDegrees(Math.atan2(to.f_82480_, Math.hypot(to.f_82479_, to.f_82481_)));
                for (Entity e : List.of(mc.f_91074_, p)) { // the client turns, and tells the server as a movement packet would
                    e.m_146922_(yaw);
                    e.m_146926_(pitch);
                }
            }
            case "esc" -> game.client().escape();
            case "click" -> game.client().click(num(w[1]), num(w[2]));
            case "drag" -> game.client().drag(num(w[1]), num(w[2]), num(w[3]), num(w[4]));
            case "frame" -> {
                GuiGraphics last = game.client().lastFrame();
                System.out.println("Screen: " + (mc.f_91080_ == null ? "none"
                        : mc.f_91080_.getClass().getSimpleName() + " \"" + mc.f_91080_.m_96636_().getString() + "\""));
                if (mc.f_91080_ != null) {
                    for (var child : mc.f_91080_.m_6702_()) {
                        if (child instanceof AbstractWidget b) System.out.printf("widget \"%s\" at %d %d, %dx%d%n",
                                b.m_6035_().getString(), b.m_252754_(), b.m_252907_(), b.m_5711_(), b.m_93694_());
                    }
                }
                if (last == null) return game;
                last.texts.forEach(text -> System.out.println("text: " + text));
                new LinkedHashSet<>(last.blitsAt).forEach(blit -> System.out.println("drew " + blit));
            }
            case "tooltip" -> EffectiveSide.runAs(LogicalSide.CLIENT, () -> mc.f_91074_.m_21205_().m_41651_(mc.f_91074_, TooltipFlag.NORMAL)
                    .forEach(text -> System.out.println(text.getString())));
            default -> System.out.println("Unknown: " + line + ". " + HELP);
        }
        return game;
    }

    private static double num(String word) { return Double.parseDouble(word); }

    private static BlockPos pos(String[] w, int from) {
        return BlockPos.m_274561_(num(w[from]), num(w[from + 1]), num(w[from + 2]));
    }

    private static Item item(String id) {
        return Objects.requireNonNull(ForgeRegistries.ITEMS.getValue(new ResourceLocation(id)), "no item " + id);
    }

    private static Entity entity(ServerPlayer p, String id) {
        return Objects.requireNonNull(p.m_9236_().m_6815_(Integer.parseInt(id)), "no entity " + id);
    }

    private Launcher() {}
}
