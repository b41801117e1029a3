/*
 * Checks TreasureHunt, which runs one hunt for a hidden spot among its participants. Clues fall
 * due on a timer, the first participant to claim within reach wins, and the hunt is over after a
 * win, after its time runs out, or once every participant has left. Static helpers give a compass
 * heading, the side relative to a yaw, a rounded distance and a hint zone centre.
 */
package dev.huddle.core;

import static dev.huddle.core.Fx.*;
import static dev.huddle.core.TreasureHunt.Claim.*;
import static dev.huddle.core.TreasureHunt.Heading.*;
import static dev.huddle.core.TreasureHunt.Side.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.huddle.core.TreasureHunt.*;
import java.util.*;
import java.util.stream.*;
import org.junit.jupiter.api.Test;

class TreasureHuntTest {
  private static final UUID A = u(1), B = u(2), X = u(9);
  private static final Pos SPOT = p(0, 64, 0), O = p(0, 0, 0);

  /**
   * A appears twice in the list, yet the hunt behaves as having only A and B: it is over once both
   * leave.
   */
  private static TreasureHunt hunt() { return new TreasureHunt(SPOT, List.of(A, B, A), 1000, new TreasureHunt.Params(600, 3000, 2)); }

  @Test
  void cluesFallDueOnSchedule() {
    var h = hunt();
    // Clue 0 is due at the start, 1000, and one more every 600; a late call returns every missed
    // clue at once (1 and 2 by 2200), and after clue 3 none come.
    assertEquals(List.of(), h.cluesDue(999));
    assertEquals(List.of(0), h.cluesDue(1000));
    assertEquals(List.of(), h.cluesDue(1599));
    assertEquals(List.of(1, 2), h.cluesDue(2200));
    assertEquals(List.of(3), h.cluesDue(99_999));
    assertEquals(List.of(), h.cluesDue(199_999));
  }

  @Test
  void theFirstClaimInReachWins() {
    var h = hunt();
    assertEquals(NOT_PARTICIPANT, h.claim(X, SPOT, 1000));
    // From the spot at y 64, 2.5 up is within reach and 2.6 is not; null and NaN positions do not
    // reach.
    assertEquals(TOO_FAR, h.claim(A, p(0, 66.6, 0), 1000));
    assertEquals(TOO_FAR, h.claim(A, null, 1000));
    assertEquals(TOO_FAR, h.claim(A, p(Double.NaN, 64, 0), 1000));
    assertEquals(WON, h.claim(B, p(0, 66.5, 0), 1000));
    assertEquals(B, h.winner());
    // After B wins, every later claim, even from an outsider, returns OVER.
    assertEquals(OVER, h.claim(A, SPOT, 1001));
    assertEquals(OVER, h.claim(X, SPOT, 1001));
    var late = hunt();
    // The hunt started at 1000 lasts 3000, so at 4000 it is over.
    assertFalse(late.over(3999));
    assertEquals(OVER, late.claim(A, SPOT, 4000));
    var empty = hunt();
    empty.leave(A);
    // With one of the two participants left the hunt goes on.
    assertFalse(empty.over(1000));
    empty.leave(B);
    assertTrue(empty.over(1000));
  }

  @Test
  void directionsAndDistances() {
    Pos n = p(0, 0, -5), e = p(5, 0, 0), s = p(0, 0, 5), w = p(-5, 0, 0);
    // Headings treat -Z as north and +X as east.
    assertEquals(List.of(NORTH, EAST, SOUTHEAST, WEST), Stream.of(n, e, p(5, 0, 5), w).map(t -> TreasureHunt.heading(O, t)).toList());
    // At yaw 0 the viewer faces +Z, so -X is on the right; yaw 90 faces -X, and 720 wraps round to
    // 0.
    assertEquals(List.of(AHEAD, RIGHT, LEFT, AHEAD_RIGHT), Stream.of(s, w, e, p(-5, 0, 5)).map(t -> TreasureHunt.side(O, 0, t)).toList());
    assertEquals(AHEAD, TreasureHunt.side(O, 90, w));
    assertEquals(BEHIND_LEFT, TreasureHunt.side(O, 720, p(5, 0, -5)));
    // Height is ignored and the distance is rounded to the nearest 10, 35 going up to 40; 3 still
    // gives 10.
    assertEquals(30, TreasureHunt.roundedDistance(O, p(34, 99, 0)));
    assertEquals(40, TreasureHunt.roundedDistance(O, p(0, 0, 35)));
    assertEquals(10, TreasureHunt.roundedDistance(O, p(3, 0, 0)));
    var r = new Random(4);
    for (int i = 0; i < 20; i++) {
      // zoneCenter with 10 keeps the spot's height, and these seeded draws stay within 6 of it
      // horizontally.
      Pos c = TreasureHunt.zoneCenter(SPOT, 10, r);
      assertEquals(64, c.y());
      assertTrue(Math.hypot(c.x(), c.z()) <= 6);
    }
  }
}
