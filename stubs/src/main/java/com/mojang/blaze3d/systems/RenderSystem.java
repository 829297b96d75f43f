// Stand-in for Minecraft: RenderSystem, only what psixos uses.
package com.mojang.blaze3d.systems;

/** No GPU here: only the state psixos toggles is kept so it can be read back. */
public final class RenderSystem {
    private static final float[] SHADER_COLOR = {1f, 1f, 1f, 1f};
    private static boolean blend;
    private static boolean depthTest = true;
    private static int boundTexture;
    private static float fogStart;
    private static float fogEnd;
    private static final float[] FOG_COLOR = {0f, 0f, 0f, 1f};

    private RenderSystem() {}

    public static void enableBlend() { blend = true; }

    public static void disableBlend() { blend = false; }

    /**
     * Empty in this stub, so no blend function is recorded; Minecraft's RenderSystem sets the
     * usual source-alpha, one-minus-source-alpha blending here.
     */
    public static void defaultBlendFunc() {}

    public static void enableDepthTest() { depthTest = true; }

    public static void disableDepthTest() { depthTest = false; }

    public static void setShaderColor(float r, float g, float b, float a) {
        SHADER_COLOR[0] = r;
        SHADER_COLOR[1] = g;
        SHADER_COLOR[2] = b;
        SHADER_COLOR[3] = a;
    }

    public static float[] getShaderColor() { return SHADER_COLOR.clone(); }

    public static void setShaderFogStart(float start) { fogStart = start; }

    public static float getShaderFogStart() { return fogStart; }

    public static void setShaderFogEnd(float end) { fogEnd = end; }

    public static float getShaderFogEnd() { return fogEnd; }

    public static void setShaderFogColor(float r, float g, float b) {
        FOG_COLOR[0] = r;
        FOG_COLOR[1] = g;
        FOG_COLOR[2] = b;
    }

    public static float[] getShaderFogColor() { return FOG_COLOR.clone(); }

    public static void bindTexture(int id) { boundTexture = id; }

    public static int boundTexture() { return boundTexture; }

    public static boolean blendEnabled() { return blend; }

    public static boolean depthTestEnabled() { return depthTest; }
}
