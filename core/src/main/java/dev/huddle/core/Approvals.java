package dev.huddle.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Queue of payouts waiting for approval, kept in insertion order with increasing ids. */
public final class Approvals {

    /** @param winner the winner (who gets paid)
     * @param winnerIdentity anti-abuse identity of the winner
     * @param eventType type of the event
     * @param units how many units are to be paid
     * @param time when the event ended */
    public record Pending(int id, UUID winner, String winnerIdentity, String eventType, int units, long time) {}

    private final Map<Integer, Pending> pending = new LinkedHashMap<>();
    /**
     * Ids start at 1 and only grow; a resolved id is never handed out again.
     */
    private int nextId = 1;

    public Pending add(UUID winner, String winnerIdentity, String eventType, int units, long time) {
        Pending p = new Pending(nextId++, winner, winnerIdentity, eventType, units, time);
        pending.put(p.id(), p);
        return p;
    }

    public Pending resolve(int id) {
        return pending.remove(id);
    }

    public List<Pending> list() {
        // A copy in insertion order; changing it does not touch the queue.
        return new ArrayList<>(pending.values());
    }

    /** Rebuild a queue from saved entries. Entries keep their ids; invalid or duplicate ones are skipped,
     *  and new ids continue after the highest restored one. */
    public static Approvals restore(List<Pending> saved) {
        Approvals a = new Approvals();
        // Entries without a winner or with units ≤ 0 are dropped. With duplicate ids, the first
        // one wins.
        for (Pending p : saved) if (p != null && p.winner() != null && p.units() > 0 &&
                !a.pending.containsKey(p.id())) {
            a.pending.put(p.id(), p);
            // Example: restored ids 3 and 7 make the next add() get id 8.
            a.nextId = Math.max(a.nextId, p.id() + 1);
        }
        return a;
    }
}
