// Stand-in for Minecraft: ShaderInstance, only what psixos uses.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.AbstractUniform;
import com.mojang.blaze3d.shaders.Uniform;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** A core shader: its uniforms (kept as plain values) and sampler bindings. */
public class ShaderInstance implements AutoCloseable {
    private static final AbstractUniform DUMMY = new AbstractUniform();

    private final String name;
    private final Map<String, Uniform> uniforms = new LinkedHashMap<>();
    private final Map<String, Object> samplers = new HashMap<>();
    private int applied;

    public ShaderInstance(String name, String... uniformNames) {
        this.name = name;
        for (String uniform : uniformNames) uniforms.put(uniform, new Uniform(uniform, 1));
    }

    public String m_173365_() { return name; } // getName

    /** The uniform by name, or null when this shader lacks it. */
    public Uniform m_173348_(String name) { // getUniform
        return uniforms.get(name);
    }

    /** Like getUniform, but a missing one yields a uniform that ignores what it is given. */
    public AbstractUniform m_173356_(String name) { // safeGetUniform
        Uniform uniform = uniforms.get(name);
        return uniform == null ? DUMMY : uniform;
    }

    public void m_173350_(String name, Object texture) { // setSampler
        samplers.put(name, texture);
    }

    public Object sampler(String name) { return samplers.get(name); }

    public void m_173363_() { // apply
        applied++;
    }

    public int applied() { return applied; }

    @Override
    public void close() {}
}
