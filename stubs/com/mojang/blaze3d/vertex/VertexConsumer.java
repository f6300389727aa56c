// Stand-in for Minecraft's VertexConsumer: the vertex-building calls, transforms done for real.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public interface VertexConsumer {
    /** vertex */
    VertexConsumer m_5483_(double x, double y, double z);

    /** color */
    VertexConsumer m_6122_(int red, int green, int blue, int alpha);

    /** uv */
    VertexConsumer m_7421_(float u, float v);

    /** overlayCoords */
    VertexConsumer m_7122_(int u, int v);

    /** uv2: the light coordinates */
    VertexConsumer m_7120_(int u, int v);

    /** normal */
    VertexConsumer m_5601_(float x, float y, float z);

    /** endVertex */
    void m_5752_();

    /** vertex, moved by the pose matrix */
    default VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
        Vector4f at = pose.transform(new Vector4f(x, y, z, 1.0F));
        return m_5483_(at.x(), at.y(), at.z());
    }

    /** color, from 0-1 floats */
    default VertexConsumer m_85950_(float red, float green, float blue, float alpha) {
        return m_6122_((int) (red * 255.0F), (int) (green * 255.0F), (int) (blue * 255.0F), (int) (alpha * 255.0F));
    }

    /** overlayCoords, packed */
    default VertexConsumer m_86008_(int packed) {
        return m_7122_(packed & 0xFFFF, packed >> 16 & 0xFFFF);
    }

    /** uv2, packed */
    default VertexConsumer m_85969_(int packed) {
        return m_7120_(packed & 0xFFFF, packed >> 16 & 0xFFFF);
    }

    /** normal, turned by the normal matrix */
    default VertexConsumer m_252939_(Matrix3f normal, float x, float y, float z) {
        Vector3f turned = normal.transform(new Vector3f(x, y, z));
        return m_5601_(turned.x(), turned.y(), turned.z());
    }
}
