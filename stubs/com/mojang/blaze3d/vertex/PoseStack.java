// Stand-in for Minecraft's PoseStack: a real stack of pose and normal matrices over JOML.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        this.poses.addLast(new Pose(new Matrix4f(), new Matrix3f()));
    }

    /** translate */
    public void m_85837_(double x, double y, double z) {
        m_252880_((float) x, (float) y, (float) z);
    }

    /** translate */
    public void m_252880_(float x, float y, float z) {
        this.poses.getLast().pose.translate(x, y, z);
    }

    /** scale: the normal matrix takes the inverse scale, as the game's does. */
    public void m_85841_(float x, float y, float z) {
        Pose pose = this.poses.getLast();
        pose.pose.scale(x, y, z);
        if (x == y && y == z) {
            if (x < 0.0F) {
                pose.normal.scale(-1.0F);
            }
            return;
        }
        float ix = 1.0F / x;
        float iy = 1.0F / y;
        float iz = 1.0F / z;
        // Exact cube root here, unlike the game, which uses a fast approximate inverse cube root,
        // so normals can differ slightly.
        float root = (float) (1.0D / Math.cbrt(ix * iy * iz));
        pose.normal.scale(root * ix, root * iy, root * iz);
    }

    /** mulPose */
    public void m_252781_(Quaternionf rotation) {
        Pose pose = this.poses.getLast();
        pose.pose.rotate(rotation);
        pose.normal.rotate(rotation);
    }

    /** pushPose */
    public void m_85836_() {
        Pose last = this.poses.getLast();
        this.poses.addLast(new Pose(new Matrix4f(last.pose), new Matrix3f(last.normal)));
    }

    /** popPose */
    public void m_85849_() {
        this.poses.removeLast();
    }

    /** last */
    public Pose m_85850_() {
        return this.poses.getLast();
    }

    /** One entry of the stack: the pose matrix and its normal matrix. */
    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        /** pose */
        public Matrix4f m_252922_() {
            return this.pose;
        }

        /** normal */
        public Matrix3f m_252943_() {
            return this.normal;
        }
    }
}
