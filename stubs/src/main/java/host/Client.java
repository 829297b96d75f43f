// Stand-in host: the client of the single-player game, fed by the integrated server over ClientLink.
package host;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.util.thread.EffectiveSide;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;

public class Client implements ClientLink {
    private final Minecraft mc;
    private final List<String> shown = new ArrayList<>();
    private Consumer<String> out = s -> {};
    private final Frame frame;
    private double mouseX, mouseY;

    public Client(Minecraft mc) {
        this.mc = mc;
        this.frame = new Frame(mc);
    }

    public Minecraft minecraft() { return mc; }

    /** Where the lines the player is shown are printed as they come. */
    public void printTo(Consumer<String> out) { this.out = out; }

    /** Every chat and action-bar line shown to this client, oldest first. */
    public List<String> shown() { return shown; }

    @Override public void message(String text, boolean actionBar) {
        String line = actionBar ? "[action bar] " + text : text;
        shown.add(line);
        out.accept(line);
    }

    @SuppressWarnings("unchecked")
    @Override public void vanilla(Packet<?> packet) {
        Integrated.toClient(() -> {
            if (mc.connection != null) ((Packet<ClientGamePacketListener>) packet).m_5797_(mc.connection);
        });
    }

    @Override public void modded(ResourceLocation channel, byte[] data) {
        Integrated.toClient(() -> NetworkRegistry.channel(channel).receive(data, NetworkDirection.PLAY_TO_CLIENT, null));
    }

    /** The player enters a level: the client makes its copy of that level and its own player. */
    @Override public void joined(ServerPlayer player) {
        EffectiveSide.runAs(LogicalSide.CLIENT, () -> {
            ServerLevel from = player.m_284548_();
            ClientLevel level = new ClientLevel(from.m_46472_(), from.m_141937_(), from.m_151558_() - from.m_141937_(),
                    from.blocks(), from.m_9598_());
            if (mc.connection == null) mc.connection = new ClientPacketListener();
            PlayerInfo info = new PlayerInfo(player.m_36316_());
            info.setGameMode(player.gameMode() == GameType.CREATIVE, player.gameMode() == GameType.SPECTATOR);
            mc.connection.addPlayer(info);
            LocalPlayer local = new LocalPlayer(level, player.m_36316_());
            local.m_20234_(player.m_19879_());
            local.mirrorFrom(player);
            level.m_7967_(local);
            mc.f_91073_ = level;
            mc.f_91074_ = local;
            mc.m_91152_(null);
        });
    }

    /** The game mode as the tab list tells it. */
    public void gameModeChanged(ServerPlayer player) {
        PlayerInfo info = mc.connection == null ? null : mc.connection.m_104949_(player.m_20148_());
        if (info != null) info.setGameMode(player.gameMode() == GameType.CREATIVE, player.gameMode() == GameType.SPECTATOR);
    }

    /** One client tick: what arrived (the server's time too), then ClientTickEvent START, entities, input, screen, sounds, particles, END. */
    public void tick() {
        Integrated.runClientTasks();
        ServerPlayer local = Integrated.localPlayer();
        if (local != null && mc.f_91073_ != null) mc.f_91073_.setTime(local.m_284548_().m_46467_(), local.m_284548_().m_46468_());
        EffectiveSide.runAs(LogicalSide.CLIENT, () -> {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            boolean paused = mc.m_91104_();
            if (mc.f_91073_ != null && !paused) {
                for (var e : mc.f_91073_.entities()) if (!e.m_213877_()) e.m_8119_();
            }
            if (mc.f_91074_ != null) mc.f_91074_.tickInput();
            if (mc.f_91080_ != null) mc.f_91080_.m_86600_();
            mc.m_91106_().m_120389_(paused);
            mc.particleEngine.m_107388_();
            mc.f_91063_.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        });
        // The client turns its own player; the server hears of it, as from a movement packet.
        ServerPlayer self = Integrated.localPlayer();
        if (self != null && mc.f_91074_ != null) {
            self.m_146922_(mc.f_91074_.m_146908_());
            self.m_146926_(mc.f_91074_.m_146909_());
        }
    }

    /** One rendered frame after the tick (paused too): level, hands, HUD, open screen, toasts. */
    public void frame() {
        EffectiveSide.runAs(LogicalSide.CLIENT, () -> frame.draw(mouseX, mouseY));
    }

    /** The last frame's GUI drawing (what was blitted, filled and written). */
    public GuiGraphics lastFrame() { return frame.last(); }

    /** Frame steps that threw, once per kind (as logged). */
    public Set<String> frameFailures() { return frame.failures(); }

    /** The client half of a right-click with the hand's item: its use on the client level (the server's is Actions.useItem). */
    public InteractionResult useItem(InteractionHand hand) {
        InteractionResult[] result = {InteractionResult.PASS};
        EffectiveSide.runAs(LogicalSide.CLIENT, () -> {
            ItemStack stack = mc.f_91074_ == null ? ItemStack.f_41583_ : mc.f_91074_.m_21120_(hand);
            if (!stack.m_41619_()) result[0] = stack.m_41682_(mc.f_91073_, mc.f_91074_, hand).m_19089_();
        });
        return result[0];
    }

    /** Esc: the open screen closes itself; in a world with no screen, the pause menu opens. */
    public void escape() {
        EffectiveSide.runAs(LogicalSide.CLIENT, () -> {
            if (mc.f_91080_ != null) mc.f_91080_.m_7379_();
            else if (mc.f_91073_ != null) mc.m_91152_(new PauseScreen(true));
        });
    }

    /** A left click on the open screen at (x, y): pressed, then released. */
    public void click(double x, double y) { drag(x, y, x, y); }

    /** Presses the left button at one point, moves to another holding it, and lets go there. */
    public void drag(double fromX, double fromY, double toX, double toY) {
        EffectiveSide.runAs(LogicalSide.CLIENT, () -> {
            mouseX = fromX;
            mouseY = fromY;
            if (mc.f_91080_ == null) return;
            Screen screen = mc.f_91080_;
            screen.m_6375_(fromX, fromY, 0);
            if (toX != fromX || toY != fromY) {
                mouseX = toX;
                mouseY = toY;
                if (mc.f_91080_ == screen) screen.m_7979_(toX, toY, 0, toX - fromX, toY - fromY);
            }
            if (mc.f_91080_ == screen) screen.m_6348_(toX, toY, 0);
        });
    }

    /** Leaving the world: the client forgets it, telling the mods first. */
    public void logout() {
        if (mc.f_91074_ == null) return;
        EffectiveSide.runAs(LogicalSide.CLIENT,
                () -> MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(mc.f_91074_)));
        mc.f_91074_ = null;
        mc.f_91073_ = null;
        mc.connection = null;
        EffectiveSide.runAs(LogicalSide.CLIENT, () -> mc.m_91152_(null)); // back to the title screen
    }
}
