// Stand-in for Minecraft: Minecraft, only what psixos uses.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * The client: one instance, holding the local player, its level, the open screen and the client
 * services psixos reaches. Creating one makes it the instance {@link #m_91087_()} returns; asking
 * before any was created creates one.
 */
public class Minecraft {
    private static Minecraft instance;

    public final Font f_91062_ = new Font(); // font
    public final Options f_91066_ = new Options(); // options
    public final GameRenderer f_91063_ = new GameRenderer(); // gameRenderer
    public ClientLevel f_91073_; // level
    public LocalPlayer f_91074_; // player
    public Screen f_91080_; // screen

    /** The connection to the (integrated) server; set by whoever logs the player in. */
    public ClientPacketListener connection;

    private final Window window = new Window(427, 240);
    private final RenderTarget mainRenderTarget = new RenderTarget(854, 480);
    private final TextureManager textureManager = new TextureManager();
    private final ResourceManager resourceManager = ResourceManager.CLASSPATH;
    private final SoundManager soundManager = new SoundManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final EntityRenderDispatcher entityRenderDispatcher =
            new EntityRenderDispatcher(itemRenderer, entityModels, f_91062_);
    private final ToastComponent toasts = new ToastComponent(this);
    public final ParticleEngine particleEngine = new ParticleEngine();

    public Minecraft() {
        instance = this;
    }

    public static synchronized Minecraft m_91087_() { // getInstance
        if (instance == null) new Minecraft();
        return instance;
    }

    /** Paused while a pause screen is open, as in single-player. */
    public boolean m_91104_() {
        return f_91080_ != null && f_91080_.m_7043_();
    }

    /** Opens a screen (null closes it; with no level that means the title screen) and inits it. */
    public void m_91152_(Screen screen) { // setScreen
        if (screen == null && f_91073_ == null) screen = new TitleScreen();
        if (f_91080_ != null && f_91080_ != screen) f_91080_.m_7861_();
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, window.m_85445_(), window.m_85446_());
    }

    public TextureManager m_91097_() { return textureManager; }

    public ResourceManager m_91098_() { return resourceManager; }

    public SoundManager m_91106_() { return soundManager; }

    public RenderBuffers m_91269_() { return renderBuffers; }

    public EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; }

    public ItemRenderer m_91291_() { return itemRenderer; }

    public ToastComponent m_91300_() { return toasts; }

    public RenderTarget m_91385_() { return mainRenderTarget; }

    public Window m_91268_() { return window; }

    public ClientPacketListener m_91403_() { return f_91074_ == null ? null : connection; }

    public EntityModelSet m_167973_() { return entityModels; }

    public BlockEntityRenderDispatcher m_167982_() { return blockEntityRenderDispatcher; }
}
