// Stand-in for Forge: FMLCommonSetupEvent, only what psixos uses.
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
