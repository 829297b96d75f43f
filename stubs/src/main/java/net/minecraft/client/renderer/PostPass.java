// Stand-in for Minecraft: PostPass, only what psixos uses.
package net.minecraft.client.renderer;

import java.io.IOException;

import net.minecraft.server.packs.resources.ResourceManager;

/** One pass of a post chain: a program reading one target and writing another. */
public class PostPass implements AutoCloseable {
    private final EffectInstance effect;
    public final String inTarget;
    public final String outTarget;
    private int processed;

    public PostPass(ResourceManager resources, String name, String inTarget, String outTarget) throws IOException {
        this.effect = new EffectInstance(resources, name);
        this.inTarget = inTarget;
        this.outTarget = outTarget;
    }

    public EffectInstance m_110074_() { return effect; } // getEffect

    public void m_110065_(float partialTick) { processed++; } // process

    public int processed() { return processed; }

    @Override
    public void close() {
        effect.close();
    }
}
