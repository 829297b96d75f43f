// Stand-in host: one rendered frame of the client, posting the render events in the order GameRenderer.render does.
package host;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;

import org.joml.Matrix4f;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The level (camera, fog, sky, entities, stages, hands), then the HUD, then the open screen and the toasts.
 * It is drawn paused too, with the partial tick held. Nothing is really drawn; what handlers ask is recorded
 * by the stand-ins. A step that throws is logged once per kind and the frame goes on.
 */
final class Frame {
    private static final Logger LOGGER = LoggerFactory.getLogger("Render");
    /** The partial tick of the one frame drawn after each tick. */
    static final float PARTIAL = 0.5f;
    private static final float RENDER_DISTANCE = 192f;

    private final Minecraft mc;
    /** Kinds already logged in this process (a new world does not log them again). */
    private static final Set<String> LOGGED = new LinkedHashSet<>();
    private final Set<String> failures = new LinkedHashSet<>();
    private int frames;
    private GuiGraphics last;

    Frame(Minecraft mc) { this.mc = mc; }

    Set<String> failures() { return failures; }

    GuiGraphics last() { return last; }

    void draw(double mouseX, double mouseY) {
        frames++;
        Window window = mc.m_91268_();
        GuiGraphics gui = new GuiGraphics(window.m_85445_(), window.m_85446_());
        last = gui;
        if (mc.f_91073_ != null && mc.f_91074_ != null) {
            level(mc.f_91073_, mc.f_91074_);
            hud(window, gui);
        }
        Screen screen = mc.f_91080_;
        if (screen != null) {
            int mx = (int) mouseX, my = (int) mouseY;
            if (!post(new ScreenEvent.Render.Pre(screen, gui, mx, my, PARTIAL))) {
                guarded("screen render", () -> screen.m_88315_(gui, mx, my, PARTIAL));
            }
            post(new ScreenEvent.Render.Post(screen, gui, mx, my, PARTIAL));
        }
        guarded("toasts", () -> mc.m_91300_().m_280446_(gui));
    }

    private void level(ClientLevel level, LocalPlayer player) {
        GameRenderer renderer = mc.f_91063_;
        Camera camera = renderer.m_109153_();
        guarded("lightmap", () -> renderer.m_109154_().m_109881_(PARTIAL));
        camera.m_90575_(level, player, false, false, PARTIAL);
        ViewportEvent.ComputeCameraAngles angles =
                new ViewportEvent.ComputeCameraAngles(renderer, camera, PARTIAL, camera.m_90590_(), camera.m_90589_(), 0f);
        post(angles);
        camera.setAnglesInternal(angles.getYaw(), angles.getPitch());
        PoseStack pose = new PoseStack();
        pose.m_252781_(Axis.f_252403_.m_252977_(angles.getRoll()));
        pose.m_252781_(Axis.f_252529_.m_252977_(camera.m_90589_()));
        pose.m_252781_(Axis.f_252436_.m_252977_(camera.m_90590_() + 180f));
        Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(mc.f_91066_.m_231837_().m_231551_()),
                16f / 9f, 0.05f, RENDER_DISTANCE * 4f);

        ViewportEvent.ComputeFogColor colour = new ViewportEvent.ComputeFogColor(camera, PARTIAL, renderer, 0.7f, 0.8f, 1f);
        post(colour);
        RenderSystem.setShaderFogColor(colour.getRed(), colour.getGreen(), colour.getBlue());
        fog(renderer, camera, 0f);
        stage(RenderLevelStageEvent.Stage.AFTER_SKY, pose, projection, camera);
        fog(renderer, camera, RENDER_DISTANCE * 0.9f); // terrain fog: only the far edge fades
        stage(RenderLevelStageEvent.Stage.AFTER_SOLID_BLOCKS, pose, projection, camera);

