package dev.huddle.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** Last-Man-Standing: a square safe zone shrinks step by step around the center. Whoever is outside
 *  the zone for too long is eliminated. The sizes come from the caller (in blocks); after the last
 *  one, the zone stays at the smallest size.
 *
 *  The rules are deterministic; eliminations per tick are returned to the caller. */
public final class LastMan {

    /** Upper clamp for every tick duration in {@link Params}. */
    private static final long MAX_TICKS = 1L << 32;

    /** Most zone sizes kept; the smallest beyond this are dropped. */
    private static final int MAX_STAGES = 64;

    /** @param sizes half size of the square per stage in blocks; non-positive and non-finite values are
     *  dropped and the rest sorted largest first.
     *  @param holdTicks how long each size holds still.
     *  @param shrinkTicks how long the transition to the next size takes.
     *  @param outsideTicks how long someone may be outside the zone before elimination.
     *  @param finalTicks how long the last size holds before the event ends.
     */
    public record Params(List<Double> sizes, long holdTicks, long shrinkTicks, long outsideTicks,
                         long finalTicks) {
        public Params {
            List<Double> ok = new ArrayList<>();
            for (Double s : sizes) if (s != null && Double.isFinite(s) && s > 0) ok.add(s);
            // Largest first, so the zone never grows between stages. Duplicate sizes are kept and
            // give a stage with no change.
            ok.sort((a, b) -> Double.compare(b, a));
            // Keeps the 64 largest sizes.
            if (ok.size() > MAX_STAGES) ok = new ArrayList<>(ok.subList(0, MAX_STAGES));
            if (ok.isEmpty()) throw new IllegalArgumentException("the zone needs at least one positive size");
            sizes = List.copyOf(ok);
            // The 2^32 cap keeps stageTicks × stages far inside long range.
            holdTicks = Math.max(0, Math.min(MAX_TICKS, holdTicks));
            shrinkTicks = Math.max(0, Math.min(MAX_TICKS, shrinkTicks));
            outsideTicks = Math.max(0, Math.min(MAX_TICKS, outsideTicks));
            finalTicks = Math.max(0, Math.min(MAX_TICKS, finalTicks));
        }
    }

    private final Pos center;
    private final Set<UUID> alive = new LinkedHashSet<>();
    private final Map<UUID, Long> outsideSince = new HashMap<>();
    private final long start;
    private final Params params;
    /** Whether at least two players started; only then can there be a winner. */
    private final boolean contest;

    public LastMan(Pos center, Collection<UUID> participants, long start, Params params) {
        this.center = center;
        this.alive.addAll(participants);
        // Fixed at the start: a game that began with one player never has a winner, even though
        // players leave later.
        this.contest = alive.size() >= 2;
        this.start = start;
        this.params = params;
    }

    private long stageTicks() {
        return params.holdTicks() + params.shrinkTicks();
    }

    /** When the last stage starts. From then on, the zone is at the smallest size. */
    private long lastStageTick() {
        // Example: 3 sizes, hold 100, shrink 50 gives a last stage at start+300 and an end at
        // start+300+finalTicks.
        return start + stageTicks() * (params.sizes().size() - 1);
    }

    /** When the event ends at the latest. */
    public long endTick() {
        return lastStageTick() + params.finalTicks();
    }

    /** Half the zone size in blocks at this tick. */
    public double halfSize(long now) {
        List<Double> sizes = params.sizes();
        long t = Math.max(0, now - start);
        long each = stageTicks();
        // With zero-length stages the zone is at the smallest size right away.
        int stage = each == 0 ? sizes.size() - 1 : (int) Math.min(sizes.size() - 1, t / each);
        if (stage >= sizes.size() - 1) return sizes.get(sizes.size() - 1);
        long into = t - stage * each;
        if (into < params.holdTicks()) return sizes.get(stage);
        double f = (double) (into - params.holdTicks()) / Math.max(1, params.shrinkTicks());
        // Linear shrink: 50 to 30 with hold 100 and shrink 50, at into 125, gives f 0.5 and a half
        // size of 40.
        return sizes.get(stage) + (sizes.get(stage + 1) - sizes.get(stage)) * f;
    }

    /** True while the zone is getting smaller. */
    public boolean shrinking(long now) {
        // False during holds and in the last stage, where the size stays still.
        return halfSize(now) > halfSize(now + 1);
    }

    /** The tick of the next phase change: the start before it, the end of the current hold or
     *  transition, or the end tick once the last stage is reached. */
    public long nextChange(long now) {
        if (now < start) return start;
        // Also covers a stageTicks of 0, where lastStageTick equals start, so the modulo below
        // never divides by zero.
        if (now >= lastStageTick()) return endTick();
        long into = (now - start) % stageTicks();
        long stageStart = now - into;
        return into < params.holdTicks() ? stageStart + params.holdTicks() : stageStart + stageTicks();
    }

    public boolean inside(Pos p, long now) {
        double h = halfSize(now);
        // Only x and z are checked and the border counts as inside. A null position is outside.
        return p != null && Math.abs(p.x() - center.x()) <= h && Math.abs(p.z() - center.z()) <= h;
    }

    /** One tick. {@code positions} maps player → current position.
     *  Returns those who were eliminated this tick (already removed from alive). */
    public List<UUID> tick(Map<UUID, Pos> positions, long now) {
        List<UUID> eliminated = new ArrayList<>();
        if (over(now)) return eliminated; // a finished game eliminates nobody anymore
        // Iterates over a copy because eliminate() removes from alive.
        for (UUID id : List.copyOf(alive)) {
            // A missing entry neither resets nor advances the outside timer. An entry mapped to
            // null counts as outside.
            if (!positions.containsKey(id)) continue; // players without an entry are skipped
            if (inside(positions.get(id), now)) {
                outsideSince.remove(id);
                continue;
            }
            // The timer starts on the first tick seen outside; with outsideTicks 0 that same tick
            // eliminates.
            long since = outsideSince.computeIfAbsent(id, k -> now);
            if (now - since >= params.outsideTicks()) {
                eliminated.add(id);
                eliminate(id);
            }
        }
        return eliminated;
    }

    /** Ticks left until this player is eliminated if they stay outside; 0 if the time is up,
     *  -1 if they are not being tracked as outside. */
    public long outsideLeft(UUID id, long now) {
        Long since = outsideSince.get(id);
        if (since == null) return -1;
        // Example: outside since 200, outsideTicks 60, at tick 230 gives 30.
        return Math.max(0, since + params.outsideTicks() - now);
    }

    public void eliminate(UUID id) {
        alive.remove(id);
        outsideSince.remove(id);
    }

    public Set<UUID> alive() {
        return Set.copyOf(alive);
    }

    /** The winner, if any: only in a real contest with a single player left. */
    public UUID winner() {
        return contest && alive.size() == 1 ? alive.iterator().next() : null;
    }

    public Pos center() {
        return center;
    }

    /** True when one (or, without a contest, no) player is left, or the end tick is reached. */
    public boolean over(long now) {
        // Without a contest the game runs until nobody is left or the end tick.
        return alive.size() <= (contest ? 1 : 0) || now >= endTick();
    }
}
