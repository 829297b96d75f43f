// Stand-in for Minecraft: EntityModel, only what psixos uses.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.entity.Entity;

/** A model for one kind of entity: posed from the entity, then written into a buffer. */
public abstract class EntityModel<T extends Entity> {
    public float f_102608_; // attackTime
    public boolean f_102609_; // riding
    public boolean f_102610_; // young

    public abstract void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                                 float netHeadYaw, float headPitch); // setupAnim

    public abstract void m_7695_(PoseStack pose, VertexConsumer out, int light, int overlay,
                                 float r, float g, float b, float a); // renderToBuffer
}
