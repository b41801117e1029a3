package dev.huddle.core;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * Best times board: the fastest five survive, one entry per player.
 */
public final class Records {

    public record Entry(UUID player, String name, double ticks) {}

    public static final int TOP = 5;

    private final List<Entry> entries = new ArrayList<>();

    /** Rank the new time holds (1-based), or 0 when it is not stored. A
     *  player's new time replaces only their own slower one. */
    public int submit(UUID player, String name, double ticks) {
        if (player == null || !Double.isFinite(ticks) || ticks < 0) return 0;
        for (Entry e : entries)
            if (e.player().equals(player) && e.ticks() <= ticks) return 0;
        entries.removeIf(e -> e.player().equals(player));
        Entry mine = new Entry(player, name == null ? "?" : name, ticks);
        entries.add(mine);
        // The sort is stable, so a tied new time ranks below the older entry.
        entries.sort(Comparator.comparingDouble(Entry::ticks));
        while (entries.size() > TOP) entries.remove(entries.size() - 1);
        int position = entries.indexOf(mine);
        // A time trimmed off the board is not found and gives 0.
        return position < 0 ? 0 : position + 1;
    }

    public List<Entry> top() { return List.copyOf(entries); }

    public static Records restore(List<Entry> saved) {
        Records r = new Records();
        if (saved != null) for (Entry e : saved)
            if (e != null) r.submit(e.player(), e.name(), e.ticks());
        return r;
    }
}
