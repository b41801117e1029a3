/*
 * Checks Pot, which collects one stake per player and lets players forfeit. It settles once,
 * either paying everything to a winner or returning each stake, and can be restored from saved
 * stakes and forfeits.
 */
package dev.huddle.core;

import static dev.huddle.core.Fx.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.huddle.core.Pot.*;
import java.util.*;
import org.junit.jupiter.api.Test;

class PotTest {
  private static final UUID A = u(1), B = u(2), C = u(3);

  private static Pot<String> pot() {
    Pot<String> p = new Pot<>();
    assertTrue(p.deposit(B, "b"));
    assertTrue(p.deposit(A, "a"));
    // Each player can deposit once, and a null stake is refused.
    assertFalse(p.deposit(A, "again"));
    assertFalse(p.deposit(C, null));
    return p;
  }

  @Test
  void winnerTakesAllOnceUnlessForfeited() {
    Pot<String> p = pot();
    p.forfeit(B);
    p.forfeit(B);
    // Forfeiting twice is recorded once, and a player with no stake is not recorded.
    p.forfeit(C);
    assertEquals(List.of(B), p.forfeitedPlayers());
    assertEquals(List.of(), p.settleWinner(B));
    // A forfeited or null winner gets nothing, and the pot stays open.
    assertEquals(List.of(), p.settleWinner(null));
    assertEquals(Pot.State.COLLECTING, p.state());
    // The winner receives every stake in deposit order, B's first.
    assertEquals(List.of(new Delivery<>(A, "b"), new Delivery<>(A, "a")), p.settleWinner(A));
    assertEquals(Pot.State.SETTLED, p.state());
    // Settling happens once: a second call gives nothing and later deposits are refused.
    assertEquals(List.of(), p.settleWinner(A));
    assertFalse(p.deposit(C, "c"));
  }

  @Test
  void refundAndRestore() {
    Pot<String> p = pot();
    p.forfeit(A);
    // A refund returns each stake to its owner, forfeited or not, and the pot is then settled.
    assertEquals(List.of(new Delivery<>(B, "b"), new Delivery<>(A, "a")), p.refundAll());
    assertEquals(List.of(), p.settleWinner(B));
    Map<UUID, String> stakes = new LinkedHashMap<>();
    stakes.put(A, "a");
    stakes.put(B, "b");
    Pot<String> r = Pot.restore(stakes, List.of(B, C));
    assertTrue(r.forfeitedBy(B));
    // Forfeits by players with no stake are dropped on restore.
    assertFalse(r.forfeitedBy(C));
    assertEquals(List.of(), r.settleWinner(B));
    // The winner does not need a stake: C takes both.
    assertEquals(2, r.settleWinner(C).size());
  }
}
