// Stand-in for Minecraft: AbstractUniform, only what psixos uses.
package com.mojang.blaze3d.shaders;

/** A uniform that ignores what it is given (what a shader hands out for a name it lacks). */
public class AbstractUniform {
    public void m_5985_(float value) {} // set
}
