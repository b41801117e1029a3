/*
 * Checks Mailbox, a per-player queue of items: posting, bulk posting of Pot deliveries, taking
 * everything at once, snapshots, and restore.
 */
package dev.huddle.core;

import static dev.huddle.core.Fx.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import org.junit.jupiter.api.Test;

class MailboxTest {
  private static final UUID A = u(1), B = u(2);

  @Test
  void takeEmptiesTheQueueInPostOrder() {
    Mailbox<String> m = new Mailbox<>();
    m.post(A, "x");
    // A null player or a null item is dropped.
    m.post(null, "lost");
    m.post(A, null);
    m.postAll(List.of(new Pot.Delivery<>(A, "y"), new Pot.Delivery<>(B, "z")));
    // snapshot() is a copy, so the later post does not appear in it.
    Map<UUID, List<String>> snap = m.snapshot();
    m.post(A, "later");
    assertEquals(List.of("x", "y"), snap.get(A));
    // take() returns everything in post order and empties the queue.
    assertEquals(List.of("x", "y", "later"), m.take(A));
    assertEquals(0, m.count(A));
    assertEquals(List.of(), m.take(A));
    // A player with nothing queued gets an unmodifiable empty list.
    assertThrows(UnsupportedOperationException.class, () -> m.take(u(9)).add("x"));
  }

  @Test
  void restoreSkipsNulls() {
    Map<UUID, List<String>> saved = new HashMap<>();
    saved.put(A, Arrays.asList("x", null, "y"));
    saved.put(B, null);
    // restore() skips null items and a null list.
    Mailbox<String> m = Mailbox.restore(saved);
    assertEquals(List.of("x", "y"), m.take(A));
    assertEquals(0, m.count(B));
  }
}
