// Stand-in for Minecraft: Screen, only what psixos uses.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

/**
 * A full-screen GUI. Opening it (through Minecraft.setScreen) sets its size, clears its widgets,
 * posts ScreenEvent.Init.Pre, runs init() and posts ScreenEvent.Init.Post.
 */
public abstract class Screen implements Renderable, GuiEventListener {
    protected final Component f_96539_; // title
    protected Minecraft f_96541_; // minecraft
    protected Font f_96547_; // font
    public int f_96543_; // width
    public int f_96544_; // height
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    public Component m_96636_() { return f_96539_; } // getTitle

    /** Opens the screen at the given GUI size: builds its widgets anew. */
    public final void m_6575_(Minecraft minecraft, int width, int height) { // init
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        children.clear();
        renderables.clear();
        if (!MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Pre(this, children, this::addEventWidget, this::removeWidget))) {
            m_7856_();
        }
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, children, this::addEventWidget, this::removeWidget));
    }

    /** Adds this screen's widgets; the base adds none. */
    protected void m_7856_() {} // init

    public void m_86600_() {} // tick

    /** Called when the screen is replaced. */
    public void m_7861_() {} // removed

    public void m_7379_() { // onClose
        f_96541_.m_91152_(null);
    }

    public boolean m_7043_() { return true; } // isPauseScreen

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { // render
        for (Renderable renderable : renderables) renderable.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    public void m_280273_(GuiGraphics graphics) { // renderBackground
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
    }

    public List<? extends GuiEventListener> m_6702_() { return children; } // children

    public List<Renderable> renderables() { return renderables; }

    protected <T extends GuiEventListener & Renderable> T m_142416_(T widget) { // addRenderableWidget
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    protected <T extends Renderable> T m_169394_(T renderable) { // addRenderableOnly
        renderables.add(renderable);
        return renderable;
    }

    protected <T extends GuiEventListener> T m_7787_(T listener) { // addWidget
        children.add(listener);
        return listener;
    }

    protected void m_169411_(GuiEventListener listener) { // removeWidget
        removeWidget(listener);
    }

    private void addEventWidget(GuiEventListener listener) {
        if (listener instanceof Renderable renderable) renderables.add(renderable);
        children.add(listener);
    }

    private void removeWidget(GuiEventListener listener) {
        if (listener instanceof Renderable renderable) renderables.remove(renderable);
        children.remove(listener);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) { // mouseClicked
        for (GuiEventListener child : new ArrayList<>(children)) {
            if (child.m_6375_(mouseX, mouseY, button)) return true;
        }
        return false;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) { // mouseReleased
        boolean handled = false;
        for (GuiEventListener child : new ArrayList<>(children)) handled |= child.m_6348_(mouseX, mouseY, button);
        return handled;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) { // mouseDragged
        for (GuiEventListener child : new ArrayList<>(children)) {
            if (child.m_7979_(mouseX, mouseY, button, dragX, dragY)) return true;
        }
        return false;
    }
}
