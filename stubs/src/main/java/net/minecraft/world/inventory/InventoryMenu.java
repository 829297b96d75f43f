// Stand-in for Minecraft: InventoryMenu, only what psixos uses.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/** The player's own inventory screen; always "open" on the server. */
public class InventoryMenu extends AbstractContainerMenu {
    public final boolean f_39839_;
    private final Player owner;
    private final Inventory inventory;
    private final TransientCraftingContainer craftSlots = new TransientCraftingContainer(this, 2, 2);

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(0);
        this.inventory = inventory;
        this.f_39839_ = active;
        this.owner = owner;
    }

    public Inventory inventory() { return inventory; }

    public Player owner() { return owner; }

    /** getCraftSlots */
    public CraftingContainer m_39730_() { return craftSlots; }
}