        // Entities in view distance, each by its renderer at its offset from the camera; not one's own body
        // in first person.
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        for (Entity entity : level.m_104735_()) {
            if (entity.m_213877_() || entity.m_20280_(player) > RENDER_DISTANCE * RENDER_DISTANCE) continue;
            if (entity == player && !camera.m_90592_() && !player.m_5803_()) continue;
            double x = entity.m_20185_() - camera.m_90583_().f_82479_;
            double y = entity.m_20186_() - camera.m_90583_().f_82480_;
            double z = entity.m_20189_() - camera.m_90583_().f_82481_;
            guarded("entity " + entity.getClass().getSimpleName(), () -> mc.m_91290_().m_114384_(entity, x, y, z, entity.m_146908_(),
                    PARTIAL, pose, buffers, light(level, entity.m_20183_())));
        }
        buffers.m_109911_();
        stage(RenderLevelStageEvent.Stage.AFTER_ENTITIES, pose, projection, camera);
        guarded("particles", () -> mc.particleEngine.render(buffers, camera, PARTIAL));
        stage(RenderLevelStageEvent.Stage.AFTER_PARTICLES, pose, projection, camera);
        stage(RenderLevelStageEvent.Stage.AFTER_WEATHER, pose, projection, camera);
        stage(RenderLevelStageEvent.Stage.AFTER_LEVEL, pose, projection, camera);

        // The hands, first person only (not for spectators or sleepers): RenderHandEvent, then the held item if
        // no handler cancelled it.
        if (camera.m_90592_() || player.m_5833_() || player.m_5803_()) return;
        PoseStack hands = new PoseStack();
        int light = light(level, player.m_20183_());
        float swing = player.f_20920_ + (player.f_20921_ - player.f_20920_) * PARTIAL;
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack held = player.m_21120_(hand);
            boolean main = hand == InteractionHand.MAIN_HAND;
            if (post(new RenderHandEvent(hand, hands, buffers, light, PARTIAL, player.m_146909_(), main ? swing : 0f, 0f, held))
                    || held.m_41619_()) continue;
            guarded("held item", () -> mc.m_91291_().m_269128_(held, main ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                    : ItemDisplayContext.FIRST_PERSON_LEFT_HAND, light, OverlayTexture.f_118083_, hands, buffers, level, 0));
        }
        buffers.m_109911_();
    }

    /** Vanilla fog for this pass; a cancelled RenderFog applies the distances its handlers set. */
    private void fog(GameRenderer renderer, Camera camera, float near) {
        RenderSystem.setShaderFogStart(near);
        RenderSystem.setShaderFogEnd(RENDER_DISTANCE);
        ViewportEvent.RenderFog fog = new ViewportEvent.RenderFog(renderer, camera, PARTIAL, near, RENDER_DISTANCE);
        if (post(fog)) {
            RenderSystem.setShaderFogStart(fog.getNearPlaneDistance());
            RenderSystem.setShaderFogEnd(fog.getFarPlaneDistance());
        }
    }

    private void stage(RenderLevelStageEvent.Stage stage, PoseStack pose, Matrix4f projection, Camera camera) {
        post(new RenderLevelStageEvent(stage, pose, projection, frames, PARTIAL, camera));
    }

    /** The HUD, as Forge's Gui draws it: Pre (cancelling skips it all), each overlay between its Pre and Post, Post. */
    private void hud(Window window, GuiGraphics gui) {
        if (post(new RenderGuiEvent.Pre(window, gui, PARTIAL))) return;
        for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values()) {
            if (post(new RenderGuiOverlayEvent.Pre(window, gui, PARTIAL, overlay.type()))) continue;
            post(new RenderGuiOverlayEvent.Post(window, gui, PARTIAL, overlay.type()));
        }
        post(new RenderGuiEvent.Post(window, gui, PARTIAL));
    }

    private static int light(ClientLevel level, BlockPos pos) {
        return level.m_46803_(pos) << 4 | (level.m_45527_(pos) ? 15 : 0) << 20;
    }

    /** Posts on the game bus; a handler that throws is logged (once per kind) and counts as not cancelling. */
    private boolean post(Event event) {
        boolean[] cancelled = {false};
        guarded(event.getClass().getName().replaceFirst(".*\\.", ""),
                () -> cancelled[0] = MinecraftForge.EVENT_BUS.post(event));
        return cancelled[0];
    }

    private void guarded(String step, Runnable work) {
        try {
            work.run();
        } catch (RuntimeException e) {
            StackTraceElement top = e.getStackTrace().length > 0 ? e.getStackTrace()[0] : null;
            String base = step + ": " + e.getClass().getSimpleName();
            // A repeat the JIT throws without a stack trace is the failure already seen.
            if (top == null && failures.stream().anyMatch(k -> k.startsWith(base))) return;
            String kind = base + (top == null ? "" : " at " + top.getClassName() + "." + top.getMethodName());
            if (failures.add(kind) && LOGGED.add(kind)) LOGGER.error("Frame step failed (further failures of this kind are not logged): {} ({})", kind, e.getMessage());
        }
    }
}
