// Stand-in for Minecraft: EntityRenderer, only what psixos uses.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/** Draws one kind of entity. The base draws only the name tag, when the renderer shows one. */
public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher f_114476_; // entityRenderDispatcher
    private final Font font;
    protected float f_114477_; // shadowRadius
    protected float f_114478_ = 1f; // shadowStrength

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.f_114476_ = context.m_174022_();
        this.font = context.m_174028_();
    }

    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers,
                        int light) { // render
        if (m_6512_(entity)) m_7649_(entity, entity.m_7755_(), pose, buffers, light);
    }

    /** Whether the name tag is drawn; no tags unless a renderer says so. */
    protected boolean m_6512_(T entity) { // shouldShowName
        return false;
    }

    /** The name floating above the entity, turned to face the camera. */
    protected void m_7649_(T entity, Component name, PoseStack pose, MultiBufferSource buffers, int light) { // renderNameTag
        pose.m_85836_();
        pose.m_252880_(0f, entity.m_20206_() + 0.5f, 0f);
        pose.m_252781_(f_114476_.m_253208_());
        pose.m_85841_(-0.025f, -0.025f, 0.025f);
        font.m_272077_(name, -font.m_92852_(name) / 2f, 0f, 0x20FFFFFF, false, pose.m_85850_().m_252922_(),
                buffers, Font.DisplayMode.SEE_THROUGH, 0x40000000, light);
        pose.m_85849_();
    }

    public abstract ResourceLocation m_5478_(T entity); // getTextureLocation

    public Font m_114481_() { return font; } // getFont

    public float shadowRadius() { return f_114477_; }

    public float shadowStrength() { return f_114478_; }
}
