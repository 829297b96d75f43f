/*
 * Mixin accessor interface that reads the list of post-processing passes held by a PostChain, once
 * the chain is cast to it.
 */
package com.ixdelin.psixos.mixin;

import java.util.List;

import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostPass;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the passes list of a {@link net.minecraft.client.renderer.PostChain}.
 */
@Mixin(PostChain.class)
public interface PostChainAccessor {
    /**
     * Generated getter for the chain's field named in the annotation.
     */
    @Accessor("passes")
    List<PostPass> psixos$passes();
}
