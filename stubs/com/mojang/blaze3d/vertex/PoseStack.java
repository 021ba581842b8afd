// Stand-in for blaze3d: a real stack of 4x4 transform matrices (nothing is drawn with them).
package com.mojang.blaze3d.vertex;

import com.mojang.math.Quaternionf;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    /** One entry: a row-major 4x4 matrix applied to column vectors (p' = M p). */
    public static final class Pose {
        private final float[] m;

        Pose(float[] m) { this.m = m; }

        /**
         * Returns a copy; the host hands out its live matrix and also keeps a normal matrix.
         */
        public float[] matrix() { return m.clone(); }

        /** this = this * r (r row-major 4x4). */
        void mul(float[] r) {
            float[] o = m.clone();
            for (int i = 0; i < 4; i++)
                for (int j = 0; j < 4; j++)
                    m[i * 4 + j] = o[i * 4] * r[j] + o[i * 4 + 1] * r[4 + j] + o[i * 4 + 2] * r[8 + j] + o[i * 4 + 3] * r[12 + j];
        }
    }

    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new Pose(new float[]{1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1}));
    }

    public void m_85836_() { stack.push(new Pose(stack.peek().m.clone())); }

    public void m_85849_() {
        // Popping the base entry means push/pop got unbalanced somewhere.
        if (stack.size() == 1) throw new IllegalStateException("PoseStack popped past its base entry");
        stack.pop();
    }

    public void m_85837_(double x, double y, double z) {
        stack.peek().mul(new float[]{1, 0, 0, (float) x, 0, 1, 0, (float) y, 0, 0, 1, (float) z, 0, 0, 0, 1});
    }

    public void m_85841_(float x, float y, float z) {
        stack.peek().mul(new float[]{x, 0, 0, 0, 0, y, 0, 0, 0, 0, z, 0, 0, 0, 0, 1});
    }

    public void m_252781_(Quaternionf q) {
        float[] r = q.toMatrix();
        stack.peek().mul(new float[]{r[0], r[1], r[2], 0, r[3], r[4], r[5], 0, r[6], r[7], r[8], 0, 0, 0, 0, 1});
    }

    public Pose last() { return stack.peek(); }
}
