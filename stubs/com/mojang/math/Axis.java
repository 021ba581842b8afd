// Stand-in for the host (Minecraft 1.20.1 / Forge): rotation axes that turn degrees into quaternions.
package com.mojang.math;

@FunctionalInterface
public interface Axis {
    Axis XP = r -> Quaternionf.axisAngle(1, 0, 0, r);
    Axis YP = r -> Quaternionf.axisAngle(0, 1, 0, r);
    Axis ZP = r -> Quaternionf.axisAngle(0, 0, 1, r);
    Axis f_252529_ = XP;
    Axis f_252436_ = YP;

    Quaternionf rotation(float radians);

    default Quaternionf m_252977_(float degrees) {
        return rotation(degrees * (float) (Math.PI / 180.0));
    }
}
