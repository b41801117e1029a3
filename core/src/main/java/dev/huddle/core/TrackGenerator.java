package dev.huddle.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.PriorityQueue;
import java.util.UUID;

/**
 * Builds a track from the terrain grid. Each preset finds a path with Dijkstra
 * over the cells the route's mode can pass, then spaces checkpoints along it.
 */
public final class TrackGenerator {

    public enum Preset {
        /** Loop around a body of water near the creator. */
        LAKE(true, true),
        /** One-way run along the longest stretch of nearby water. */
        RIVER(true, false),
        /** Longest near-straight one-way run on land. */
        SPRINT(false, false),
        /** Loop on land around the creator. */
        CIRCUIT(false, true);

        private final boolean water;
        private final boolean loop;
        Preset(boolean water, boolean loop) { this.water = water; this.loop = loop; }
        public boolean water() { return water; }
        public boolean loop() { return loop; }
    }

    /** Why no route was produced. */
    public enum Failure { NO_GROUND, NO_WATER, NO_ROOM, TOO_SHORT }

    /** Lengths and distances in blocks. */
    public record Params(double spacing, double radius, int minLength, int maxLength, int loopRadius) {}

    public record Result(Optional<Route> route, Failure failure, int length, int best, Pos near) {
        static Result fail(Failure f, int best) { return new Result(Optional.empty(), f, 0, best, null); }
    }

    // Four cardinal steps, then the four diagonals. Diagonals cost 14.
    private static final int[] DX = { 1, -1, 0, 0, 1, 1, -1, -1 };
    /**
     * Order matters: next treats d >= 4 as diagonal, and dijkstra charges 14 for those.
     */
    private static final int[] DZ = { 0, 0, 1, -1, 1, -1, 1, -1 };
    private static final int SECTORS = 8;
    /**
     * Fewer anchors than this is NO_ROOM.
     */
    private static final int MIN_ANCHORS = 4;
    /**
     * Counts only parts large enough to be pathed.
     */
    private static final int MAX_WATER_TRIES = 12;
    /** How far from the creator to look for a starting cell. */
    private static final double LAND_SEARCH = 8;

    private final TerrainGrid g;
    private final Route.Mode mode;
    private final Params p;
    /**
     * One flag per cell for the chosen mode, indexed z * size + x.
     */
    private final boolean[] ok;

    private TrackGenerator(TerrainGrid g, Route.Mode mode, Params p) {
        this.g = g;
        this.mode = mode;
        this.p = p;
        // passable reads g and mode, so it must run after they are set.
        this.ok = passable();
    }

    /** Water presets always use boats; the rest use horse if wanted, otherwise foot. */
    public static Route.Mode modeFor(Preset preset, Route.Mode wanted) {
        if (preset.water()) return Route.Mode.BOAT;
        return wanted == Route.Mode.HORSE ? Route.Mode.HORSE : Route.Mode.FOOT;
    }

