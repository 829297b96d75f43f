// Stand-in for Forge: FMLJavaModLoadingContext, only what psixos uses.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

/** The mod being constructed and its own (mod) event bus. */
public class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext current;

    private final IEventBus modBus = new EventBus();

    public static FMLJavaModLoadingContext get() { return current; }

    /** Makes a fresh context current, as the loader does before it constructs a mod. */
    public static FMLJavaModLoadingContext begin() { return current = new FMLJavaModLoadingContext(); }

    public IEventBus getModEventBus() { return modBus; }
}
