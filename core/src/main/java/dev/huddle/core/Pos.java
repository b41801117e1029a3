package dev.huddle.core;

/**
 * A point in the world, in blocks. Plain data: the rules compare positions by distance only.
 */
public record Pos(double x, double y, double z) {

    /** Whether all three coordinates are finite (no NaN, no infinity). */
    public boolean finite() {
        return Double.isFinite(x) && Double.isFinite(y) && Double.isFinite(z);
    }

    /** Squared straight-line distance to {@code o}. */
    public double distSq(Pos o) {
        double dx = x - o.x, dy = y - o.y, dz = z - o.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** Straight-line distance to {@code o}. */
    public double dist(Pos o) {
        return Math.sqrt(distSq(o));
    }
}
