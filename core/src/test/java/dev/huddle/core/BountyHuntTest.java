/*
 * Drives BountyHunt through deaths, hits, leaves and the marked player's positions, and checks the
 * outcome, the winner and whether the marked player is exposed. Also checks the static rounding
 * and picking helpers.
 */
package dev.huddle.core;

import static dev.huddle.core.Fx.*;
import static dev.huddle.core.BountyHunt.Outcome.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.huddle.core.BountyHunt.*;
import java.util.*;
import org.junit.jupiter.api.Test;

class BountyHuntTest {
  private static final UUID M = u(1), H1 = u(2), H2 = u(3), X = u(9);

  /**
   * From these Params, the cases below show a 1000-tick hunt from tick 1000, a 200-tick camping
   * limit, 100 ticks of credit for a hit, and 50 ticks of recent-death exposure.
   */
  private static BountyHunt hunt() { return new BountyHunt(M, List.of(M, H1, H2), 1000, new Params(1000, 200, 100, 50)); }

  @Test
  void deathsCreditKillerThenHitter() {
    var h = hunt();
    assertFalse(h.hunter(M));
    h.markedDied(H1, 1100, true);
    assertEquals(CAUGHT, h.outcome(1100));
    assertEquals(H1, h.winner());
    assertEquals(CAUGHT, h.outcome(5000));
    var hit = hunt();
    hit.hit(H2, 1100);
    hit.hit(X, 1150);
    // X is not in the hunt, so the kill is credited to H2's hit 100 ticks earlier.
    hit.markedDied(X, 1200, true);
    assertEquals(H2, hit.winner());
    var stale = hunt();
    stale.hit(H2, 1100);
    stale.markedDied(null, 1201, true);
    // H2's hit at 1100 is 101 ticks old, beyond the credit span, so a death with no killer leaves
    // the hunt running.
    assertEquals(RUNNING, stale.outcome(1201));
    assertTrue(stale.diedRecently(1250));
    // After the death at 1201 the marked player stays exposed through 1250 but not at 1251.
    assertTrue(stale.exposed(1250));
    assertFalse(stale.diedRecently(1251));
    stale.markedDied(M, 1300, false);
    // A later death with M as killer and the flag false ends the hunt with no winner.
    assertEquals(NO_WINNER, stale.outcome(1300));
    var late = hunt();
    late.markedDied(H1, 2000, false);
    // A death at tick 2000 falls at the hunt's end, so the marked player survives and wins.
    assertEquals(SURVIVED, late.outcome(2000));
    assertEquals(M, late.winner());
    assertFalse(new BountyHunt(M, List.of(H1), 0, new Params(100, 10, 10)).diedRecently(0));
  }

  @Test
  void leavingEndsTheHunt() {
    var gone = hunt();
    gone.leave(M, H2, 1100);
    assertEquals(CAUGHT, gone.outcome(1100));
    // When the marked player leaves, the named hunter H2 is credited.
    assertEquals(H2, gone.winner());
    var hit = hunt();
    hit.hit(H1, 1100);
    hit.leave(M, H2, 1150);
    // A hit within 100 ticks outweighs the hunter named at the leave.
    assertEquals(H1, hit.winner());
    var nobody = hunt();
    nobody.leave(M, X, 1100);
    // Naming an outsider when the marked player leaves gives no winner.
    assertEquals(NO_WINNER, nobody.outcome(1100));
    var empty = hunt();
    empty.leave(H1, null, 1100);
    assertEquals(RUNNING, empty.outcome(1100));
    empty.leave(H2, null, 1100);
    // Once every hunter has left, the marked player survives and wins.
    assertEquals(SURVIVED, empty.outcome(1100));
    assertEquals(M, empty.winner());
    gone.leave(H1, null, 1200);
    gone.leave(H2, null, 1200);
    // A caught hunt stays caught when hunters leave afterwards.
    assertEquals(CAUGHT, gone.outcome(1200));
  }

  @Test
  void campingAndRounding() {
    var h = hunt();
    assertFalse(h.exposed(5000));
    h.markedAt(-1, -1, 0);
    h.markedAt(-1, -1, 100);
    // Staying on the same spot from tick 0 reaches the 200-tick camping limit at 200.
    assertTrue(h.exposed(200));
    h.markedAt(0, -1, 150);
    assertFalse(h.exposed(349));
    // Moving at 150 restarts the count, so exposure begins at 150 + 200 = 350.
    assertTrue(h.exposed(350));
    // Rounding gets finer as the hunt goes on: 50 up to 249 ticks in, 25 at 250, 10 at 600, and 1
    // from 750.
    for (int[] c : new int[][] {{900, 50}, {1249, 50}, {1250, 25}, {1600, 10}, {1750, 1}, {9000, 1}})
      assertEquals(c[1], h.rounding(c[0]));
    // 3 rounds up to 10 and 26 down to 25; a step of 0 rounds to the nearest whole number.
    assertEquals(10, BountyHunt.round(3, 10));
    assertEquals(25, BountyHunt.round(26, 25));
    assertEquals(7, BountyHunt.round(7.4, 0));
    // 4.9 against 10 counts as near, but 5 does not, and neither does 0 against 1.
    assertTrue(BountyHunt.near(4.9, 10));
    assertFalse(BountyHunt.near(5, 10));
    assertFalse(BountyHunt.near(0, 1));
    // An empty list gives null; a single-element list returns that element.
    assertNull(BountyHunt.pick(List.of(), new Random()));
    assertEquals(H1, BountyHunt.pick(List.of(H1), new Random()));
  }
}
