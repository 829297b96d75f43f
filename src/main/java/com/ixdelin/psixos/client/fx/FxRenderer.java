/*
 * Each client tick this advances every atmosphere effect, then hands drawing to those effects at
 * fixed points of the frame: the sky and world stages, GUI overlays, first-person hands, living
 * and player models, and menus. A shared clock, seconds, grows by 0.05 per unpaused tick and wraps
 * at WRAP. Render handlers add partial * 0.05 to it, so effects read a smooth time between ticks.
 * Several handlers come in Pre/Post pairs (crosshair drift, HUD shake, model tweaks, screen shake)
 * where the Post undoes what the Pre changed, so each pair must stay matched. STATE is refilled
 * once per frame at AFTER_LEVEL and then passed to PsychosisChain.
 */
package com.ixdelin.psixos.client.fx;

import com.ixdelin.psixos.client.ClientSanity;
import com.ixdelin.psixos.client.hud.BrainIcon;
import com.ixdelin.psixos.client.render.HeldUpArm;
import com.ixdelin.psixos.client.screen.BrainPlacementScreen;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Ticks every client-side atmosphere FX and draws them at the right GUI/world layer. */
@Mod.EventBusSubscriber(modid = "psixos", value = Dist.CLIENT)
public final class FxRenderer {
    /**
     * One shared instance, overwritten by update every frame that reaches AFTER_LEVEL and read
     * afterwards by PsychosisChain.render.
     */
    private static final FxState STATE = new FxState();
    /**
     * Written only in onClientTick, at 0.05 per tick, so 20 ticks make one second.
     */
    private static float seconds;
    /** Set while the crosshair's pose is pushed and translated. */
    private static boolean crosshairDrifted;
    /**
     * Wrapping keeps seconds small enough for float precision, but any phase built on it jumps
     * back from about 3600 to about 0 at the wrap.
     */
    private static final float WRAP = 3600f;
    /**
     * Vanilla sky textures, reused by skyQuad for the twin sun and the swollen moon.
     */
    private static final ResourceLocation SUN = new ResourceLocation("textures/environment/sun.png");
    private static final ResourceLocation MOON = new ResourceLocation("textures/environment/moon_phases.png");

    /**
     * Acting only on the END phase makes this run once per tick. While m_91104_ reports true,
     * neither the effects nor seconds advance.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (Minecraft.m_91087_().m_91104_()) return;
        PillEffect.tick();
        PlayerEcho.tick();
        CameraDrift.tick();
        ControlStupor.tick();
        SeveranceScene.tick();
        ArmlessRender.tick();
        Bleeding.tick();
        BrainIcon.tick();
        PeripheralShadows.tick();
        SoundDistortion.tick();
        HeadTwist.tick();
        // MobBehaviour and WorldOvertake get seconds before this tick's increment.
        MobBehaviour.tick(seconds);
        WorldOvertake.tick(seconds);
        Dismemberment.tick();
        Recollection.tick();
        GraftScene.tick();
        FalseThreats.tick();
        Onlookers.tick();
        SkyWrong.tick();
        WallFace.tick();
        Mirage.tick();
        Trifles.tick();
        Turnaway.tick();
        Kitten.tick();
        MobTags.tick();
        Trifles.tickHud();
        Ambience.tick();
        KnifeDraw.tick();
        // For example, after 72000 unpaused ticks seconds passes 3600 and drops back by 3600 to
        // about 0.05.
        seconds += 0.05f;
        if (seconds > WRAP) seconds -= WRAP;
    }

    /** Hides the vanilla hotbar while the HUD is hidden, and drifts the crosshair. */
    @SubscribeEvent
    public static void onGuiOverlay(RenderGuiOverlayEvent.Pre event) {
        NamedGuiOverlay overlay = event.getOverlay();
        if (Trifles.hudHidden() && overlay == VanillaGuiOverlay.HOTBAR.type()) {
            event.setCanceled(true);
            return;
        }
        if (overlay == VanillaGuiOverlay.CROSSHAIR.type()) {
            float drift = Trifles.aimDrift();
            if (drift != 0f) {
                // The vertical share is 0.6 of the drift, e.g. a drift of 5 gives (5, 3, 0); a
                // drift of exactly zero skips the call. Popped again at the crosshair's Post.
                event.getGuiGraphics().m_280168_().m_85836_();
                event.getGuiGraphics().m_280168_().m_252880_(drift, drift * 0.6f, 0f);
                // The flag records that a push happened, so the Post handler pops only then and
                // the pose stack stays balanced.
                crosshairDrifted = true;
            }
        }
    }

