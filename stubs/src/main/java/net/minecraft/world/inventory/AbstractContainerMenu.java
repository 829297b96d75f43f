// Stand-in for Minecraft: AbstractContainerMenu, only what psixos uses.
package net.minecraft.world.inventory;

/** An open container; the stand-in's inventory changes reach the client at once, so there is nothing to send. */
public abstract class AbstractContainerMenu {
    public final int f_38840_;

    protected AbstractContainerMenu(int containerId) { this.f_38840_ = containerId; }

    /** broadcastChanges */
    public void m_38946_() {}
}
