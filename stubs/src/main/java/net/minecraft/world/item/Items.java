// Stand-in for Minecraft: Items, only what psixos uses.
package net.minecraft.world.item;

public class Items {
    /** AIR: what an empty stack holds. */
    public static final Item f_41852_ = new Item(new Item.Properties());
}
