// Stand-in for Minecraft: Uniform, only what psixos uses.
package com.mojang.blaze3d.shaders;

/** A named shader uniform whose float values are kept so callers can read them back. */
public class Uniform extends AbstractUniform {
    private final String name;
    private final float[] values;

    public Uniform(String name, int count) {
        this.name = name;
        this.values = new float[Math.max(1, count)];
    }

    public String m_85599_() { return name; } // getName

    @Override
    public void m_5985_(float value) { // set
        values[0] = value;
    }

    public float getFloat(int index) { return values[index]; }

    public void setValues(float[] from) {
        System.arraycopy(from, 0, values, 0, Math.min(from.length, values.length));
    }
}
