/*
 * Builds one post-processing chain on demand from the psixos psychosis definition and runs it over
 * the main render target. Before each run it pushes twelve named float uniforms from an FxState
 * into every pass. acquire() creates the chain lazily and resizes it when the target's dimensions
 * change. After a failed load it returns null until invalidate() clears the broken flag.
 */
package com.ixdelin.psixos.client.fx;

import com.ixdelin.psixos.mixin.PostChainAccessor;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostPass;
import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;

/** Applies the composite post-processing chain and feeds its uniforms each frame. */
public final class PsychosisChain {

    private static final Logger LOGGER = LogUtils.getLogger();

    private static final ResourceLocation CHAIN =
            new ResourceLocation("psixos", "shaders/post/psychosis.json");

    private static PostChain chain;
    /**
     * Set after a failed load so render() stops retrying every frame. width and height cache the
     * last size applied, and -1 forces a resize.
     */
    private static boolean broken;

    private static int width = -1;
    private static int height = -1;

    /** Drop the compiled chain; it is rebuilt lazily on the next render. */
    public static void invalidate() {
        if (chain != null) {
            chain.close();
            chain = null;
        }
        broken = false;
        width = -1;
        height = -1;
    }

    /** Renders the effect chain over the current framebuffer, reading from main. */
    public static void render(float partialTick, FxState state) {
        Minecraft mc = Minecraft.m_91087_();
        PostChain active = acquire(mc);
        if (active == null) {
            return;
        }

        // Each value is written into every pass, so any pass that declares a uniform of that name
        // receives it.
        setUniform("TimeSeconds", state.time);
        setUniform("Breathe", state.breathe);
        setUniform("Roll", state.roll);
        setUniform("Warp", state.warp);
        setUniform("Chroma", state.chroma);
        setUniform("Ghost", state.ghost);
        setUniform("Smear", state.smear);
        setUniform("Vignette", state.vignette);
        setUniform("Pulse", state.pulse);
        setUniform("Desat", state.desat);
        setUniform("Grain", state.grain);
        setUniform("Rainbow", state.rainbow);

        active.m_110023_(partialTick);

        // The chain leaves another target bound; bind the main target back for writing.
        mc.m_91385_().m_83947_(false);
    }

    private static PostChain acquire(Minecraft mc) {
        if (broken) {
            return null;
        }

        RenderTarget target = mc.m_91385_();

        if (chain == null) {
            try {
                chain = new PostChain(mc.m_91097_(), mc.m_91098_(),
                        target, CHAIN);
            } catch (Exception e) {
                LOGGER.error("Шейдер психоза не загрузился, эффекты отключены", e);
                broken = true;
                return null;
            }
            // Clearing the cache makes the size check below always run on a freshly built chain.
            width = -1;
            height = -1;
        }

        if (target.f_83915_ != width || target.f_83916_ != height) {
            chain.m_110025_(target.f_83915_, target.f_83916_);
            width = target.f_83915_;
            height = target.f_83916_;
        }
        return chain;
    }

    private static void setUniform(String name, float value) {
        // The pass list comes through the mixin accessor. chain must be non-null here, which
        // render() ensures by returning early when acquire() fails.
        for (PostPass pass : ((PostChainAccessor) chain).psixos$passes()) {
            pass.m_110074_().m_108960_(name).m_5985_(value);
        }
    }

    private PsychosisChain() {
    }
}
