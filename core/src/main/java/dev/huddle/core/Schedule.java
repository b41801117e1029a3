package dev.huddle.core;

import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.List;
import java.util.Set;

/**
 * Time-based multipliers. A window is a time of day, a set of weekdays, and a multiplier; overlapping
 * windows pay their strongest (multipliers never stack). Times are whatever the given clock reads.
 */
public final class Schedule {

    /** A sanity ceiling for a window's multiplier. */
    static final double MAX_MULTIPLIER = 10;

    /** One window. A window that ends before it starts wraps midnight — {@code FRI 22:00-02:00} runs Fri and Sat small hours. */
    public record Window(Set<DayOfWeek> days, LocalTime from, LocalTime to, double multiplier) {

        public Window {
            days = days == null ? Set.of() : Set.copyOf(days);
            // A non-finite multiplier becomes 1. Others are clamped to 0..10, so a window can zero
            // the rate.
            multiplier = Double.isFinite(multiplier) ? Math.max(0, Math.min(multiplier, MAX_MULTIPLIER)) : 1;
        }

        boolean covers(LocalDateTime t) {
            // Equal ends mean an empty window, not a full day.
            if (from == null || to == null || from.equals(to)) return false; // a zero-length window covers nothing
            LocalTime now = t.toLocalTime();
            if (from.isBefore(to)) {
                return days.contains(t.getDayOfWeek()) && !now.isBefore(from) && now.isBefore(to);
            }
            // Wrapping: the evening part belongs to today's name, the small-hours part to yesterday's.
            if (!now.isBefore(from)) return days.contains(t.getDayOfWeek());
            // minus(1) wraps Monday back to Sunday. For FRI 22:00-02:00, Saturday 01:00 checks
            // Friday and matches.
            return now.isBefore(to) && days.contains(t.getDayOfWeek().minus(1));
        }
    }

    private final List<Window> windows;

    public Schedule(List<Window> windows) {
        this.windows = windows == null ? List.of() : List.copyOf(windows);
    }

    /** The multiplier in force at {@code t}: the strongest window covering it, or {@code 1} if none does. */
    public double multiplier(LocalDateTime t) {
        // Starting below zero lets a covering window with multiplier 0 win over the default of 1.
        double best = -1;
        for (Window w : windows) {
            if (w.covers(t)) best = Math.max(best, w.multiplier());
        }
        return best < 0 ? 1 : best;
    }
}