    /** Ends the crosshair's drift, so the overlays drawn after it stay in place. */
    @SubscribeEvent
    public static void onGuiOverlayPost(RenderGuiOverlayEvent.Post event) {
        // Both checks are needed: other overlays also fire Post, and without a drift there was no
        // push to undo.
        if (crosshairDrifted && event.getOverlay() == VanillaGuiOverlay.CROSSHAIR.type()) {
            event.getGuiGraphics().m_280168_().m_85849_();
            crosshairDrifted = false;
        }
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // This handler runs once per stage. A null player or a true m_5833_ skips every stage, the
        // screen chain included.
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91074_.m_5833_()) return;
        float partial = event.getPartialTick();
        // The sky gone wrong, drawn over the sky: the black sun on the sun, a twin sun going the
        // other way, the swollen moon on the moon.
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_SKY) {
            // Used as a 0..1 turn by skyQuad, so the moon at day + 0.5 sits half a turn away from
            // the sun.
            float day = mc.f_91073_.m_46942_(partial);
            MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
            if (BlackSun.active()) skyQuad(event.getPoseStack(), buffers, BlackSun.TEXTURE, day, 30f, 1f, 1f);
            if (SkyWrong.twinSun()) skyQuad(event.getPoseStack(), buffers, SUN, SkyWrong.twinAngle(day), 30f, 1f, 1f);
            float moon = SkyWrong.moonScale();
            // The moon is drawn only when its scale exceeds 1, at size 20 * moon. Its UV ends at
            // 0.25 and 0.5, so only one cell of the texture's grid shows.
            if (moon > 1f) skyQuad(event.getPoseStack(), buffers, MOON, day + 0.5f, 20f * moon, 0.25f, 0.5f);
            // Called once after all three quads are queued, before returning.
            buffers.m_109911_();
            return;
        }
        // Then world-space figures here, the screen chain at AFTER_LEVEL; each branch returns so
        // the stages never mix.
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
            Vec3 eye = mc.f_91063_.m_109153_().m_90583_();
            // Only Onlookers gets the tick-interpolated time; the other figures get just the eye
            // position.
            Onlookers.render(event.getPoseStack(), buffers, eye, seconds + partial * 0.05f);
            WallFace.render(event.getPoseStack(), buffers, eye);
            Kitten.render(event.getPoseStack(), buffers, eye);
            Mirage.render(event.getPoseStack(), buffers, eye, 15728880);
            buffers.m_109911_();
            return;
        }
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL) return;
        // The state is updated only at AFTER_LEVEL. When every layer is near zero, the chain is
        // skipped entirely.
        STATE.update(seconds + partial * 0.05f);
        if (STATE.isIdle()) return;
        PsychosisChain.render(partial, STATE);
    }

    /** A quad 100 out in the sky at the day angle (0..1), turned as the sun is; u and v end its UV. */
    private static void skyQuad(PoseStack pose, MultiBufferSource buffers, ResourceLocation texture, float day,
                                float size, float u, float v) {
        // The push here and the pop at the end leave the caller's pose unchanged. The quad lies at
        // height 100, spans ±size in x and z, and is turned by day * 360 degrees, so day 0.25
        // gives 90.
        pose.m_85836_();
        pose.m_252781_(Axis.f_252436_.m_252977_(-90f));
        pose.m_252781_(Axis.f_252529_.m_252977_(day * 360f));
        VertexConsumer out = buffers.m_6299_(RenderType.m_110473_(texture));
        // The four corners go around the square, with UV from (0, 0) to (u, v). A full u and v of
        // 1 shows the whole texture.
        for (float[] c : new float[][] {{-size, -size, 0f, 0f}, {size, -size, u, 0f}, {size, size, u, v}, {-size, size, 0f, v}}) {
            out.m_252986_(pose.m_85850_().m_252922_(), c[0], 100f, c[1]).m_6122_(255, 255, 255, 255).m_7421_(c[2], c[3])
                    .m_86008_(OverlayTexture.f_118083_).m_85969_(15728880)
                    .m_252939_(pose.m_85850_().m_252943_(), 0f, -1f, 0f).m_5752_();
        }
        pose.m_85849_();
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRenderGuiPre(RenderGuiEvent.Pre event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91074_.m_5833_()) return;
        if (event.isCanceled()) return;
        PeripheralShadows.render(event.getGuiGraphics());
        BrainIcon.render(event.getGuiGraphics());
        HudShake.push(event.getGuiGraphics(), seconds + event.getPartialTick() * 0.05f);
    }

    @SubscribeEvent
    public static void onRenderGuiPost(RenderGuiEvent.Post event) {
        HudShake.pop(event.getGuiGraphics());
        Recollection.onRenderFrame(event.getGuiGraphics());
        BlackSquare.render(event.getGuiGraphics());
        Jumpscare.render(event.getGuiGraphics());
    }

    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        // Roll the horizon.
        float roll = SkyWrong.roll();
        // Rolls smaller than 0.05 degrees in either direction are ignored.
        if (Math.abs(roll) >= 0.05f) event.setRoll(event.getRoll() + roll);

        float partial = (float) event.getPartialTick();
        float amount = CameraDrift.detachment(partial);
        // Below 0.001 the view keeps its own angles. Above it, yaw and pitch are each recomputed
        // from amount, the current angle and the CameraDrift anchor.
        if (amount <= 0.001f) return;
        event.setYaw(Mth.m_14189_(amount, event.getYaw(), CameraDrift.anchorYaw()));
        event.setPitch(Mth.m_14179_(amount, event.getPitch(), CameraDrift.anchorPitch()));
    }

    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event) {
        // ControlStupor edits the input first, so SeveranceScene.lock sees its changes.
        ControlStupor.apply(event.getInput());
        SeveranceScene.lock(event.getInput());
    }

    /** Hides, replaces or re-poses the first-person hands depending on the active scene. */
    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        float partial = event.getPartialTick();
        // Floating free: there is no body for the hands to be attached to.
        if (CameraDrift.detachment(partial) > 0.05f) {
            event.setCanceled(true);
            return;
        }

        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;

        // When armless, the off hand is always cancelled. During a graft, the held item is first
        // drawn by hand inside a pushed pose.
        if (event.getHand() == InteractionHand.OFF_HAND && ClientSanity.armless()) {
            // No off hand is drawn without the arm; while grafting, the held severed
            // arm is posed into the empty socket.
            if (GraftScene.active()) {
                // The push and pop keep GraftScene's offsets out of the pose used afterwards.
                event.getPoseStack().m_85836_();
                GraftScene.pose(event.getPoseStack(), partial);
                Minecraft.m_91087_().m_91291_().m_269128_(
                        event.getItemStack(), ItemDisplayContext.FIRST_PERSON_LEFT_HAND,
                        event.getPackedLight(), OverlayTexture.f_118083_,
                        event.getPoseStack(), event.getMultiBufferSource(), player.m_9236_(), 0);
                event.getPoseStack().m_85849_();
            }
            event.setCanceled(true);
            return;
        }

        if (SeveranceScene.active()) {
            float knife = SeveranceScene.knifePose(partial);
            float saw = SeveranceScene.sawing(partial);
            // The forearm is drawn with the untouched pose. KnifeDraw then moves the pose for the
            // vanilla hand drawing that follows, because the event is not cancelled.
            showForearm(event, knife, saw);
            KnifeDraw.applyScene(event.getPoseStack(), knife, saw, event.getEquipProgress());
            return;
        }

        // Outside the scene the knife is drawn the way the cutscene drew it: the arm
        // rises into view with it.
        float drawn = KnifeDraw.progress(player, event.getItemStack(), partial);
        // A progress of 0 leaves the hand entirely to vanilla.
        if (drawn > 0f) {
            showForearm(event, drawn, 0f);
            KnifeDraw.apply(event.getPoseStack(), drawn, seconds + partial * 0.05f,
                    event.getEquipProgress());
        }
    }

    /** Draws the raised forearm for the main hand. */
    private static void showForearm(RenderHandEvent event, float progress, float saw) {
        // Only the main hand gets a forearm, so off-hand calls in the scenes change the pose
        // alone.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (ClientSanity.armless()) return; // no forearm to show
        HeldUpArm.render(event.getPoseStack(), event.getMultiBufferSource(),
                event.getPackedLight(), HeldUpArm.easeRaise(progress), saw);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRenderLivingPre(RenderLivingEvent.Pre<?, ?> event) {
        // When Censor returns true, vanilla drawing is cancelled and neither Contortion nor
        // Dismemberment touches the model.
        if (event.isCanceled()) return;
        // Censored entities are drawn by Censor instead of vanilla.
        if (Censor.render(event.getEntity(), event.getPoseStack(), event.getMultiBufferSource())) {
            event.setCanceled(true);
            return;
        }
        Contortion.warp(event.getEntity(), event.getRenderer().m_7200_());
        // Lost limbs are suppressed before vanilla draws the model.
        Dismemberment.hide(event.getEntity(), event.getRenderer().m_7200_(), event.getPoseStack());
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRenderLivingPost(RenderLivingEvent.Post<?, ?> event) {
        // HIGHEST priority restores the model before other Post listeners see it. MobTags then
        // draws on the restored state.
        Contortion.restore();
        Dismemberment.restore(event.getPoseStack());
        MobTags.render(event.getEntity(), event.getPoseStack(), event.getMultiBufferSource(),
                event.getPackedLight());
    }

    /** Shakes the screen before it draws. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onScreenRenderPre(ScreenEvent.Render.Pre event) {
        // The decay advances once per screen frame, before the shake is applied. The shake is
        // undone by steadyScreen at LOWEST in the Post handler, so it wraps all other listeners.
        GuiDecay.advance();
        GuiDecay.shakeScreen(event.getGuiGraphics().m_280168_());
    }

    /** Undoes the screen shake once the screen has drawn. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onScreenRenderPost(ScreenEvent.Render.Post event) {
        GuiDecay.steadyScreen(event.getGuiGraphics().m_280168_());
    }

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        // Every screen is bound. Pause screens also get a 90 by 20 button at x 4, 24 above the
        // bottom edge, that opens BrainPlacementScreen with the pause screen passed in.
        GuiDecay.bind(event.getScreen());
        if (event.getScreen() instanceof PauseScreen pause) {
            event.addListener(Button.m_253074_(
                    Component.m_237115_("psixos.brain.place.button"),
                    b -> Minecraft.m_91087_().m_91152_(new BrainPlacementScreen(pause)))
                    .m_252987_(4, pause.f_96544_ - 24, 90, 20)
                    .m_253136_());
            return;
        }
    }

    /** Alters the player model live, every frame, never baked into the entity. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
        if (event.isCanceled()) return;
        // The arm is hidden only for armless players, but restoreArm in the Post handler runs
        // every time.
        if (ArmlessRender.armless(event.getEntity())) {
            ArmlessRender.hideArm(event.getRenderer().m_7200_());
        }
        // HeadJerk uses the tick-interpolated time and is undone by HeadJerk.restore in the Post
        // handler.
        HeadJerk.applyTo(event.getEntity(), seconds + event.getPartialTick() * 0.05f);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRenderPlayerPost(RenderPlayerEvent.Post event) {
        ArmlessRender.restoreArm(event.getRenderer().m_7200_());
        HeadJerk.restore(event.getEntity());
    }

    /**
     * Everything is static, so the class is never instantiated.
     */
    private FxRenderer() {}
}
