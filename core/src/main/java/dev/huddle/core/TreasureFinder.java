/*
 * Picks a treasure spot on a terrain grid. The start is the walkable column whose center lies
 * nearest to `from`, within START_SEARCH blocks. A breadth-first flood fill from that column marks
 * every reachable column. LAND columns among them are then filtered by distance band, preset, busy
 * flag and avoid list, and one is drawn at random. `spread` uses the same start search and flood
 * fill, then places spots with farthest-point sampling inside a square. Each call rebuilds its own
 * walkable mask, so no state is shared between calls.
 */
package dev.huddle.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Random;

/** Picks a treasure spot on reachable ground, optionally inside a cave or on the highest point. */
public final class TreasureFinder {
    public enum Preset { CLASSIC, CAVES, PEAK }
    public enum Failure { NO_GROUND, NO_SPOT }
    /**
     * Both distances are horizontal distances from `from` and both ends are inclusive. With
     * busyIfNeeded, busy columns are used only when no non-busy candidate is left.
     */
    public record Params(int minDistance, int maxDistance, boolean busyIfNeeded) {
        public Params(int minDistance, int maxDistance) { this(minDistance, maxDistance, false); }
    }
    /**
     * A success holds a spot and a null failure; `fail` returns an empty spot with a reason.
     */
    public record Result(Optional<Pos> spot, Failure failure) { static Result fail(Failure f){return new Result(Optional.empty(),f);} }

    /**
     * Largest allowed horizontal distance from `from` to a start column's center; if no walkable
     * column is that close, the result is NO_GROUND.
     */
    private static final double START_SEARCH = 8; // blocks
    /**
     * Bounds kept candidates times players, since each placed spot rescans every kept candidate.
     */
    private static final long MAX_SPREAD_WORK = 2_000_000;
    private static final int MAX_SPREAD_PLAYERS = 1_000;
    private static final int CAVE_ROOF = 3;
    /**
     * Indices 0 to 3 are orthogonal steps and 4 to 7 are diagonal; `reach` depends on d >= 4
     * meaning diagonal.
     */
    private static final int[] DX = {1,-1,0,0,1,1,-1,-1}, DZ = {0,0,1,-1,1,-1,1,-1};

    private TreasureFinder() {}

    public static Result find(TerrainGrid g, Preset preset, Pos from, Params p, Random rnd) {
        return find(g, preset, from, p, rnd, List.of(), 0);
    }

    public static Result find(TerrainGrid g, Preset preset, Pos from, Params p, Random rnd, List<Pos> avoid, double avoidRadius) {
        if (g == null || preset == null || from == null || !from.finite())
            return Result.fail(Failure.NO_GROUND);
        int n = g.cells();
        boolean[] ok = new boolean[n];
        for (int i = 0; i < n; i++) ok[i] = walkable(g, i);

        // start spot: nearest walkable ground column to `from`
        int src = -1; double bestD = START_SEARCH;
        for (int i = 0; i < n; i++) {
            double dd = flat(g, i, from);
            // With `<=`, the later index wins a tie.
            if (ok[i] && dd <= bestD) { bestD = dd; src = i; }
        }
        if (src < 0) return Result.fail(Failure.NO_GROUND);

        // without a distance band no spot can be chosen
        if (p == null) return Result.fail(Failure.NO_SPOT);
        boolean[] reached = reach(g, ok, src);
        List<Integer> candidates = new ArrayList<>();
        List<Integer> inBases = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Only LAND columns can hold the treasure. WATER columns only carry the path.
            if (!reached[i] || g.kind(i) != TerrainGrid.LAND) continue;
            double distance = flat(g, i, from);
            if (distance < p.minDistance()) continue; // too close
            if (distance > p.maxDistance()) continue; // too far
            // NO_CAVE means the column has no cave. With a surface at 64, the cave must
            // be at 61 or lower.
            if (preset == Preset.CAVES)
                // column must have a cave at least CAVE_ROOF blocks below its surface
                if (g.cave(i) == TerrainGrid.NO_CAVE || g.cave(i) > g.height(i) - CAVE_ROOF)
                    continue;
            if (g.busy(i)) inBases.add(i); else candidates.add(i);
        }
        // Busy columns are a fallback used only when the free list is empty.
        if (candidates.isEmpty() && p.busyIfNeeded()) candidates = inBases;
        if (candidates.isEmpty()) return Result.fail(Failure.NO_SPOT);

        if (avoid != null && !avoid.isEmpty()) {
            List<Integer> fresh = new ArrayList<>(candidates);
            fresh.removeIf(candidate -> avoid.stream().anyMatch(avoidPos -> avoidPos != null && flat(g, candidate, avoidPos) <= avoidRadius));
            // The avoid filter is soft: if it would remove every candidate, the unfiltered list is
            // kept. The radius check is inclusive.
            if (!fresh.isEmpty()) candidates = fresh;
        }
        if (preset == Preset.PEAK) {
            int top = Integer.MIN_VALUE;
            for (int c : candidates) top = Math.max(top, g.height(c));
            int max = top;
            // Every column at the top height stays, so ties at the peak are still picked at
            // random.
            candidates.removeIf(candidate -> g.height(candidate) != max);
        }