    public static Result generate(TerrainGrid g, Preset preset, Route.Mode wanted,
                                  Pos creator, Params p, String name, UUID author,
                                  String authorName, int laps) {
        // Any invalid argument is reported as NO_GROUND with best 0. The negated comparisons also
        // reject NaN spacing and radius.
        if (g == null || preset == null || creator == null || !creator.finite()
                || p == null || !(p.spacing() > 0) || !(p.radius() > 0))
            return Result.fail(Failure.NO_GROUND, 0);
        TrackGenerator gen = new TrackGenerator(g, modeFor(preset, wanted), p);
        Found f = switch (preset) {
            case LAKE, RIVER -> gen.water(preset, creator);
            case SPRINT -> gen.sprint(creator);
            case CIRCUIT -> gen.circuit(creator);
        };
        // near is the foot of the reported part's cell nearest the creator. Only water failures
        // set one; the others give null.
        if (f.path == null) return new Result(Optional.empty(), f.failure, 0,
                (int) Math.round(f.best), f.at >= 0 ? gen.feet(f.at) : null);
        int[] path = f.path;
        // One-way runs drop trailing busy cells so the finish does not land on one.
        if (!preset.loop()) {
            int end = path.length;
            while (end > 1 && g.busy(path[end - 1])) end--;
            if (end < path.length) {
                path = Arrays.copyOf(path, end);
                double len = gen.length(path);
                if (len < p.minLength())
                    return Result.fail(Failure.TOO_SHORT, (int) Math.round(len));
                // Replaces f so the reported length is that of the trimmed path.
                f = new Found(path, len, null, len);
            }
        }
        // One-way runs always have one lap.
        int routeLaps = preset.loop() ? laps : 1;
        List<Pos> centers = new ArrayList<>();
        // Busy cells get no interior checkpoint; see place.
        boolean[] skip = new boolean[path.length];
        for (int k = 0; k < path.length; k++) {
            centers.add(gen.center(path[k]));
            skip[k] = g.busy(path[k]);
        }
        var cps = place(centers, skip, p.spacing(), p.radius(), preset.loop());
        // place always returns at least the finish, so get(0) exists. A loop path ends on its
        // first cell, so a first checkpoint that still overlaps the finish leaves no room.
        if (preset.loop() && cps.get(0).overlaps(cps.get(cps.size() - 1)))
            return Result.fail(Failure.NO_ROOM, (int) Math.round(f.length));
        var route = Route.of(name, author, authorName, gen.mode, routeLaps, gen.feet(path[0]), cps);
        return new Result(route, route.isEmpty() ? Failure.TOO_SHORT : null,
                (int) Math.round(f.length), (int) Math.round(f.length), null);
    }

    private record Found(int[] path, double length, Failure failure, double best, int at) {
        Found(int[] path, double length, Failure failure, double best) {
            this(path, length, failure, best, -1);
        }
        static Found fail(Failure f, double best) { return new Found(null, 0, f, best, -1); }
    }

    private interface Cells {
        boolean in(int i);
    }

    /**
     * FOOT keeps the plain kind and headroom test. BOAT and HORSE also need all eight neighbours
     * passable and within a step, so cells on the grid border never pass for them.
     */
    private boolean[] passable() {
        int n = g.cells();
        boolean[] base = new boolean[n];
        for (int i = 0; i < n; i++) base[i] = switch (mode) {
            case BOAT -> g.kind(i) == TerrainGrid.WATER;
            case HORSE -> g.kind(i) == TerrainGrid.LAND && g.headroom(i) >= 3;
            default -> g.kind(i) == TerrainGrid.LAND && g.headroom(i) >= 2;
        };
        if (mode == Route.Mode.FOOT) return base;
        // Horses and boats need all eight neighbours passable and within a step.
        boolean[] out = new boolean[n];
        int size = g.size();
        for (int i = 0; i < n; i++) {
            if (!base[i]) continue;
            int x = i % size, z = i / size;
            boolean all = true;
            for (int d = 0; d < DX.length && all; d++) {
                int nx = x + DX[d], nz = z + DZ[d];
                all = nx >= 0 && nz >= 0 && nx < size && nz < size
                        && base[nz * size + nx] && step(i, nz * size + nx);
            }
            out[i] = all;
        }
        return out;
    }

    /** Height change allowed between neighbouring cells: none for boats, one
     *  block otherwise. */
    private boolean step(int a, int b) {
        int dh = Math.abs(g.height(a) - g.height(b));
        return mode == Route.Mode.BOAT ? dh == 0 : dh <= 1;
    }

