// Stand-in for the host's rotation type (JOML's Quaternionf is not available): a unit quaternion.
package com.mojang.math;

/**
 * Immutable, unlike JOML's Quaternionf, whose operations change it in place.
 */
public final class Quaternionf {
    public final float x, y, z, w;

    public Quaternionf(float x, float y, float z, float w) {
        this.x = x; this.y = y; this.z = z; this.w = w;
    }

    /** Rotation of {@code radians} about the unit axis (ax, ay, az), right-handed. */
    public static Quaternionf axisAngle(float ax, float ay, float az, float radians) {
        float s = (float) Math.sin(radians / 2);
        return new Quaternionf(ax * s, ay * s, az * s, (float) Math.cos(radians / 2));
    }

    /** Row-major 3x3 rotation matrix. */
    public float[] toMatrix() {
        float xx = x * x, yy = y * y, zz = z * z, xy = x * y, xz = x * z, yz = y * z, wx = w * x, wy = w * y, wz = w * z;
        return new float[]{
            1 - 2 * (yy + zz), 2 * (xy - wz), 2 * (xz + wy),
            2 * (xy + wz), 1 - 2 * (xx + zz), 2 * (yz - wx),
            2 * (xz - wy), 2 * (yz + wx), 1 - 2 * (xx + yy)};
    }
}
