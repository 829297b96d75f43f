/*
 * Hooks client game-bus events to drive the client-side psychosis state. At the end of each
 * unpaused client tick it advances the sanity mirror first and then three effects. On logout it
 * clears every client-side holder, so nothing from one world or server carries into the next
 * session.
 */
package com.ixdelin.psixos.client;

import com.ixdelin.psixos.SyncedRules;
import com.ixdelin.psixos.client.fx.Ambience;
import com.ixdelin.psixos.client.fx.BlackSquare;
import com.ixdelin.psixos.client.fx.CameraDrift;
import com.ixdelin.psixos.client.fx.Contortion;
import com.ixdelin.psixos.client.fx.ControlStupor;
import com.ixdelin.psixos.client.fx.Dismemberment;
import com.ixdelin.psixos.client.fx.FalseThreats;
import com.ixdelin.psixos.client.fx.GraftScene;
import com.ixdelin.psixos.client.fx.GuiDecay;
import com.ixdelin.psixos.client.fx.HeadTwist;
import com.ixdelin.psixos.client.fx.HudShake;
import com.ixdelin.psixos.client.fx.Jumpscare;
import com.ixdelin.psixos.client.fx.Kitten;
import com.ixdelin.psixos.client.fx.KnifeDraw;
import com.ixdelin.psixos.client.fx.Mirage;
import com.ixdelin.psixos.client.fx.MobBehaviour;
import com.ixdelin.psixos.client.fx.MobTags;
import com.ixdelin.psixos.client.fx.Onlookers;
import com.ixdelin.psixos.client.fx.PeripheralShadows;
import com.ixdelin.psixos.client.fx.PillEffect;
import com.ixdelin.psixos.client.fx.PlayerEcho;
import com.ixdelin.psixos.client.fx.Recollection;
import com.ixdelin.psixos.client.fx.SeveranceScene;
import com.ixdelin.psixos.client.fx.SkyWrong;
import com.ixdelin.psixos.client.fx.SoundDistortion;
import com.ixdelin.psixos.client.fx.SoundShuffle;
import com.ixdelin.psixos.client.fx.Standstill;
import com.ixdelin.psixos.client.fx.Trifles;
import com.ixdelin.psixos.client.fx.Turnaway;
import com.ixdelin.psixos.client.fx.WallFace;
import com.ixdelin.psixos.client.fx.WorldOvertake;
import com.ixdelin.psixos.client.hud.BrainIcon;
import com.ixdelin.psixos.client.render.LimbModels;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Client game-bus events: per-tick updates and clearing client-side state on disconnect. */
@Mod.EventBusSubscriber(modid = "psixos", value = Dist.CLIENT)
public final class ClientEvents {

    /** Per-tick client updates at the end of each tick, skipped while the game is paused. */
    @SubscribeEvent
    public static void clientTick(TickEvent.ClientTickEvent event) {
        // ClientTickEvent fires in both START and END phases each tick; keeping only END runs
        // these updates exactly once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        // While the game is paused nothing advances, so smoothed sanity stops easing toward its
        // target until play resumes.
        if (Minecraft.m_91087_().m_91104_()) return;
        // Runs before the effects so that anything they read from ClientSanity this tick already
        // includes the easing step; each step closes 8% of the gap, e.g. target 50 from smoothed 0
        // gives 4.0, then 7.68.
        ClientSanity.tick();
        Standstill.tick();
        BlackSquare.tick();
        Jumpscare.tick();
    }

    /**
     * Clearing is needed because a new server reuses entity ids and resends sanity from scratch;
     * without it another player with a reused id would show old severed limbs, and the local view
     * would start from the last world's values.
     */
    @SubscribeEvent
    public static void loggedOut(ClientPlayerNetworkEvent.LoggingOut event) {
        ClientSanity.reset();
        // Empties the id-keyed body map, so every other player reads as whole until a new
        // BodyPacket arrives.
        ClientBodies.reset();
        SyncedRules.reset();
        PillEffect.reset();
        PeripheralShadows.reset();
        SoundDistortion.reset();
        MobBehaviour.reset();
        FalseThreats.reset();
        HudShake.reset();
        PlayerEcho.reset();
        CameraDrift.reset();
        ControlStupor.reset();
        SeveranceScene.reset();
        WorldOvertake.reset();
        Dismemberment.reset();
        LimbModels.forget();
        GuiDecay.reset();
        BrainIcon.reset();
        Recollection.reset();
        SoundShuffle.forget();
        Standstill.reset();
        HeadTwist.reset();
        BlackSquare.reset();
        Onlookers.reset();
        Jumpscare.reset();
        WallFace.reset();
        Mirage.reset();
        Contortion.restore();
        SkyWrong.reset();
        GraftScene.reset();
        Trifles.reset();
        Turnaway.reset();
        Ambience.reset();
        KnifeDraw.forget();
        Kitten.reset();
        MobTags.reset();
    }

    private ClientEvents() {}
}
