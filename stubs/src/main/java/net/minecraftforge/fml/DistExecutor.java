// Stand-in for Forge: DistExecutor, only what psixos uses.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

public class DistExecutor {
    /** Runs the supplied work when this is the physical side named. */
    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> work) {
        if (FMLEnvironment.dist == dist) work.get().run();
    }
}
