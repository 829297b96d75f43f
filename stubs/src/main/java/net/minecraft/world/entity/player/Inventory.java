// Stand-in for Minecraft: Inventory, only what psixos uses.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** A player's slots: 0..35 main (0..8 the hotbar), 36..39 armour (feet to head), 40 the off hand. */
public class Inventory implements Container {
    /** items */
    public final List<ItemStack> f_35974_ = slots(36);
    /** armor */
    public final List<ItemStack> f_35975_ = slots(4);
    /** offhand */
    public final List<ItemStack> f_35976_ = slots(1);
    /** selected: the held hotbar slot. */
    public int f_35977_;
    /** player */
    public final Player f_35978_;
    private int timesChanged;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    private static List<ItemStack> slots(int n) {
        return new ArrayList<>(Collections.nCopies(n, ItemStack.f_41583_));
    }

    /** getSelectionSize: the hotbar's size. */
    public static int m_36059_() { return 9; }

    /** isHotbarSlot */
    public static boolean m_36045_(int slot) { return slot >= 0 && slot < 9; }

    /** getSelected: the stack in the held hotbar slot. */
    public ItemStack m_36056_() {
        return m_36045_(f_35977_) ? f_35974_.get(f_35977_) : ItemStack.f_41583_;
    }

    /** getFreeSlot: the first empty main slot, or -1. */
    public int m_36062_() {
        for (int i = 0; i < f_35974_.size(); i++) if (f_35974_.get(i).m_41619_()) return i;
        return -1;
    }

    /** add: merges into matching stacks, then fills free slots; true when all of it went in. */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        if (stack.m_41753_()) {
            for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
                ItemStack in = f_35974_.get(i);
                if (!in.m_41619_() && ItemStack.m_150942_(in, stack)) {
                    int room = Math.min(in.m_41741_(), m_6893_()) - in.m_41613_();
                    int moved = Math.min(room, stack.m_41613_());
                    if (moved > 0) {
                        in.m_41769_(moved);
                        stack.m_41774_(moved);
                    }
                }
            }
        }
        while (!stack.m_41619_()) {
            int free = m_36062_();
            if (free < 0) break;
            int moved = Math.min(stack.m_41613_(), Math.min(stack.m_41741_(), m_6893_()));
            f_35974_.set(free, stack.m_41620_(moved));
        }
        m_6596_();
        return stack.m_41619_();
    }

    /** placeItemBackInInventory: adds the stack; what does not fit is dropped at the player. */
    public void m_150079_(ItemStack stack) {
        if (!m_36054_(stack) && !stack.m_41619_()) {
            f_35978_.m_36176_(stack, false);
        }
    }

    /** contains: some slot holds the same item and tag. */
    public boolean m_36063_(ItemStack stack) {
        for (int i = 0; i < m_6643_(); i++) {
            ItemStack in = m_8020_(i);
            if (!in.m_41619_() && ItemStack.m_150942_(in, stack)) return true;
        }
        return false;
    }

    /** Every non-empty slot under its number, as saved items. */
    public CompoundTag save() {
        CompoundTag out = new CompoundTag();
        for (int i = 0; i < m_6643_(); i++) {
            ItemStack stack = m_8020_(i);
            if (!stack.m_41619_()) out.m_128365_(Integer.toString(i), stack.m_41739_(new CompoundTag()));
        }
        return out;
    }

    /** Replaces every slot with what save wrote. */
    public void load(CompoundTag in) {
        m_6211_();
        for (String key : in.m_128431_()) {
            int slot = Integer.parseInt(key);
            m_6836_(slot, ItemStack.m_41712_(in.m_128469_(key)));
        }
    }

    // --- Container, numbered across main, armour and off hand ---------------------------

    @Override public int m_6643_() { return f_35974_.size() + f_35975_.size() + f_35976_.size(); }

    @Override public ItemStack m_8020_(int slot) {
        List<ItemStack> list = compartment(slot);
        return list == null ? ItemStack.f_41583_ : list.get(indexIn(slot));
    }

    @Override public void m_6836_(int slot, ItemStack stack) {
        List<ItemStack> list = compartment(slot);
        if (list != null) list.set(indexIn(slot), stack);
        m_6596_();
    }

    @Override public void m_6596_() { timesChanged++; }

    /** getTimesChanged */
    public int m_36072_() { return timesChanged; }

    private List<ItemStack> compartment(int slot) {
        if (slot < 0) return null;
        if (slot < 36) return f_35974_;
        if (slot < 40) return f_35975_;
        if (slot < 41) return f_35976_;
        return null;
    }

    private static int indexIn(int slot) {
        return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40;
    }
}
