package dev.huddle.core;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/** Bounty hunt: one player is marked; the hunters must catch them within the time limit. If the marked
 *  player survives the limit, or every hunter leaves, the marked player wins. A catch is credited to the
 *  killing hunter, else to the last hunter who hit them within the hit window, else to a fallback hunter;
 *  when nobody can be credited the event ends without a winner. */
public final class BountyHunt {

    public enum Outcome { RUNNING, SURVIVED, CAUGHT, NO_WINNER }

    /** @param maxTicks how long the marked player must survive (from {@code start}).
     * @param campTicks continuous time in one chunk before the mark is exposed.
     * @param hitWindow ticks back to the last hunter hit that still counts for the catch.
     * @param deathExposeTicks how long after a death without a catch the mark stays exposed (0 = not at all). */
    public record Params(long maxTicks, long campTicks, long hitWindow, long deathExposeTicks) {
        /** Three-arg form: a death does not expose the mark. */
        public Params(long maxTicks, long campTicks, long hitWindow) {
            this(maxTicks, campTicks, hitWindow, 0);
        }
    }

    /** Rounding ladder over elapsed quarters of the time limit: 50, 25, 10, then 1 (exact). */
    private static final int[] ROUNDING = {50, 25, 10, 1};

    private final UUID marked;
    private final Set<UUID> hunters = new LinkedHashSet<>();
    private final long start;
    private final Params params;
    private Outcome outcome = Outcome.RUNNING;
    private UUID winner;
    /** The last hunter who hit the marked player, and when. */
    private UUID lastHitter;
    private long lastHit;
    private long chunk;
    private long chunkSince = -1;
    private long diedAt = Long.MIN_VALUE;

    public BountyHunt(UUID marked, Collection<UUID> hunters, long start, Params params) {
        this.marked = marked;
        this.hunters.addAll(hunters);
        // The marked player is never a hunter, so they can never be credited with their own catch.
        this.hunters.remove(marked);
        this.start = start;
        this.params = params;
    }

    /** Picks the marked player uniformly at random. Null when the list is null or empty. */
    public static UUID pick(List<UUID> online, Random rng) {
        if (online == null || online.isEmpty()) return null;
        return online.get(rng.nextInt(online.size()));
    }

    /** Record a hit on the marked player; only hunters count. */
    public void hit(UUID attacker, long now) {
        // Hits from non-hunters are ignored; each hunter hit replaces the previous one.
        if (hunters.contains(attacker)) { lastHitter = attacker; lastHit = now; }
    }

    /** The marked player died. {@code killer} is who dealt the blow; {@code staysIn} means they stay in
     *  the event. The catch goes to the killer if it is a hunter, else to the recent last hitter. With
     *  nobody to credit, a player who stays in is only remembered as having died (see
     *  {@link #diedRecently}); otherwise the event ends without a winner. */
    public void markedDied(UUID killer, long now, boolean staysIn) {
        // outcome(now) applies the time-out first, so a death after the limit leaves SURVIVED in
        // place.
        if (outcome(now) != Outcome.RUNNING) return;
        // A killer who is not a hunter counts as no killer. There is no fallback here, only the
        // last hitter.
        UUID w = catcher(hunters.contains(killer) ? killer : null, null, now);
        if (w == null && staysIn) { diedAt = now; return; }
        end(w == null ? Outcome.NO_WINNER : Outcome.CAUGHT, w);
    }

    /** Whether the marked player died within the last {@code deathExposeTicks}. Always false when that
     *  is 0 or no death was recorded. */
    public boolean diedRecently(long now) {
        return diedAt != Long.MIN_VALUE && now - diedAt < params.deathExposeTicks();
    }

    /** A player left. Losing the marked player counts as a catch: the recent last hitter, otherwise
     *  {@code nearestHunter}. A hunter leaving is removed; with no hunters left the marked player survives. */
    public void leave(UUID player, UUID nearestHunter, long now) {
        // The marked player leaving is handled as a catch with no killer.
        if (marked.equals(player)) caught(null, nearestHunter, now);
        else {
            hunters.remove(player);
            // Only a running event is ended, so an earlier CAUGHT or NO_WINNER stays.
            if (outcome == Outcome.RUNNING && hunters.isEmpty()) end(Outcome.SURVIVED, marked);
        }
    }

    private void caught(UUID killer, UUID fallback, long now) {
        if (outcome(now) != Outcome.RUNNING) return;
        UUID w = catcher(killer, fallback, now);
        end(w == null ? Outcome.NO_WINNER : Outcome.CAUGHT, w);
    }

    /** Who gets the catch: the killer, else the last hunter to hit the marked player inside the window,
     *  else the fallback if it is a hunter, else nobody (null). */
    private UUID catcher(UUID killer, UUID fallback, long now) {
        UUID w = killer;
        if (w == null && lastHitter != null && hunters.contains(lastHitter)
                && now - lastHit <= params.hitWindow()) w = lastHitter;
        if (w == null && hunters.contains(fallback)) w = fallback;
        return w;
    }

    private void end(Outcome o, UUID w) { outcome = o; winner = w; }

    /** The caller saw the marked player stand in this chunk. */
    public void markedAt(int chunkX, int chunkZ, long now) {
        // Packs both chunk coordinates into one long. z is masked so a negative z does not fill
        // the high half with sign bits.
        long c = ((long) chunkX << 32) | (chunkZ & 0xffffffffL);
        // chunkSince < 0 means no chunk seen yet. Entering a different chunk restarts the camping
        // timer.
        if (chunkSince < 0 || c != chunk) { chunk = c; chunkSince = now; }
    }

    /** Exposed after a recent death, or after staying in one chunk for {@code campTicks}. */
    public boolean exposed(long now) {
        return diedRecently(now) || (chunkSince >= 0 && now - chunkSince >= params.campTicks());
    }

    /** Public rounding step depending on elapsed time (exact in the last quarter). */
    public int rounding(long now) {
        long elapsed = Math.max(0, now - start);
        // Quarter index, capped at the last step: with maxTicks 1000, elapsed 600 gives 600·4/1000
        // = 2, so the step is 10. From 750 on, and past the limit, it is 1.
        int q = (int) Math.min(ROUNDING.length - 1, elapsed * ROUNDING.length / Math.max(1, params.maxTicks()));
        return ROUNDING[q];
    }

    /** Round a distance to a multiple of {@code step}, at least one step. */
    public static int round(double distance, int step) {
        int s = Math.max(1, step);
        // Never below one step: round(3, 10) rounds 0.3 down to 0 and is lifted to 10. round(26,
        // 25) gives 25.
        return (int) Math.max(s, Math.round(distance / s) * s);
    }

    /** Whether the distance is below half a rounding step; never true for a step of 1 or less. */
    public static boolean near(double distance, int step) {
        return step > 1 && distance < step / 2.0;
    }

    public Outcome outcome(long now) {
        // The time-out is applied lazily, when the outcome is asked.
        if (outcome == Outcome.RUNNING && now >= start + params.maxTicks()) end(Outcome.SURVIVED, marked);
        return outcome;
    }

    public UUID winner() { return winner; }
    public UUID marked() { return marked; }
    public boolean hunter(UUID u) { return hunters.contains(u); }
}