    /** Neighbour of {@code i} in direction {@code d}, or -1 if it cannot be
     *  reached. Diagonals also need both corner cells passable. */
    private int next(int i, int d) {
        int size = g.size();
        int x = i % size + DX[d], z = i / size + DZ[d];
        if (x < 0 || z < 0 || x >= size || z >= size) return -1;
        int j = z * size + x;
        if (!ok[j] || !step(i, j)) return -1;
        // Indices 4 to 7 are diagonals. a shares i's row and b shares i's column. Both must be
        // passable and within a step of both ends, so a diagonal never cuts a corner.
        if (d >= 4) {
            int a = (i / size) * size + x, b = z * size + (i % size);
            if (!ok[a] || !ok[b] || !step(i, a) || !step(i, b)
                    || !step(a, j) || !step(b, j)) return -1;
        }
        return j;
    }

    /** Dijkstra from {@code src}. Step cost plus a cost per block of height change. */
    private int[] dijkstra(int src, int[] parent) {
        return dijkstra(src, parent, -1);
    }

    /** Same, but stops as soon as {@code stop} is settled. */
    private int[] dijkstra(int src, int[] parent, int stop) {
        int n = g.cells();
        int[] dist = new int[n];
        Arrays.fill(dist, Integer.MAX_VALUE);
        if (parent != null) Arrays.fill(parent, -1);
        dist[src] = 0;
        var q = new PriorityQueue<long[]>((a, b) -> Long.compare(a[0], b[0]));
        q.add(new long[] { 0, src });
        while (!q.isEmpty()) {
            long[] top = q.poll();
            int i = (int) top[1];
            // A cell can be queued several times, so entries older than its current distance are
            // skipped.
            if (top[0] > dist[i]) continue;
            // After this break only stop's distance is final; unsettled cells hold upper bounds at
            // most.
            if (i == stop) break;
            for (int d = 0; d < DX.length; d++) {
                int j = next(i, d);
                if (j < 0) continue;
                int nd = dist[i] + (d < 4 ? 10 : 14)
                        + 10 * Math.abs(g.height(i) - g.height(j));
                if (nd < dist[j]) {
                    dist[j] = nd;
                    if (parent != null) parent[j] = i;
                    q.add(new long[] { nd, j });
                }
            }
        }
        return dist;
    }

    /**
     * Follows parent until -1 and returns cells in order from the source to target. An unreached
     * target yields just itself.
     */
    private static int[] walkBack(int[] parent, int target) {
        List<Integer> rev = new ArrayList<>();
        for (int i = target; i >= 0; i = parent[i]) rev.add(i);
        int[] path = new int[rev.size()];
        for (int k = 0; k < path.length; k++) path[k] = rev.get(path.length - 1 - k);
        return path;
    }

