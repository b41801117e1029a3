package dev.huddle.core;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** Anti-abuse for rewards: counts how many recent recorded windows share most of their identities
 *  with the current one. The required share is configurable (75% when the value is not finite).
 *  An account is identified by its UUID, or optionally by its IP. */
public final class AntiAbuse {

    private final boolean groupByIp;
    private final long window;
    private final double overlap;
    private final int maxHistory;

    /** One recorded window: when it happened and who took part. Identities are prefixed strings so
     *  UUIDs never collide with IPs: "id:<uuid>" = same account, "ip:<addr>" = same network. */
    public record Past(long time, Set<String> identities) {}

    private final Deque<Past> history = new ArrayDeque<>();

    public AntiAbuse(boolean groupByIp, long window, double overlap, int maxHistory) {
        this.groupByIp = groupByIp;
        // A window of 0 makes prune drop every entry, including one recorded this same tick, so
        // repeats is always 0.
        this.window = Math.max(0, window);
        // Clamped into [0.01, 1]; a non-finite value would make the >= test below never pass, so it falls back to 0.75.
        this.overlap = Double.isFinite(overlap) ? Math.max(0.01, Math.min(overlap, 1.0)) : 0.75;
        this.maxHistory = Math.max(1, maxHistory);
    }

    /** The identity set for the given players: an "ip:" entry when grouping is on and the IP is known,
     *  otherwise an "id:" entry. {@code ips} maps player → IP (may be null). */
    public Set<String> identities(Map<UUID, String> ips) {
        Set<String> out = new HashSet<>();
        ips.forEach((player, ip) -> {
            // With grouping on, players sharing an IP collapse into one entry, so the set can be
            // smaller than the map.
            out.add(groupByIp && ip != null && !ip.isBlank() ? "ip:" + ip : "id:" + player);
        });
        return out;
    }

    /** How many of the recent windows overlap this one by at least the configured share of the
     *  larger set. Meant to be called before {@link #record}. */
    public int repeats(Set<String> thisWindow, long now) {
        prune(now);
        if (thisWindow.isEmpty()) return 0;
        int n = 0;
        for (Past p : history) {
            int shared = 0;
            for (String id : thisWindow) if (p.identities().contains(id)) shared++;
            // The share is taken of the larger set. With overlap 0.75 and sets of 4 and 3,
            // ceil(3.0) = 3 shared identities are needed, so a small subset does not match a big
            // window.
            if (shared >= Math.ceil(overlap * Math.max(thisWindow.size(), p.identities().size()))) n++;
        }
        return n;
    }

    /** Reward factor for a number of repeats: 1 / (1 + repeats). */
    public static double repeatFactor(int repeats) {
        return 1.0 / (1 + Math.max(0, repeats));
    }

    /** Record this window, dropping the oldest beyond {@code maxHistory}. */
    public void record(Set<String> thisWindow, long now) {
        prune(now);
        // Stored as a copy, so later changes to the caller's set do not alter the history.
        history.addLast(new Past(now, Set.copyOf(thisWindow)));
        while (history.size() > maxHistory) history.removeFirst();
    }

    private void prune(long now) {
        // Drops entries older than the window, and entries from the future (clock went back).
        history.removeIf(p -> now - p.time() >= window || p.time() > now);
    }
}
