/*
 * Holds undelivered items per player until the player takes them. Pot settlements enter through
 * postAll, which passes each delivery to post. Null recipients and null items are dropped, so no
 * stored list holds nulls. Snapshot and restore round-trip the contents for persistence, with
 * restore going through post as well.
 */
package dev.huddle.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Per-player queue of pending items, kept until the player takes them.
 */
public final class Mailbox<T> {

    private final Map<UUID, List<T>> pending = new HashMap<>();

    public void post(UUID to, T item) {
        if (to == null || item == null) return;
        pending.computeIfAbsent(to, k -> new ArrayList<>()).add(item);
    }

    public void postAll(List<Pot.Delivery<T>> deliveries) {
        for (Pot.Delivery<T> d : deliveries) post(d.to(), d.stake());
    }

    /** Takes the player's whole queue out of the mailbox. */
    public List<T> take(UUID player) {
        // Removing the entry hands the list itself to the caller, so a later post for the same
        // player starts a fresh list.
        List<T> out = pending.remove(player);
        return out == null ? List.of() : out;
    }

    public int count(UUID player) {
        List<T> items = pending.get(player);
        return items == null ? 0 : items.size();
    }

    /** Copy for persistence. */
    public Map<UUID, List<T>> snapshot() {
        Map<UUID, List<T>> out = new HashMap<>();
        // Each list is copied, so later posts do not alter a snapshot.
        pending.forEach((to, items) -> out.put(to, List.copyOf(items)));
        return out;
    }

    public static <T> Mailbox<T> restore(Map<UUID, List<T>> saved) {
        Mailbox<T> m = new Mailbox<>();
        // Null lists are skipped, and post drops null items.
        saved.forEach((to, items) -> { if (items != null) items.forEach(i -> m.post(to, i)); });
        return m;
    }
}
