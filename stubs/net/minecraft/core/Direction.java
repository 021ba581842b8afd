// Stand-in for the host (Minecraft 1.20.1 / Forge): the six block faces (opposites are neighbours in the order).
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    // By yaw quarter: south 0, west 90, north 180, east 270.
    private static final Direction[] BY_YAW = {SOUTH, WEST, NORTH, EAST};

    private final int dx, dy, dz;

    Direction(int dx, int dy, int dz) {
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }

    public int getStepX() { return dx; }
    public int getStepY() { return dy; }
    public int getStepZ() { return dz; }

    public Direction m_122424_() { return values()[ordinal() ^ 1]; }

    // Vertical faces have no yaw (0).
    public float m_122435_() {
        for (int i = 0; i < 4; i++) if (BY_YAW[i] == this) return i * 90f;
        return 0f;
    }

    public static Direction fromYRot(double yRot) { return BY_YAW[(int) Math.floor(yRot / 90.0 + 0.5) & 3]; }
}
