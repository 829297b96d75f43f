/*
 * Registers client-only resources on the mod event bus: entity renderers for the mod's entities,
 * cuts and stump layers on the player renderers, the blood particle providers, the stump model
 * layer, the translucent render type for blood, and a reload listener. The layer definition
 * registered here is what addLayers later looks up to bake the stump model. Each handler runs once
 * during client startup, except the reload listener, which runs again on every resource reload.
 */
package com.ixdelin.psixos.client;

import com.ixdelin.psixos.block.PsixosBlocks;
import com.ixdelin.psixos.client.fx.PsychosisChain;
import com.ixdelin.psixos.client.particle.BloodDripParticle;
import com.ixdelin.psixos.client.particle.BloodSplatParticle;
import com.ixdelin.psixos.client.render.CutsLayer;
import com.ixdelin.psixos.client.render.DoppelgangerRenderer;
import com.ixdelin.psixos.client.render.HollowRenderer;
import com.ixdelin.psixos.client.render.LyingItemRenderer;
import com.ixdelin.psixos.client.render.PhantomSteveRenderer;
import com.ixdelin.psixos.client.render.SeveredArmRenderer;
import com.ixdelin.psixos.client.render.SeveredLimbRenderer;
import com.ixdelin.psixos.client.render.StumpLayer;
import com.ixdelin.psixos.entity.PsixosEntities;
import com.ixdelin.psixos.particle.PsixosParticles;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/** Client-only mod-bus wiring: renderers, player layers, particles, render types and reload listeners. */
@Mod.EventBusSubscriber(modid = "psixos", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class PsixosClient {

    /** Invalidate the psychosis chain whenever client resources reload. */
    @SubscribeEvent
    public static void registerReloadListeners(
            RegisterClientReloadListenersEvent event) {
        // The cast turns the lambda into the single-method reload listener type, so it can be
        // passed where a general reload listener is expected; on each reload it only invalidates
        // the psychosis chain.
        event.registerReloadListener((ResourceManagerReloadListener)
                manager -> PsychosisChain.invalidate());
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Binds each mod entity type to its renderer factory; the registry objects already hold
        // their values by the time this registration event fires.
        event.registerEntityRenderer(PsixosEntities.DOPPELGANGER.get(), DoppelgangerRenderer::new);
        event.registerEntityRenderer(PsixosEntities.SEVERED_ARM.get(), SeveredArmRenderer::new);
        event.registerEntityRenderer(PsixosEntities.PHANTOM.get(), PhantomSteveRenderer::new);
        event.registerEntityRenderer(PsixosEntities.HOLLOW.get(), HollowRenderer::new);
        event.registerEntityRenderer(PsixosEntities.SEVERED_LIMB.get(), SeveredLimbRenderer::new);
        event.registerEntityRenderer(PsixosEntities.LYING_ITEM.get(), LyingItemRenderer::new);
    }

    /** Cuts and stump layers on every player renderer. */
    @SubscribeEvent
    public static void addLayers(EntityRenderersEvent.AddLayers event) {
        // Each skin name maps to its own player renderer, one per player model variant, so adding
        // the layers inside the loop reaches every variant.
        for (String skin : event.getSkins()) {
            var renderer = event.getSkin(skin);
            // The renderer returned for a skin is not typed as a player renderer, so the pattern
            // check both narrows it and skips anything else.
            if (renderer instanceof PlayerRenderer pr) {
                pr.m_115326_(new CutsLayer(pr));
                // The stump model is baked from StumpLayer.LAYER, which registerLayerDefinitions
                // supplies; without that definition this lookup would find no model.
                pr.m_115326_(new StumpLayer(pr,
                        event.getEntityModels().m_171103_(StumpLayer.LAYER)));
            }
        }
    }

    /** Blood renders translucent. */
    @SubscribeEvent
    public static void clientSetup(FMLClientSetupEvent event) {
        // Client setup runs in parallel with other mods, so the render-layer change is queued onto
        // the main thread instead of writing the shared render-type map directly.
        event.enqueueWork(() -> ItemBlockRenderTypes.setRenderLayer(
                PsixosBlocks.BLOOD.get(),
                RenderType.m_110466_()));
    }

    @SubscribeEvent
    public static void registerParticles(
            RegisterParticleProvidersEvent event) {
        // Each provider is constructed with the sprite set loaded for its particle type, linking
        // the drip and splat particle types to their textures.
        event.registerSpriteSet(PsixosParticles.BLOOD_DRIP.get(),
                BloodDripParticle.Provider::new);
        event.registerSpriteSet(PsixosParticles.BLOOD_SPLAT.get(),
                BloodSplatParticle.Provider::new);
    }

    @SubscribeEvent
    public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // Supplies the mesh for StumpLayer.LAYER so the layer can bake its model when layers are
        // added.
        event.registerLayerDefinition(StumpLayer.LAYER, StumpLayer::createLayer);
    }

    private PsixosClient() {}
}
