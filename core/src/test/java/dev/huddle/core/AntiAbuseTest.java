/*
 * Checks how AntiAbuse turns player IPs into identities, counts earlier groups that overlap a new
 * group within a tick window, and turns that count into a reward factor.
 */
package dev.huddle.core;

import static dev.huddle.core.Fx.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import org.junit.jupiter.api.Test;

class AntiAbuseTest {
  private static final Set<String> FOUR = Set.of("a", "b", "c", "d");

  @Test
  void identitiesGroupByIpOnlyWhenAsked() {
    Map<UUID, String> ips = new HashMap<>();
    ips.put(u(1), "1.2.3.4");
    ips.put(u(2), "1.2.3.4");
    ips.put(u(3), " ");
    ips.put(u(4), null);
    // With grouping on, two players on one IP become one identity, and blank or null IPs fall back
    // to a per-player id.
    assertEquals(Set.of("ip:1.2.3.4", "id:" + u(3), "id:" + u(4)), new AntiAbuse(true, 10, 0.75, 5).identities(ips));
    assertEquals(4, new AntiAbuse(false, 10, 0.75, 5).identities(ips).size());
  }

  @Test
  void repeatsNeedShareOfLargerSet() {
    var a = new AntiAbuse(false, 100, 0.75, 5);
    Set<String> mine = new HashSet<>(FOUR);
    a.record(mine, 0);
    // Clearing the caller's set after record() leaves the stored group unchanged, so the repeat
    // below still counts.
    mine.clear();
    // 3 shared members out of the larger set's 4 is 0.75, which meets the share.
    assertEquals(1, a.repeats(Set.of("a", "b", "c"), 0));
    // 2 of 4 is 0.5 and 3 of 5 is 0.6, so neither reaches the share.
    assertEquals(0, a.repeats(Set.of("a", "b"), 99));
    assertEquals(0, a.repeats(Set.of("a", "b", "c", "x", "y"), 99));
    assertEquals(0, a.repeats(Set.of(), 99));
    // A record made 100 ticks earlier falls outside a 100-tick window.
    assertEquals(0, a.repeats(FOUR, 100));
    a.record(FOUR, 500);
    // A record dated after the query tick does not count.
    assertEquals(0, a.repeats(FOUR, 400));
    var capped = new AntiAbuse(false, 1000, Double.NaN, 2);
    for (int t = 0; t < 3; t++) capped.record(FOUR, t);
    // Three matching records are capped at 2, and a NaN share still lets {a, b, c} match.
    assertEquals(2, capped.repeats(Set.of("a", "b", "c"), 5));
    var zero = new AntiAbuse(false, 0, 0, 0);
    zero.record(FOUR, 7);
    // A zero window counts nothing, even at the same tick.
    assertEquals(0, zero.repeats(FOUR, 7));
    var loose = new AntiAbuse(false, 10, 0, 5);
    loose.record(FOUR, 0);
    // With share 0, one common member is enough, but no common member is not.
    assertEquals(1, loose.repeats(Set.of("d", "x"), 1));
    assertEquals(0, loose.repeats(Set.of("x"), 1));
  }

  @Test
  void repeatFactorShrinksWithRepeats() {
    assertEquals(1, AntiAbuse.repeatFactor(0));
    assertEquals(1, AntiAbuse.repeatFactor(-3));
    // One repeat halves the factor; zero or negative repeats leave it at 1.
    assertEquals(0.5, AntiAbuse.repeatFactor(1));
  }
}
