/*
 * Tracks one lobby through OPEN, COUNTDOWN and then STARTED or CANCELLED, driven by join, leave,
 * vote and tick calls that each take the current tick. Every public mutator except cancelByCreator
 * runs tick(now) first, so an expired deadline is applied before the request is judged. One
 * deadline field serves both timed phases: first the open window, then the countdown end. When the
 * countdown expires, the recorded votes decide the combat mode.
 */
package dev.huddle.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class Lobby {
    public enum State { OPEN, COUNTDOWN, STARTED, CANCELLED }
    public enum JoinResult { JOINED, ALREADY_IN, FULL, CLOSED }
    public enum VoteResult { COUNTED, NOT_IN_LOBBY, UNKNOWN_MODE, NOT_VOTING }
    public enum CancelReason { NOT_ENOUGH_PLAYERS, EVERYONE_LEFT, BY_CREATOR }

    private final UUID id = UUID.randomUUID();
    private final String type;
    private final UUID creator;
    private final LobbyRules rules;
    private final Set<UUID> players = new LinkedHashSet<>();
    /**
     * At most one vote per player; a repeat vote overwrites the earlier one, and leaving drops it.
     */
    private final Map<UUID, String> votes = new HashMap<>();
    private State state = State.OPEN;
    /**
     * End of the open window while OPEN, end of the countdown while COUNTDOWN.
     */
    private long deadline;
    private String combatMode;
    private CancelReason cancelReason;

    public Lobby(String type, UUID creator, LobbyRules rules, long now) {
        this.type = type;
        this.creator = creator;
        this.rules = rules;
        this.deadline = now + rules.openTicks();
        // The creator counts as a player from the start, so a new lobby is never empty.
        this.players.add(creator);
    }

    /** A join. Filling the lobby starts the countdown immediately. */
    public JoinResult join(UUID player, long now) {
        tick(now);
        // STARTED and CANCELLED lobbies refuse joins, even after a deadline has just expired
        // inside tick.
        if (state != State.OPEN && state != State.COUNTDOWN) return JoinResult.CLOSED;
        if (players.contains(player)) return JoinResult.ALREADY_IN;
        if (players.size() >= rules.maxPlayers()) return JoinResult.FULL;
        players.add(player);
        // A full lobby counts down from now rather than waiting for the open deadline; joining
        // during COUNTDOWN never restarts it.
        if (state == State.OPEN && players.size() >= rules.maxPlayers()) startCountdown(now);
        return JoinResult.JOINED;
    }

    /** A leave. Dropping a countdown below the minimum cancels; emptying the room cancels. */
    public boolean leave(UUID player, long now) {
        tick(now);
        if (state != State.OPEN && state != State.COUNTDOWN) return false;
        if (!players.remove(player)) return false;
        votes.remove(player);
        // An empty lobby cancels in any phase. Dropping below the minimum while OPEN does not
        // cancel here, because tick judges the head count at the deadline.
        if (players.isEmpty()) cancel(CancelReason.EVERYONE_LEFT);
        else if (state == State.COUNTDOWN && players.size() < rules.minPlayers())
            cancel(CancelReason.NOT_ENOUGH_PLAYERS);
        return true;
    }

    public VoteResult vote(UUID player, String mode, long now) {
        tick(now);
        if (state != State.OPEN && state != State.COUNTDOWN) return VoteResult.NOT_VOTING;
        if (!players.contains(player)) return VoteResult.NOT_IN_LOBBY;
        if (!rules.combatModes().contains(mode)) return VoteResult.UNKNOWN_MODE;
        votes.put(player, mode);
        return VoteResult.COUNTED;
    }

    public void cancelByCreator() {
        if (state == State.OPEN || state == State.COUNTDOWN) cancel(CancelReason.BY_CREATOR);
    }

    /** Advances deadlines and returns the resulting state. */
    public State tick(long now) {
        if (state == State.OPEN && now >= deadline) {
            // The countdown is measured from the old deadline, so a late tick does not lengthen
            // it. With deadline 100, countdownTicks 40 and a tick at 150, the new deadline is 140.
            if (players.size() >= rules.minPlayers()) startCountdown(deadline);
            else cancel(CancelReason.NOT_ENOUGH_PLAYERS);
        }
        // This check runs after the OPEN check so both can fire in one call; in the example above,
        // 150 >= 140 starts the game at once.
        if (state == State.COUNTDOWN && now >= deadline) {
            combatMode = countVotes();
            state = State.STARTED;
        }
        return state;
    }

    private void startCountdown(long now) {
        state = State.COUNTDOWN;
        deadline = now + rules.countdownTicks();
    }

    private void cancel(CancelReason reason) {
        state = State.CANCELLED;
        cancelReason = reason;
    }

    /** Strict plurality; a tie keeps the earlier mode in the rules' order. */
    private String countVotes() {
        // Tallies votes per mode, then walks the modes in the rules' order. A strict > means a tie
        // keeps the earlier mode: with one vote each for x and y, x wins if listed first. With no
        // votes, the result stays "any".
        Map<String, Integer> count = new HashMap<>();
        for (String mode : votes.values()) count.merge(mode, 1, Integer::sum);
        String best = LobbyRules.ANY_COMBAT;
        int bestCount = 0;
        for (String mode : rules.combatModes()) {
            int c = count.getOrDefault(mode, 0);
            if (c > bestCount) { best = mode; bestCount = c; }
        }
        return best;
    }

    /** Ticks until the current phase ends; 0 once cancelled or started. */
    public long ticksLeft(long now) {
        // Clamped at 0, since the deadline may already have passed between ticks.
        return state == State.OPEN || state == State.COUNTDOWN
                ? Math.max(0, deadline - now) : 0;
    }

    public UUID id() { return id; }
    public String type() { return type; }
    public UUID creator() { return creator; }
    public State state() { return state; }
    /**
     * Copied in join order, so later joins or leaves do not change the returned list.
     */
    public List<UUID> players() { return Collections.unmodifiableList(new ArrayList<>(players)); }
    /** Null until STARTED. */
    public String combatMode() { return combatMode; }
    /** Null unless CANCELLED. */
    public CancelReason cancelReason() { return cancelReason; }
}
