/*
 * Checks the leaderboard kept by Records. submit returns the rank a time earns, or 0 when the time
 * is refused or does not improve the player's entry. top lists one best entry per player, fastest
 * first, five at most. restore rebuilds a board from a saved list.
 */
package dev.huddle.core;

import static dev.huddle.core.Fx.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.huddle.core.Records.*;
import java.util.*;
import org.junit.jupiter.api.Test;

class RecordsTest {
  @Test
  void fastestFiveOnePerPlayer() {
    var r = new Records();
    assertEquals(1, r.submit(u(1), "a", 50));
    assertEquals(1, r.submit(u(2), null, 40));
    // Neither 45 nor an equal 40 beats player 2's 40, so both return 0: only a strictly faster
    // time replaces an entry.
    assertEquals(0, r.submit(u(2), "b", 45));
    assertEquals(0, r.submit(u(2), "b", 40));
    // A 50 that ties player 1 ranks third, behind both earlier entries, so the earlier of two
    // equal times stays ahead.
    assertEquals(3, r.submit(u(3), "c", 50));
    assertEquals(1, r.submit(u(1), "a", 30));
    assertEquals(List.of(new Entry(u(1), "a", 30), new Entry(u(2), "?", 40), new Entry(u(3), "c", 50)), r.top());
    assertEquals(4, r.submit(u(4), "d", 60));
    assertEquals(5, r.submit(u(5), "e", 70));
    // The board is full, and 70 only ties the slowest entry, so it is refused; 65 below beats it
    // and pushes player 6's rival, player 5, out.
    assertEquals(0, r.submit(u(6), "f", 70));
    assertEquals(5, r.submit(u(7), "g", 65));
    assertEquals(List.of(u(1), u(2), u(3), u(4), u(7)), r.top().stream().map(Entry::player).toList());
    // A time of 0 is accepted, while a null player, a negative time or NaN returns 0.
    assertEquals(1, r.submit(u(8), "x", 0));
    assertEquals(0, r.submit(null, "x", 1));
    assertEquals(0, r.submit(u(8), "x", -1));
    assertEquals(0, r.submit(u(8), "x", Double.NaN));
  }

  @Test
  void restoreKeepsBest() {
    // restore skips the null entry and the negative time, and keeps player 1's best of 10 over the
    // 50.
    var r = Records.restore(Arrays.asList(new Entry(u(1), "a", 50), null, new Entry(u(2), "b", 20),
        new Entry(u(1), "a", 10), new Entry(u(3), "c", -5)));
    assertEquals(List.of(new Entry(u(1), "a", 10), new Entry(u(2), "b", 20)), r.top());
  }
}
