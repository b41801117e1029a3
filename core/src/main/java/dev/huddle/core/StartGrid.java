package dev.huddle.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Start positions for a race: rows of riders across the lane, rolled back behind the start. Stateless.
 */
public final class StartGrid {

    /** Riders per row; the rows roll back along the approach. */
    public static final int PER_ROW = 4;

    /** Hard ceiling on the number of spots. */
    public static final int MAX = 256;

    private StartGrid() {}

    /**
     * The grid spots for {@code count} riders, index-ordered. Each row straddles the start→ahead axis,
     * alternating left and right outward, and rows step back along it by {@code spacing} (clamped to 1..8).
     */
    public static List<Pos> spots(Pos start, Pos ahead, double spacing, int count) {
        List<Pos> out = new ArrayList<>();
        // A negative count gives no spots, and a count above 256 stops at 256.
        int n = Math.min(Math.max(count, 0), MAX);
        if (start == null || !start.finite() || n == 0) return out;
        double gap = Double.isFinite(spacing) ? Math.max(1, Math.min(spacing, 8)) : 1;

        // Unit vector down the lane; without a usable direction it defaults to +Z.
        double fx = 0, fz = 1;
        if (ahead != null && ahead.finite()) {
            double dx = ahead.x() - start.x(), dz = ahead.z() - start.z();
            double len = Math.sqrt(dx * dx + dz * dz);
            // When ahead sits on start horizontally, the lane stays +Z.
            if (len > 1e-6) { fx = dx / len; fz = dz / len; }
        }
        double rx = -fz, rz = fx;               // perpendicular to the lane

        for (int i = 0; i < n; i++) {
            int row = i / PER_ROW, col = i % PER_ROW;
            // Columns 0..3 sit at -0.5, +0.5, -1.5, +1.5 times the spacing. With spacing 2 that is
            // -1, 1, -3, 3 blocks from the axis.
            double side = ((col / 2) + 0.5) * (col % 2 == 0 ? -1 : 1) * gap;
            // Row 0 is on the start line, and row k sits k spacings back.
            double back = row * gap;
            // Every spot keeps the start's height. Terrain is not consulted.
            out.add(new Pos(start.x() + rx * side - fx * back, start.y(), start.z() + rz * side - fz * back));
        }
        return out;
    }

    /** The yaw that faces {@code to} from {@code from}; 0 if the direction is undefined. */
    public static float yaw(Pos from, Pos to) {
        double dx = to.x() - from.x(), dz = to.z() - from.z();
        if (!Double.isFinite(dx) || !Double.isFinite(dz) || dx * dx + dz * dz < 1e-12) return 0;
        // Facing +Z gives 0. A target one block toward +X gives atan2(-1, 0) = -90.
        return (float) Math.toDegrees(Math.atan2(-dx, dz));
    }
}
