// Stand-in for Minecraft: VertexConsumer, only what psixos uses.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector4f;

/** Receives vertices element by element; m_5752_ closes one vertex. Nothing is drawn here. */
public interface VertexConsumer {
    VertexConsumer m_5483_(double x, double y, double z); // vertex

    void m_5752_(); // endVertex

    default VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
        Vector4f v = pose.transform(new Vector4f(x, y, z, 1f));
        return m_5483_(v.x, v.y, v.z);
    }

    default VertexConsumer m_6122_(int r, int g, int b, int a) { return this; } // color

    default VertexConsumer m_85950_(float r, float g, float b, float a) { // color
        return m_6122_((int) (r * 255f), (int) (g * 255f), (int) (b * 255f), (int) (a * 255f));
    }

    default VertexConsumer m_7421_(float u, float v) { return this; } // uv

    default VertexConsumer m_86008_(int overlay) { return this; } // overlayCoords

    default VertexConsumer m_85969_(int light) { return this; } // uv2 (light)

    default VertexConsumer m_5601_(float x, float y, float z) { return this; } // normal

    default VertexConsumer m_252939_(Matrix3f normal, float x, float y, float z) {
        return m_5601_(x, y, z);
    }
}
