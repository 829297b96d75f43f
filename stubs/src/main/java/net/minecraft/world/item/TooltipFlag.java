// Stand-in for Minecraft: TooltipFlag, only what psixos uses.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = () -> false;
    TooltipFlag ADVANCED = () -> true;

    /** isAdvanced: F3+H tooltips. */
    boolean m_7050_();
}
