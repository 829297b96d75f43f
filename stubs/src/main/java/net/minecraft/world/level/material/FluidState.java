// Stand-in for Minecraft: FluidState, only what psixos uses.
package net.minecraft.world.level.material;

/** The fluid in a block; the stand-in's blocks hold none. */
public class FluidState {
    public static final FluidState EMPTY = new FluidState("minecraft:empty");

    private final String fluid;

    public FluidState(String fluid) { this.fluid = fluid; }

    /** isEmpty */
    public boolean m_76178_() { return this == EMPTY; }

    @Override public String toString() { return fluid; }
}
