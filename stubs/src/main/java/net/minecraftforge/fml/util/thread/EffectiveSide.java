// Stand-in for Forge: EffectiveSide, only what psixos uses.
package net.minecraftforge.fml.util.thread;

import net.minecraftforge.fml.LogicalSide;

/** Which logical side the running code belongs to; the host marks client work as it runs it. */
public class EffectiveSide {
    private static final ThreadLocal<LogicalSide> SIDE = ThreadLocal.withInitial(() -> LogicalSide.SERVER);

    public static LogicalSide get() { return SIDE.get(); }

    /** Runs work as the given side (the host's switch between server and client work). */
    public static void runAs(LogicalSide side, Runnable work) {
        LogicalSide before = SIDE.get();
        SIDE.set(side);
        try {
            work.run();
        } finally {
            SIDE.set(before);
        }
    }
}
