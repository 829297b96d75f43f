// Stand-in for Minecraft: Container, only what psixos uses.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Numbered item slots. */
public interface Container {
    /** getContainerSize */
    int m_6643_();

    /** getItem */
    ItemStack m_8020_(int slot);

    /** setItem */
    void m_6836_(int slot, ItemStack stack);

    /** isEmpty */
    default boolean m_7983_() {
        for (int i = 0; i < m_6643_(); i++) if (!m_8020_(i).m_41619_()) return false;
        return true;
    }

    /** removeItem: takes up to n items from the slot. */
    default ItemStack m_7407_(int slot, int n) {
        ItemStack stack = m_8020_(slot);
        if (stack.m_41619_() || n <= 0) return ItemStack.f_41583_;
        ItemStack taken = stack.m_41620_(n);
        m_6596_();
        return taken;
    }

    /** removeItemNoUpdate: empties the slot and returns what was there. */
    default ItemStack m_8016_(int slot) {
        ItemStack stack = m_8020_(slot);
        m_6836_(slot, ItemStack.f_41583_);
        return stack;
    }

    /** getMaxStackSize */
    default int m_6893_() { return 64; }

    /** setChanged */
    default void m_6596_() { }

    /** stillValid */
    default boolean m_6542_(Player player) { return true; }

    /** clearContent */
    default void m_6211_() {
        for (int i = 0; i < m_6643_(); i++) m_6836_(i, ItemStack.f_41583_);
    }
}
