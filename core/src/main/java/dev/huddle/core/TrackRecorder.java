package dev.huddle.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

/**
 * A track being recorded: checkpoints in the order they were added, with a
 * guard that breaks the recording when a move is too large.
 */
public final class TrackRecorder {

    /** Result of a sample, a point or the move check. */
    public enum Outcome {
        /** Nothing changed. */
        NONE,
        /** A new point was added. */
        ADDED,
        /** The new point would overlap the last one. */
        TOO_CLOSE,
        /** The track already holds the maximum number of points. */
        FULL,
        /** The move was too large; the recording is now broken. */
        JUMP,
        /** The recording is broken or the position was invalid. */
        BROKEN
    }

    private final Route.Mode mode;
    private final Pos start;
    private final double spacing;
    private final double radius;
    /** Squared, for the jump test. */
    private final double maxJumpSq;
    private final List<Route.Checkpoint> points = new ArrayList<>();
    private Pos last;
    private boolean broken;

    /**
     * @param spacing sample spacing for {@link #sample}; 0 disables sampling
     * @param maxJump longest move between two positions before the recording
     *                breaks
     */
    public TrackRecorder(Route.Mode mode, Pos start, double spacing,
                         double radius, double maxJump) {
        this.mode = mode;
        this.start = start;
        // Radius is clamped to 1 to 16, and NaN becomes 1.
        this.radius = Math.max(Route.MIN_RADIUS, Math.min(Double.isNaN(radius) ? 1 : radius, Route.MAX_RADIUS));
        // Spacing below two radii is raised to that. A non-finite or non-positive value disables
        // sampling.
        this.spacing = Double.isFinite(spacing) && spacing > 0 ? Math.max(spacing, 2 * this.radius) : 0;
        // An invalid maxJump becomes 0, so any move at all breaks the recording.
        double jump = Double.isFinite(maxJump) && maxJump > 0 ? maxJump : 0;
        this.maxJumpSq = jump * jump;
        this.last = start;
    }

    /** Periodic position; adds a point once it is far enough from the last one. */
    public Outcome sample(Pos at) {
        // follow runs first, so every sample is jump-checked and updates last even when sampling
        // is off.
        Outcome o = follow(at);
        if (o != Outcome.NONE || spacing <= 0) return o;
        // Distance is measured from the last checkpoint, or from start before the first one.
        Pos ref = points.isEmpty() ? start : points.get(points.size() - 1).center();
        return ref.distSq(at) >= spacing * spacing ? add(at) : Outcome.NONE;
    }

    /** Adds a point where you stand. */
    public Outcome point(Pos at) {
        Outcome o = follow(at);
        return o != Outcome.NONE ? o : add(at);
    }

    /** Checks the move from the last position. An invalid position is
     *  refused; a move that is too large breaks the recording. */
    private Outcome follow(Pos at) {
        if (broken) return Outcome.BROKEN;
        // An invalid position is refused without breaking, so later positions still count.
        if (at == null || !at.finite()) {
            return Outcome.BROKEN;
        }
        if (last.distSq(at) > maxJumpSq) {
            broken = true;
            return Outcome.JUMP;
        }
        last = at;
        return Outcome.NONE;
    }

    private Outcome add(Pos at) {
        var cp = new Route.Checkpoint(at, radius);
        // Overlap is tested before the cap, so at 256 points an overlapping point still reports
        // TOO_CLOSE.
        if (!points.isEmpty() && points.get(points.size() - 1).overlaps(cp))
            return Outcome.TOO_CLOSE;
        if (points.size() >= Route.MAX_CHECKPOINTS) return Outcome.FULL;
        points.add(cp);
        return Outcome.ADDED;
    }

    /**
     * Finishes the recording with a finish checkpoint at {@code at}. Empty if
     * the recording is broken, the position is refused, or the route is
     * rejected.
     */
    public Optional<Route> save(Pos at, String name, UUID author, String authorName, int laps) {
        // A jump at the finish breaks the recording like any other jump.
        if (broken || follow(at) != Outcome.NONE) return Optional.empty();
        // Works on a copy, so points are left unchanged.
        var all = new ArrayList<>(points);
        var finish = new Route.Checkpoint(at, radius);
        // A last point overlapping the finish is replaced by it, as is the last point of a full track.
        if (!all.isEmpty() && all.get(all.size() - 1).overlaps(finish))
            all.set(all.size() - 1, finish);
        else if (all.size() < Route.MAX_CHECKPOINTS)
            all.add(finish);
        else
            all.set(all.size() - 1, finish);
        // The route starts at start, not at the first checkpoint.
        return Route.of(name, author, authorName, mode, laps, start, all);
    }

    public boolean broken() { return broken; }
    public int size() { return points.size(); }
}
