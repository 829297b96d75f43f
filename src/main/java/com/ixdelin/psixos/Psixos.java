/*
 * Mod entry point that wires everything up when it is constructed. It attaches the setup and
 * capability listeners to the mod event bus and lets each registry class hook its deferred
 * registrations into that same bus. It then registers the common and client config specs and
 * subscribes itself to the Forge game bus so that the command handler runs. Network channels are
 * registered later, during common setup.
 */
package com.ixdelin.psixos;

import com.ixdelin.psixos.block.PsixosBlocks;
import com.ixdelin.psixos.command.SanityCommand;
import com.ixdelin.psixos.entity.PsixosEntities;
import com.ixdelin.psixos.item.PsixosItems;
import com.ixdelin.psixos.loot.PsixosLoot;
import com.ixdelin.psixos.net.PsixosNetwork;
import com.ixdelin.psixos.particle.PsixosParticles;
import com.ixdelin.psixos.recipe.PsixosRecipes;
import com.ixdelin.psixos.sanity.SanityData;
import com.ixdelin.psixos.sound.PsixosSounds;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(Psixos.MODID)
public class Psixos {

    public static final String MODID = "psixos";

    public Psixos() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();

        bus.addListener(this::setup);
        bus.addListener(Psixos::registerCaps);

        // All registry classes get the mod bus before loading proceeds, because deferred
        // registrations only take effect when they are attached to it.
        PsixosBlocks.register(bus);
        PsixosItems.register(bus);
        PsixosParticles.register(bus);
        PsixosEntities.register(bus);
        PsixosSounds.register(bus);
        PsixosRecipes.register(bus);
        PsixosLoot.register(bus);

        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, PsixosConfig.SPEC);
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, PsixosClientConfig.SPEC);

        // This is needed for the @SubscribeEvent instance method commands, which would otherwise
        // never be called, leaving the sanity command unregistered.
        MinecraftForge.EVENT_BUS.register(this);
    }

    private void setup(FMLCommonSetupEvent event) {
        // enqueueWork defers network registration to the main thread instead of running it in the
        // parallel setup phase.
        event.enqueueWork(PsixosNetwork::register);
    }

    private static void registerCaps(RegisterCapabilitiesEvent event) {
        // Makes SanityData known as a capability type.
        event.register(SanityData.class);
    }

    @SubscribeEvent
    public void commands(RegisterCommandsEvent event) {
        SanityCommand.register(event.getDispatcher());
    }
}
