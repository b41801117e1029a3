// Stand-in of Minecraft's net.minecraft.core.Direction, written from the mod's callers.
package net.minecraft.core;

/** The six block faces. North is -z, east is +x, up is +y. */
public enum Direction {
    DOWN("down", new Vec3i(0, -1, 0)),
    UP("up", new Vec3i(0, 1, 0)),
    NORTH("north", new Vec3i(0, 0, -1)),
    SOUTH("south", new Vec3i(0, 0, 1)),
    WEST("west", new Vec3i(-1, 0, 0)),
    EAST("east", new Vec3i(1, 0, 0));

    private final String name;
    private final Vec3i normal;

    Direction(String name, Vec3i normal) {
        this.name = name;
        this.normal = normal;
    }

    public int getStepX() { return normal.getX(); }
    public int getStepY() { return normal.getY(); }
    public int getStepZ() { return normal.getZ(); }

    /** The direction closest to a vector. */
    public static Direction getNearest(double x, double y, double z) {
        Direction best = NORTH;
        double bestDot = Double.NEGATIVE_INFINITY;
        for (Direction d : values()) {
            double dot = x * d.getStepX() + y * d.getStepY() + z * d.getStepZ();
            if (dot > bestDot) {
                bestDot = dot;
                best = d;
            }
        }
        return best;
    }

    @Override
    public String toString() {
        return name;
    }
}
