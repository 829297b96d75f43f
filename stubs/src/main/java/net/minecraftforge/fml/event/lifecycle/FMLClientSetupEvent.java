// Stand-in for Forge: FMLClientSetupEvent, only what psixos uses.
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
