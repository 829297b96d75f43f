/*
 * Mixin accessor interface giving read access to a QuadrupedModel's four leg parts and its head
 * part once the model is cast to this interface; each method is a generated getter for the field
 * named in its annotation.
 */
package com.ixdelin.psixos.mixin;

import net.minecraft.client.model.QuadrupedModel;
import net.minecraft.client.model.geom.ModelPart;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the leg and head ModelParts of {@link QuadrupedModel}.
 * Accessors only.
 */
@Mixin(QuadrupedModel.class)
public interface QuadrupedModelAccessor {

    @Accessor("rightHindLeg")
    ModelPart psixos$rightHindLeg();

    @Accessor("leftHindLeg")
    ModelPart psixos$leftHindLeg();

    @Accessor("rightFrontLeg")
    ModelPart psixos$rightFrontLeg();

    @Accessor("leftFrontLeg")
    ModelPart psixos$leftFrontLeg();

    @Accessor("head")
    ModelPart psixos$head();
}
