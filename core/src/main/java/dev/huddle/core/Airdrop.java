package dev.huddle.core;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** An airdrop that falls from the sky, lands, and can then be claimed. Pure logic: the caller
 *  supplies where everyone stands and who was hurt.
 *
 *  <p>Claiming: standing alone within the crate's reach builds a "held" count toward
 *  {@code openTicks}; reaching it makes that player the winner. Two or more in reach stall the
 *  count, and the holder leaving reach or taking damage loses the claim with the count reset.
 *  Nobody in reach just lets the clock run. */
public final class Airdrop {

    /** Timing and reach for one airdrop.
     *  @param fallTicks how long the crate takes to reach the ground.
     *  @param dropHeight how high above the ground the crate starts.
     *  @param openTicks ticks a player must hold the crate to claim it.
     *  @param maxTicks ticks after landing before the event times out.
     *  @param reach distance from the crate that counts as holding it. */
    public record Params(long fallTicks, double dropHeight, long openTicks, long maxTicks, double reach) {}

    private final Pos landing;
    private final Set<UUID> players = new LinkedHashSet<>();
    private final long start;
    private final Params params;

    private UUID holder;
    private long held;
    private UUID winner;

    public Airdrop(Pos landing, Collection<UUID> participants, long start, Params params) {
        this.landing = landing;
        this.players.addAll(participants);
        this.start = start;
        this.params = params;
    }

    private long landTick() {
        return start + params.fallTicks();
    }

    /** Where the crate is at {@code now} while it falls; the landing point once it has landed. */
    public Pos position(long now) {
        // Fraction of the fall still to go, clamped to [0, 1]: with fallTicks 100, tick start+25
        // gives 0.75, so the crate sits at 0.75 × dropHeight. Before the start it stays at the
        // top, after landing at the ground. The max(1) keeps a fallTicks of 0 from dividing by
        // zero.
        double left = Math.max(0.0, Math.min(1.0, (double) (landTick() - now) / Math.max(1L, params.fallTicks())));
        return new Pos(landing.x(), landing.y() + params.dropHeight() * left, landing.z());
    }

    public boolean landed(long now) {
        return now >= landTick();
    }

    /** One tick. {@code positions} holds each candidate's position; {@code damaged} the ones hurt this
     *  tick. Nothing happens before landing or after the event is over. */
    public void tick(Map<UUID, Pos> positions, Set<UUID> damaged, long now) {
        if (!landed(now) || over(now)) return;
        // Reach is measured from half a block above the landing point.
        Pos center = new Pos(landing.x(), landing.y() + 0.5, landing.z());
        double r2 = params.reach() * params.reach();
        UUID only = null;
        int near = 0;
        for (Map.Entry<UUID, Pos> e : positions.entrySet()) {
            // Only players still in the event with a non-null position count. The last one found
            // is kept in only, which is meaningful just when near is 1.
            if (players.contains(e.getKey()) && e.getValue() != null && e.getValue().distSq(center) <= r2) {
                near++;
                only = e.getKey();
            }
        }
        // A holder who left through leave() or has no position counts as out of reach.
        boolean holderInReach = holder != null && positions.get(holder) != null && players.contains(holder)
                && positions.get(holder).distSq(center) <= r2;
        // Losing it — moving out of reach or taking damage — resets the capture.
        if (holder != null && (!holderInReach || damaged.contains(holder))) {
            holder = null;
            held = 0;
        }
        // Uncontested and unhurt: the lone player builds the claim. Anyone else waits.
        if (near == 1 && !damaged.contains(only)) {
            holder = only;
            held += 1;
            // Once a winner is set, over() is true and later ticks do nothing.
            if (held >= params.openTicks()) winner = holder;
        }
    }

    public UUID holder() {
        return holder;
    }

    /** How far along the current claim is, 1 or more once it is complete. */
    public double progress() {
        // max(1) keeps an openTicks of 0 from dividing by zero.
        return (double) held / Math.max(1L, params.openTicks());
    }

    /** A player left: they can no longer claim it. */
    public void leave(UUID player) {
        players.remove(player);
    }

    public UUID winner() {
        return winner;
    }

    public Pos landing() {
        return landing;
    }

    /** Claimed, no players left, or timed out after landing. */
    public boolean over(long now) {
        return winner != null || players.isEmpty() || now >= landTick() + params.maxTicks();
    }
}