    /** Distance between two cells, rise included. */
    private double hop(int a, int b) {
        double dx = g.x(a) - g.x(b);
        double dz = g.z(a) - g.z(b);
        double dy = g.height(a) - g.height(b);
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /** Walked length of a path, rises included. */
    private double length(int[] path) {
        double l = 0;
        for (int k = 1; k < path.length; k++) l += hop(path[k - 1], path[k]);
        return l;
    }

    private double flat(int i, Pos at) {
        double dx = g.x(i) + 0.5 - at.x();
        double dz = g.z(i) + 0.5 - at.z();
        return Math.sqrt(dx * dx + dz * dz);
    }

    /** Nearest passable cell by horizontal distance, within {@code within}. */
    private int nearest(Pos at, double within) {
        int best = -1;
        double bestD = within;
        for (int i = 0; i < g.cells(); i++) {
            if (!ok[i]) continue;
            double d = flat(i, at);
            if (d <= bestD) {
                bestD = d;
                best = i;
            }
        }
        return best;
    }

    // --- RIVER / LAKE ------------------------------------------------------

    /** Labels connected water by flood fill, then tries the parts nearest the
     *  creator first. */
    private Found water(Preset preset, Pos creator) {
        int n = g.cells();
        int[] label = new int[n];
        Arrays.fill(label, -1);
        // per part: {cell closest to the creator, size}
        List<int[]> parts = new ArrayList<>();
        // Cells are labelled before they are queued, so each enters once and n slots suffice. tail
        // ends as the part's size.
        int[] queue = new int[n];
        for (int s = 0; s < n; s++) {
            if (!ok[s] || label[s] >= 0) continue;
            int id = parts.size(), head = 0, tail = 0, closest = s;
            label[s] = id;
            queue[tail++] = s;
            while (head < tail) {
                int i = queue[head++];
                if (flat(i, creator) < flat(closest, creator)) closest = i;
                for (int d = 0; d < DX.length; d++) {
                    int j = next(i, d);
                    if (j < 0 || label[j] >= 0) continue;
                    label[j] = id;
                    queue[tail++] = j;
                }
            }
            parts.add(new int[] { closest, tail });
        }
        if (parts.isEmpty()) return Found.fail(Failure.NO_WATER, 0);
        parts.sort((a, b) -> Double.compare(flat(a[0], creator), flat(b[0], creator)));
        double best = 0;
        int bestAt = -1;
        int tries = 0;
        for (int[] part : parts) {
            if (tries >= MAX_WATER_TRIES) break;
            // Parts too small to hold the minimum length are not pathed.
            if (part[1] * 1.5 < p.minLength()) {
                if (part[1] > best) { best = part[1]; bestAt = part[0]; }
                continue;
            }
            tries++;
            Found f = preset == Preset.RIVER
                    ? river(part[0], creator)
                    : lake(part[0], label, creator);
            if (f.path != null) return f;
            if (f.best > best) { best = f.best; bestAt = part[0]; }
        }
        // On failure, best and bestAt come from the part that came closest to the minimum.
        return new Found(null, 0, Failure.TOO_SHORT, best, bestAt);
    }

    /** Double-sweep Dijkstra for two far-apart water cells, then walks the
     *  path between them. */
    private Found river(int any, Pos creator) {
        int[] parent = new int[g.cells()];
        // Farthest by path cost, not by blocks. any is passable and has distance 0, so farthest
        // never returns -1 here.
        int a = farthest(dijkstra(any, null));
        int b = farthest(dijkstra(a, parent));
        int[] path = walkBack(parent, b);
        // Start at the end nearer the creator.
        if (flat(path[path.length - 1], creator) < flat(path[0], creator)) reverse(path);
        path = cut(path, p.maxLength());
        double len = length(path);
        return len >= p.minLength() ? new Found(path, len, null, len)
                : Found.fail(Failure.TOO_SHORT, len);
    }

    private static int farthest(int[] dist) {
        int best = -1;
        for (int i = 0; i < dist.length; i++)
            if (dist[i] != Integer.MAX_VALUE && (best < 0 || dist[i] > dist[best])) best = i;
        return best;
    }

    private static void reverse(int[] a) {
        for (int i = 0, j = a.length - 1; i < j; i++, j--) {
            int t = a[i];
            a[i] = a[j];
            a[j] = t;
        }
    }

    /** Truncates the path once its walked length exceeds {@code max}. */
    private int[] cut(int[] path, double max) {
        double l = 0;
        for (int k = 1; k < path.length; k++) {
            l += hop(path[k - 1], path[k]);
            if (l > max) return Arrays.copyOf(path, k);
        }
        return path;
    }

    /** Loop around the centroid of one water part, with one anchor per sector
     *  at a fraction of that sector's reach, capped at the loop radius. */
    private Found lake(int any, int[] label, Pos creator) {
        int id = label[any];
        double sx = 0, sz = 0;
        int count = 0;
        for (int i = 0; i < label.length; i++)
            if (label[i] == id) {
                sx += g.x(i) + 0.5;
                sz += g.z(i) + 0.5;
                count++;
            }
        // count is at least one because any carries the label. The centre's height is 0, but flat
        // and sector ignore height.
        Pos center = new Pos(sx / count, 0, sz / count);
        double[] reach = new double[SECTORS];
        for (int i = 0; i < label.length; i++) {
            if (label[i] != id) continue;
            int s = sector(i, center);
            reach[s] = Math.max(reach[s], flat(i, center));
        }
        double[] target = new double[SECTORS];
        // With reach 20 the target is 12, or 10 if loopRadius is 10. Reach under 5 gives a target
        // under 3, so that sector gets no anchor.
        for (int s = 0; s < SECTORS; s++) target[s] = Math.min(0.6 * reach[s], p.loopRadius());
        // tol 0 accepts any distance error.
        return loop(anchors(c -> label[c] == id, center, target, 0), creator);
    }

    // --- CIRCUIT -----------------------------------------------------------

    private Found circuit(Pos creator) {
        int src = nearest(creator, LAND_SEARCH);
        if (src < 0) return Found.fail(Failure.NO_GROUND, 0);
        int[] dist = dijkstra(src, null);
        double[] target = new double[SECTORS];
        Arrays.fill(target, p.loopRadius());
        // Anchors come from cells reachable from src but are centred on the creator, each within
        // half the loop radius of its target.
        return loop(anchors(i -> dist[i] != Integer.MAX_VALUE, creator, target,
                p.loopRadius() / 2.0), creator);
    }

    /** Per sector, the cell whose distance from {@code center} is closest to
     *  that sector's target (within {@code tol} if positive). Sectors with a
     *  target under 3 are skipped, and picks too close to an earlier one are
     *  dropped. */
    private List<Integer> anchors(Cells cells, Pos center, double[] target, double tol) {
        int[] pick = new int[SECTORS];
        double[] err = new double[SECTORS];
        Arrays.fill(pick, -1);
        Arrays.fill(err, Double.MAX_VALUE);
        for (int i = 0; i < g.cells(); i++) {
            if (!ok[i] || !cells.in(i)) continue;
            int s = sector(i, center);
            double e = Math.abs(flat(i, center) - target[s]);
            // Strict < keeps the first cell on a tie.
            if (target[s] >= 3 && e < err[s] && (tol <= 0 || e <= tol)) {
                err[s] = e;
                pick[s] = i;
            }
        }
        List<Integer> out = new ArrayList<>();
        for (int s = 0; s < SECTORS; s++) {
            if (pick[s] < 0) continue;
            // A pick nearer than 40% of its sector's target to any earlier pick is dropped. With
            // target 10 the gap must be at least 4.
            double min = 0.4 * target[s];
            boolean apart = true;
            for (int o : out) apart &= hop(o, pick[s]) >= min;
            if (apart) out.add(pick[s]);
        }
        return out;
    }

    private int sector(int i, Pos center) {
        double a = Math.atan2(g.z(i) + 0.5 - center.z(), g.x(i) + 0.5 - center.x());
        // atan2 gives -π to π, so sector 0 starts at -π and an angle of 0 falls in sector 4. The
        // clamp keeps exactly π inside sector 7.
        return Math.max(0, Math.min(SECTORS - 1,
                (int) Math.floor((a + Math.PI) / (2 * Math.PI) * SECTORS)));
    }

    /** Links the anchors in turn and returns to the first. An unreachable
     *  link is {@link Failure#NO_ROOM}. */
    private Found loop(List<Integer> anchors, Pos creator) {
        if (anchors.size() < MIN_ANCHORS) return Found.fail(Failure.NO_ROOM, 0);
        // Sector order, starting from the anchor nearest the creator.
        int first = 0;
        for (int k = 1; k < anchors.size(); k++)
            if (flat(anchors.get(k), creator) < flat(anchors.get(first), creator)) first = k;
        List<Integer> order = new ArrayList<>();
        // k runs to anchors.size() inclusive, so the last entry repeats the first and the path
        // closes.
        for (int k = 0; k <= anchors.size(); k++) order.add(anchors.get((first + k) % anchors.size()));

        List<Integer> all = new ArrayList<>();
        all.add(order.get(0));
        int[] parent = new int[g.cells()];
        for (int k = 1; k < order.size(); k++) {
            // Each call refills parent, so one array serves every leg.
            int[] dist = dijkstra(order.get(k - 1), parent, order.get(k));
            if (dist[order.get(k)] == Integer.MAX_VALUE)
                return Found.fail(Failure.NO_ROOM, 0);
            int[] leg = walkBack(parent, order.get(k));
            // Each leg starts where the previous one ended, so its first cell is skipped to avoid
            // a repeat.
            for (int s = 1; s < leg.length; s++) all.add(leg[s]);
        }
        int[] path = all.stream().mapToInt(Integer::intValue).toArray();
        double len = length(path);
        if (len < p.minLength()) return Found.fail(Failure.TOO_SHORT, len);
        return new Found(path, len, null, len);
    }

    // --- SPRINT ------------------------------------------------------------

    /** The reachable cell farthest in a straight line whose path is close to
     *  straight, capped at the maximum length. */
    private Found sprint(Pos creator) {
        int src = nearest(creator, LAND_SEARCH);
        if (src < 0) return Found.fail(Failure.NO_GROUND, 0);
        int[] parent = new int[g.cells()];
        int[] dist = dijkstra(src, parent);
        int best = -1;
        double bestStraight = 0, longest = 0;
        for (int i = 0; i < dist.length; i++) {
            if (dist[i] == Integer.MAX_VALUE) continue;
            // Rough path length from the cost: 10 per straight step.
            double geo = dist[i] / 10.0;
            double straight = hop(src, i);
            // longest is only reported when no cell qualifies.
            longest = Math.max(longest, Math.min(geo, p.maxLength()));
            // Cells whose straight distance is under 80% of the estimate count as too winding.
            // Among the rest, the farthest in a straight line wins.
            if (straight < 0.8 * geo || straight <= bestStraight) continue;
            bestStraight = straight;
            best = i;
        }
        if (best < 0) return Found.fail(Failure.TOO_SHORT, longest);
        int[] path = cut(walkBack(parent, best), p.maxLength());
        double len = length(path);
        return len >= p.minLength() ? new Found(path, len, null, len)
                : Found.fail(Failure.TOO_SHORT, len);
    }

    // --- PLACEMENT ---------------------------------------------------------

    private Pos feet(int i) { return new Pos(g.x(i) + 0.5, g.height(i), g.z(i) + 0.5); }
    private Pos center(int i) { return new Pos(g.x(i) + 0.5, g.height(i) + 0.5, g.z(i) + 0.5); }

    /** Spaced checkpoints along the path, with nothing skipped. */
    static List<Route.Checkpoint> place(List<Pos> path, double spacing, double radius, boolean loop) {
        return place(path, null, spacing, radius, loop);
    }

    /** Checkpoints spaced along the interior of the path, skipping cells
     *  flagged in {@code skip}, ending with a finish on the last point. A
     *  point overlapping the finish is dropped. */
    static List<Route.Checkpoint> place(List<Pos> path, boolean[] skip,
                                        double spacing, double radius, boolean loop) {
        // The step is at least two radii plus one block. Spacing 5 with radius 3 gives 7.
        double step = Math.max(spacing, 2 * radius + 1);
        List<Route.Checkpoint> out = new ArrayList<>();
        double acc = 0;
        // The first and last points never get interior checkpoints.
        for (int k = 1; k < path.size() - 1; k++) {
            acc += path.get(k - 1).dist(path.get(k));
            // acc is not reset on a skipped cell, so the checkpoint falls on the next unflagged
            // one.
            if (acc >= step && (skip == null || !skip[k])) {
                out.add(new Route.Checkpoint(path.get(k), radius));
                acc = 0;
            }
        }
        var finish = new Route.Checkpoint(path.get(path.size() - 1), radius);
        if (!out.isEmpty() && out.get(out.size() - 1).overlaps(finish)) out.remove(out.size() - 1);
        out.add(finish);
        // On a loop the finish is also the start: drop leading points that
        // overlap it.
        while (loop && out.size() > 2 && out.get(0).overlaps(finish)) out.remove(0);
        return out;
    }
}
