package dev.huddle.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * A player-built race course: a start position and a chain of checkpoints ridden in order, for one or more
 * laps. Routes are plain data built through a {@link #of validating factory}.
 *
 * <p>Everything is clamped to fixed bounds here. A route left with no checkpoints at all is refused.
 */
public final class Route {

    /** The ways a route may be ridden. */
    public enum Mode { FOOT, HORSE, BOAT, ELYTRA }

    /** Hard ceilings applied by {@link #of}. */
    public static final int MAX_CHECKPOINTS = 256;
    public static final int MAX_LAPS = 20;
    public static final double MIN_RADIUS = 1.0;
    public static final double MAX_RADIUS = 16.0;
    /** Longest route name. */
    public static final int MAX_NAME = 32;

    /** One checkpoint the rider has to pass through: a sphere around {@code center}. */
    public record Checkpoint(Pos center, double radius) {
        /** Whether the spheres of two checkpoints intersect. */
        public boolean overlaps(Checkpoint o) {
            // Strict comparison, so spheres that only touch do not overlap.
            double r = radius + o.radius;
            return center.distSq(o.center) < r * r;
        }

        /**
         * FIRST parameter in [0,1] at which segment {@code a→b} enters this checkpoint's sense sphere, or
         * -1 if it doesn't reach it. A point already inside reports 0.
         */
        public double entry(Pos a, Pos b) {
            double fx = a.x() - center.x(), fy = a.y() - center.y(), fz = a.z() - center.z();
            double c = fx * fx + fy * fy + fz * fz - radius * radius;
            // Being on the surface counts as inside, so a segment starting on it reports 0.
            if (c <= 0) return 0;                        // already inside the sense sphere
            double dx = b.x() - a.x(), dy = b.y() - a.y(), dz = b.z() - a.z();
            double qa = dx * dx + dy * dy + dz * dz;
            if (qa == 0) return -1;                      // stationary and outside: never reaches it
            double qb = 2 * (fx * dx + fy * dy + fz * dz);
            double disc = qb * qb - 4 * qa * c;
            if (disc < 0) return -1;                     // moves past the sphere without touching it
            // The nearer root of |a + t(b-a) - center|² = radius². For center (0,0,0), radius 1, a
            // (-3,0,0), b (1,0,0): c = 8, qa = 16, qb = -24, disc = 64, t = (24 - 8) / 32 = 0.5,
            // the point (-1,0,0).
            double t = (-qb - Math.sqrt(disc)) / (2 * qa); // first of the two crossings
            // Since a is outside, t < 0 means the sphere lies behind a, and t > 1 means b stops
            // short of it.
            return (t >= 0 && t <= 1) ? t : -1;
        }
    }

    /** Storage-safe route names: lowercase letters, digits and {@code _ . + -}, 1 to 32 characters. */
    private static final Pattern NAME = Pattern.compile("[a-z0-9_.+-]{1,32}");

    private final String name;
    private final UUID author;
    private final String authorName;
    private final Mode mode;
    private final int laps;
    private final Pos start;
    private final List<Checkpoint> checkpoints;

    private Route(String name, UUID author, String authorName, Mode mode, int laps, Pos start, List<Checkpoint> cps) {
        this.name = name;
        this.author = author;
        this.authorName = authorName;
        this.mode = mode;
        this.laps = laps;
        this.start = start;
        this.checkpoints = cps;
    }

    /**
     * A validated route, or empty if it can’t be run: a bad name or mode, a non-finite start, or no
     * surviving (finite, clamped, non-overlapping) checkpoints. Laps drop to one when fewer than two
     * checkpoints remain after trimming the lap seam.
     */
    public static Optional<Route> of(String name, UUID author, String authorName, Mode mode, int laps,
                                     Pos start, List<Checkpoint> checkpoints) {
        String n = cleanName(name);
        if (n == null || mode == null || start == null || !start.finite() || checkpoints == null) {
            return Optional.empty();
        }
        // Clamp radii; drop invalid checkpoints and any that overlap the one before.
        List<Checkpoint> clean = new ArrayList<>();
        for (Checkpoint c : checkpoints) {
            // The cap counts kept checkpoints; input after the 256th survivor is ignored unread.
            if (clean.size() >= MAX_CHECKPOINTS) break;
            // Only NaN radii are dropped; infinite ones clamp to 1 or 16 on the next line.
            if (c == null || c.center() == null || !c.center().finite() || Double.isNaN(c.radius())) continue;
            Checkpoint fixed = new Checkpoint(c.center(), Math.max(MIN_RADIUS, Math.min(c.radius(), MAX_RADIUS)));
            // Only the last kept checkpoint is compared, so two that are not adjacent may still
            // overlap.
            if (!clean.isEmpty() && clean.get(clean.size() - 1).overlaps(fixed)) continue;
            clean.add(fixed);
        }
        // Zero or negative laps become one lap.
        int clampedLaps = Math.max(1, Math.min(laps, MAX_LAPS));
        if (clampedLaps > 1) {
            // A lap becomes back-to-back triggers unless the last checkpoint stands clear of the first.
            while (clean.size() > 1 && clean.get(clean.size() - 1).overlaps(clean.get(0))) {
                clean.remove(clean.size() - 1);
            }
            if (clean.size() < 2) clampedLaps = 1;
        }
        // Reached only when no input checkpoint survived validation.
        if (clean.isEmpty()) return Optional.empty();
        String who = (authorName == null || authorName.isBlank()) ? "?" : authorName.strip();
        if (who.length() > 64) who = who.substring(0, 64);
        // The list is unmodifiable, so checkpoints() can hand it out as is.
        return Optional.of(new Route(n, author, who, mode, clampedLaps, start, List.copyOf(clean)));
    }

    /** The cleaned name, or null if it isn't storage-safe. Lowercased: {@code Train} and {@code train} are one. */
    public static String cleanName(String raw) {
        if (raw == null) return null;
        // Locale.ROOT keeps lowercasing independent of the default locale, so the same name always
        // maps to the same key.
        String s = raw.strip().toLowerCase(Locale.ROOT);
        return NAME.matcher(s).matches() ? s : null;
    }

    /** A mode by name, tolerant of case. Empty for anything that isn't {@link Mode#values()}. */
    public static Optional<Mode> parseMode(String raw) {
        if (raw == null) return Optional.empty();
        try {
            return Optional.of(Mode.valueOf(raw.strip().toUpperCase(Locale.ROOT)));
        } catch (IllegalArgumentException e) {
            return Optional.empty();
        }
    }

    public String name() { return name; }
    public UUID author() { return author; }
    /** The author's display name, at most 64 characters, {@code "?"} when none was given. */
    public String authorName() { return authorName; }
    public Mode mode() { return mode; }
    public int laps() { return laps; }
    public Pos start() { return start; }
    public List<Checkpoint> checkpoints() { return checkpoints; }

    /** Checkpoints passed in a full race: every checkpoint, every lap. */
    public int pointsPerRace() { return checkpoints.size() * laps; }
}
