package dev.huddle.core;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Named cooldowns that can be saved and restored. The caller decides the key and the length in ticks;
 *  this class only tracks them and prunes them as they run out. A key holds at most one cooldown:
 *  starting it again overwrites the previous one. */
public final class Cooldowns {

    /** One live cooldown: {@code until} is the tick when it ends, {@code length} how long it lasts. */
    public record Entry(long until, long length) {}

    private final Map<String, Entry> entries = new HashMap<>();

    /** Start (or overwrite) the cooldown {@code key} for {@code length} ticks, running from {@code now}. A
     *  non-positive length clears any cooldown that was running. */
    public void start(String key, long now, long length) {
        if (length <= 0) { entries.remove(key); return; }
        // Saturating add, so a huge length cannot wrap until into a negative tick.
        entries.put(key, new Entry(saturatedAdd(now, length), length));
    }

    /** Ticks left on {@code key} as of {@code now}, or 0 when it has run out. Drops the entry the first time
     *  it is asked after expiring. A value above the recorded {@code length} can only mean the tick clock
     *  moved backwards, so it is clamped and the entry re-anchored to {@code now}. */
    public long remaining(String key, long now) {
        Entry e = entries.get(key);
        if (e == null) return 0;
        long left = e.until() - now;
        if (left <= 0) { entries.remove(key); return 0; }
        if (left > e.length()) {
            // Clock moved back: length 100 and until 1100, asked at 500, leaves 600 > 100. The
            // entry is moved to until 600 and 100 is returned.
            entries.put(key, new Entry(saturatedAdd(now, e.length()), e.length()));
            return e.length();
        }
        return left;
    }

    /** True while the cooldown is still running as of {@code now}. */
    public boolean active(String key, long now) {
        return remaining(key, now) > 0;
    }

    /** Forget every cooldown that has already run out as of {@code now}. */
    public void prune(long now) { entries.values().removeIf(e -> e.until() <= now); }

    /** A copy of the live cooldowns for persisting. */
    public Map<String, Entry> snapshot() { return Map.copyOf(entries); }

    /** Replace the live set with persisted cooldowns, skipping invalid entries. */
    public void restore(Map<String, Entry> saved) {
        entries.clear();
        saved.forEach((k, e) -> {
            // Entries with length ≤ 0 are dropped. Expired ones are kept until they are next asked
            // about or pruned.
            if (k != null && e != null && e.length() > 0) entries.put(k, e);
        });
    }

    /** A per-player key, so every player gets their own cooldown of the same {@code type}. */
    public static String playerType(UUID player, String type) { return "p:" + player + ":" + type; }

    private static long saturatedAdd(long a, long b) {
        long r = a + b;
        // Overflow only when both operands differ in sign from the result.
        return ((a ^ r) & (b ^ r)) < 0 ? Long.MAX_VALUE : r; // overflow → Long.MAX_VALUE
    }
}
