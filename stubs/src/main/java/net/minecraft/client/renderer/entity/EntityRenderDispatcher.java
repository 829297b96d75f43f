// Stand-in for Minecraft: EntityRenderDispatcher, only what psixos uses.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

import org.joml.Quaternionf;

/**
 * The renderer for each entity type, and one player renderer per skin model ("default", "slim").
 * Providers are registered first; {@link #createRenderers()} then builds every renderer.
 */
public class EntityRenderDispatcher {
    private final ItemRenderer itemRenderer;
    private final EntityModelSet models;
    private final Font font;
    private final Map<EntityType<?>, EntityRendererProvider<?>> providers = new LinkedHashMap<>();
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final Map<String, EntityRenderer<? extends Player>> playerRenderers = new LinkedHashMap<>();

    public EntityRenderDispatcher(ItemRenderer itemRenderer, EntityModelSet models, Font font) {
        this.itemRenderer = itemRenderer;
        this.models = models;
        this.font = font;
    }

    public <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        providers.put(type, provider);
    }

    /** Builds the vanilla renderers, then the registered ones, and the two player renderers. */
    public void createRenderers() {
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(this, itemRenderer, models, font);
        renderers.clear();
        Map<EntityType<?>, EntityRendererProvider<?>> all = EntityRenderers.vanilla();
        all.putAll(providers);
        all.forEach((type, provider) -> renderers.put(type, provider.m_174009_(context)));
        playerRenderers.clear();
        playerRenderers.put("default", new PlayerRenderer(context, false));
        playerRenderers.put("slim", new PlayerRenderer(context, true));
    }

    public Map<EntityType<?>, EntityRenderer<?>> renderers() { return renderers; }

    public Map<String, EntityRenderer<? extends Player>> playerRenderers() { return playerRenderers; }

    public EntityModelSet models() { return models; }

    /** The renderer for this entity: by skin model for client players, by type otherwise. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) { // getRenderer
        if (entity instanceof AbstractClientPlayer player) {
            EntityRenderer<? extends Player> renderer = playerRenderers.get(player.m_108564_());
            return (EntityRenderer<? super T>) (renderer != null ? renderer : playerRenderers.get("default"));
        }
        return (EntityRenderer<? super T>) renderers.get(entity.m_6095_());
    }

    /** The orientation that turns a flat quad to face the camera. */
    public Quaternionf m_253208_() { // cameraOrientation
        return new Quaternionf(Minecraft.m_91087_().f_91063_.m_109153_().m_253121_());
    }

    /** Draws an entity at the given camera-relative offset with its renderer, if it has one. */
    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yaw, float partialTick,
                                             PoseStack pose, MultiBufferSource buffers, int light) { // render
        EntityRenderer<? super E> renderer = m_114382_(entity);
        if (renderer == null) return;
        pose.m_85836_();
        pose.m_85837_(x, y, z);
        renderer.m_7392_(entity, yaw, partialTick, pose, buffers, light);
        pose.m_85849_();
    }
}
