// Stand-in for Minecraft: Items, only what psixos uses.
package net.minecraft.world.item;

public class Items {
    /** AIR: what an empty stack holds. */
    public static final Item f_41852_ = new Item(new Item.Properties());
    /** Not named by psixos: cobblestone's block item, which night work takes from the inventory. */
    public static final Item COBBLESTONE = new BlockItem(net.minecraft.world.level.block.Blocks.f_50493_, new Item.Properties());
}
