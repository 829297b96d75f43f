package com.ixdelin.psixos.client.render;

import com.ixdelin.psixos.client.fx.PlayerEcho;
import com.ixdelin.psixos.entity.DoppelgangerEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * A doppelgänger is drawn as its owner: with the owner's skin and model (wide or slim).
 */
public class DoppelgangerRenderer extends HumanoidMobRenderer<DoppelgangerEntity, PlayerModel<DoppelgangerEntity>> {

    /** Both models are built once; the one matching the owner is swapped in per frame. */
    private final PlayerModel<DoppelgangerEntity> wide;
    private final PlayerModel<DoppelgangerEntity> slim;

    public DoppelgangerRenderer(EntityRendererProvider.Context context) {
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.5f);
        // Keeps the model the base renderer was built with as the wide one, before the field
        // starts being swapped.
        this.wide = this.f_115290_;
        this.slim = new PlayerModel<>(context.m_174023_(ModelLayers.f_171166_), true);
    }

    @Override
    public void m_7392_(DoppelgangerEntity entity, float yaw, float partial, PoseStack pose,
                        MultiBufferSource buffers, int light) {
        // One model field serves every doppelgänger this renderer draws, so it is set again on
        // each call before anything writes to it.
        this.f_115290_ = "slim".equals(LimbModels.modelOf(owner(entity))) ? this.slim : this.wide;
        // The shared model is given this entity's own crouch, so none is left over from the last
        // double drawn.
        this.f_115290_.f_102817_ = entity.m_6047_();
        // Runs after the swap, so the crouch set in mirror lands on the model that will actually
        // be drawn.
        if (mine(entity)) mirror(entity);
        super.m_7392_(entity, yaw, partial, pose, buffers, light);
    }

    @Override
    public ResourceLocation m_5478_(DoppelgangerEntity entity) {
        return LimbModels.skinOf(owner(entity));
    }

    /** Prefer the entity's stated owner; without one, a doppel is taken to be the local player's. */
    @Nullable
    private static UUID owner(DoppelgangerEntity entity) {
        UUID owner = entity.ownerId();
        LocalPlayer local = net.minecraft.client.Minecraft.m_91087_().f_91074_;
        // Null only when the entity has no owner and there is no local player.
        return owner != null ? owner : local == null ? null : local.m_20148_();
    }

    private static boolean mine(DoppelgangerEntity entity) {
        var local = net.minecraft.client.Minecraft.m_91087_().f_91074_;
        // An entity without an owner resolves to the local player's id here. Every unowned double
        // therefore counts as mine and mirrors the local player.
        return local != null && local.m_20148_().equals(owner(entity));
    }

    /**
     * Copies the local player's delayed motion (crouch, arm swing, and, unless watched, head turn
     * and pitch) onto the entity before it is drawn.
     */
    private void mirror(DoppelgangerEntity entity) {
        PlayerEcho.Snapshot ghost = PlayerEcho.delayed();
        // Without a snapshot, the entity is drawn with its own pose.
        if (ghost == null) {
            return;
        }
        this.f_115290_.f_102817_ = ghost.crouching();
        entity.f_20921_ = ghost.swing();
        entity.f_20920_ = ghost.previousSwing();
        if (entity.isWatched()) {
            // A watched double keeps its own head pose.
            return;
        }
        // The head offset is added on top of the entity's own values, so the double keeps its own
        // facing and only the relative head turn is copied.
        entity.f_20886_ = entity.f_20884_ + ghost.headOffset();
        entity.f_20885_ = entity.f_20883_ + ghost.headOffset();
        // The current pitch is saved as the previous one before the new pitch is set, so this
        // frame doesn't blend from an older pitch.
        entity.f_19860_ = entity.m_146909_();
        entity.m_146926_(ghost.pitch());
    }
}