        // The list is not empty here because of the empty check above and the soft avoid filter,
        // so nextInt gets a positive bound.
        int i = candidates.get((rnd == null ? new Random() : rnd).nextInt(candidates.size()));
        // CAVES puts the treasure at the cave level; other presets use the surface height.
        int y = preset == Preset.CAVES
            ? g.cave(i)
            : g.height(i);
        // Adding 0.5 to x and z centers the spot in its column.
        return new Result(Optional.of(new Pos(g.x(i) + 0.5, y, g.z(i) + 0.5)), null);
    }

    /**
     * Spread-out reachable start spots inside a square around center, chosen farthest-first.
     * When there are fewer spots than the requested count, the chosen spots are reused.
     */
    public static List<Pos> spread(TerrainGrid g, Pos from, Pos center, double half, int count, Random rnd) {
        List<Pos> out = new ArrayList<>();
        if (g == null || from == null || center == null || !from.finite() || !(half > 0) || count <= 0) return out;
        Random r = rnd == null ? new Random() : rnd;
        int n = g.cells();
        boolean[] ok = new boolean[n];
        for (int i = 0; i < n; i++) ok[i] = walkable(g, i);
        int src = -1; double bestD = START_SEARCH;
        for (int i = 0; i < n; i++) {
            double d = flat(g, i, from);
            if (ok[i] && d <= bestD) { bestD = d; src = i; }
        }
        if (src < 0) return out;
        boolean[] reached = reach(g, ok, src);
        List<Integer> candidates = new ArrayList<>();
        for (int i = 0; i < n; i++)
            if (reached[i] && g.kind(i) == TerrainGrid.LAND
                    && Math.abs(g.x(i) + 0.5 - center.x()) <= half
                    && Math.abs(g.z(i) + 0.5 - center.z()) <= half)
                candidates.add(i);
        if (candidates.isEmpty()) return out;
        // For example, count 5 with 3 candidates gives 3 players.
        int players = Math.min(Math.min(count, candidates.size()), MAX_SPREAD_PLAYERS);
        // Never fewer than players. For example, 1,000 players and 10,000 candidates give
        // max(1000, min(10000, 2000)) = 2000 kept cells.
        int cells = (int) Math.max(players, Math.min(candidates.size(), MAX_SPREAD_WORK / players));
        // Shuffling before truncating keeps a random subset rather than the first cells in grid
        // order.
        Collections.shuffle(candidates, r);
        if (candidates.size() > cells) candidates = new ArrayList<>(candidates.subList(0, cells));
        double[] nearest = new double[candidates.size()];
        Arrays.fill(nearest, Double.POSITIVE_INFINITY);
        int pick = 0; double far = -1;
        // The first spot is the candidate farthest from the center. Strict `>` keeps the earliest
        // one on ties.
        for (int c = 0; c < candidates.size(); c++) {
            int o = candidates.get(c);
            double dx = g.x(o) + 0.5 - center.x(), dz = g.z(o) + 0.5 - center.z();
            if (dx * dx + dz * dz > far) { far = dx * dx + dz * dz; pick = c; }
        }
        for (int k = 0; k < players; k++) {
            int cell = candidates.get(pick);
            out.add(new Pos(g.x(cell) + 0.5, g.height(cell), g.z(cell) + 0.5));
            int next = 0;
            for (int c = 0; c < candidates.size(); c++) {
                int o = candidates.get(c);
                double dx = g.x(o) - g.x(cell), dz = g.z(o) - g.z(cell);
                // nearest[c] is the squared distance to the closest spot placed so far. A placed
                // cell drops to 0, so it is not chosen again while unplaced cells remain.
                nearest[c] = Math.min(nearest[c], dx * dx + dz * dz);
                if (nearest[c] > nearest[next]) next = c;
            }
            pick = next;
        }
        // Spots cycle when count exceeds players. For example, with players 3 and count 5, k=3 and
        // k=4 reuse out[0] and out[1].
        for (int k = players; k < count; k++) out.add(out.get(k % players));
        return out;
    }

    /**
     * Horizontal distance from the column's center to `at`; height is ignored.
     */
    private static double flat(TerrainGrid g, int i, Pos at) {
        double dx = g.x(i) + 0.5 - at.x(), dz = g.z(i) + 0.5 - at.z();
        return Math.sqrt(dx * dx + dz * dz);
    }

    /** Cells reachable from src: walkable cells, neighbours within one step up or down, diagonals
     *  gated by their two sides so it can't squeeze through a corner. */
    private static boolean[] reach(TerrainGrid g, boolean[] ok, int src) {
        int n = g.cells(), size = g.size();
        boolean[] seen = new boolean[n];
        int[] queue = new int[n]; int head = 0, tail = 0;
        seen[src] = true; queue[tail++] = src;
        while (head < tail) {
            // Cells are laid out as i = z * size + x.
            int i = queue[head++], x = i % size, z = i / size;
            for (int d = 0; d < 8; d++) {
                int nx = x + DX[d], nz = z + DZ[d];
                if (nx < 0 || nz < 0 || nx >= size || nz >= size) continue;
                int j = nz * size + nx;
                if (seen[j] || !walk(g, ok, i, j)) continue;
                // A diagonal step also needs both orthogonal side cells to be walkable from i,
                // which blocks corner squeezes.
                if (d >= 4 && (!walk(g, ok, i, z * size + nx) || !walk(g, ok, i, nz * size + x)))
                    continue;
                seen[j] = true; queue[tail++] = j;
            }
        }
        return seen;
    }

    /** WATER is always walkable; LAND needs at least two blocks of headroom. */
    private static boolean walkable(TerrainGrid g, int i) {
        return g.kind(i) == TerrainGrid.WATER
            || (g.kind(i) == TerrainGrid.LAND && g.headroom(i) >= 2);
    }

    private static boolean walk(TerrainGrid g, boolean[] ok, int a, int b) {
        // Adjacent columns connect when the target is walkable and the heights differ by at most
        // one block.
        return ok[b] && Math.abs(g.height(a) - g.height(b)) <= 1;
    }
}
