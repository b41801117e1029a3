package dev.huddle.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A stake pot that settles once: either everything to a winner or every
 * stake back to its owner. Forfeited players cannot win it.
 */
public final class Pot<T> {

    public enum State { COLLECTING, SETTLED }

    /**
     * Insertion order makes deliveries follow deposit order.
     */
    private final Map<UUID, T> stakes = new LinkedHashMap<>();
    private final List<UUID> forfeited = new ArrayList<>();
    private State state = State.COLLECTING;

    /** True when the stake is in; false after payout, for a null stake or a repeat player. */
    public boolean deposit(UUID player, T stake) {
        if (state != State.COLLECTING || stake == null || stakes.containsKey(player)) return false;
        stakes.put(player, stake);
        return true;
    }

    /** Forfeit a collecting player; they can no longer win the pot. Idempotent. */
    public void forfeit(UUID player) {
        if (state != State.COLLECTING || !stakes.containsKey(player) || forfeited.contains(player)) return;
        forfeited.add(player);
    }

    /**
     * The whole pot to the winner, once. A null or forfeited winner takes nothing.
     */
    public List<Delivery<T>> settleWinner(UUID winner) {
        // A refused winner leaves the pot COLLECTING, so a refund can still follow.
        if (winner == null || forfeited.contains(winner)) return List.of();
        return settle(winner);
    }

    /** Every stake back to its player, once. */
    public List<Delivery<T>> refundAll() {
        return settle(null);
    }

    private List<Delivery<T>> settle(UUID winner) {
        if (state != State.COLLECTING) return List.of();
        state = State.SETTLED;
        List<Delivery<T>> out = new ArrayList<>();
        // The winner gets one delivery per stake, forfeited stakes included, not one merged
        // delivery.
        stakes.forEach((to, stake) -> out.add(new Delivery<>(winner == null ? to : winner, stake)));
        // Emptied on settlement, so a second settle call returns nothing.
        stakes.clear();
        forfeited.clear();
        return out;
    }

    public State state() { return state; }

    public boolean hasStake(UUID player) { return stakes.containsKey(player); }

    public boolean forfeitedBy(UUID player) { return forfeited.contains(player); }

    public int size() { return stakes.size(); }

    public Map<UUID, T> stakes() { return Map.copyOf(stakes); }

    public List<UUID> forfeitedPlayers() { return List.copyOf(forfeited); }

    public static <T> Pot<T> restore(Map<UUID, T> stakes, List<UUID> forfeited) {
        Pot<T> pot = new Pot<>();
        // Deposits go first because forfeit ignores players with no stake.
        stakes.forEach(pot::deposit);
        forfeited.forEach(pot::forfeit);
        return pot;
    }

    /** One stake handed to a player. */
    public record Delivery<T>(UUID to, T stake) {}
}
