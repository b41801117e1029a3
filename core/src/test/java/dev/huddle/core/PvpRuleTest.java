/*
 * Checks PvpRule.between, which decides from two players' event tags and the current tick whether
 * they may fight.
 */
package dev.huddle.core;

import static dev.huddle.core.Fx.*;
import static dev.huddle.core.PvpRule.Verdict.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.huddle.core.PvpRule.*;
import org.junit.jupiter.api.Test;

class PvpRuleTest {
  private static final EventTag T = tag(1, true, 0, 0);

  /**
   * The helper sets event, pvp, team and from, and leaves the fourth tag field null.
   */
  private static EventTag tag(int event, boolean pvp, int team, long from) { return new EventTag(u(event), pvp, team, null, from); }

  @Test
  void sameEventOpponentsFightAfterTruce() {
    // Two untagged players fall back to VANILLA.
    assertEquals(VANILLA, PvpRule.between(null, null, 0));
    // A tagged player against an untagged one is denied, in either order.
    assertEquals(DENY, PvpRule.between(T, null, 0));
    assertEquals(DENY, PvpRule.between(null, T, 0));
    assertEquals(DENY, PvpRule.between(T, tag(2, true, 0, 0), 0));
    assertEquals(ALLOW, PvpRule.between(T, T, 0));
    // Teams 1 and 2 may fight each other, and team 0 against team 0 may too, but two players on
    // team 2 may not.
    assertEquals(ALLOW, PvpRule.between(tag(1, true, 1, 0), tag(1, true, 2, 0), 0));
    assertEquals(DENY, PvpRule.between(tag(1, true, 2, 0), tag(1, true, 2, 0), 0));
    // pvp set to false on either side denies the fight.
    assertEquals(DENY, PvpRule.between(tag(1, false, 0, 0), T, 0));
    assertEquals(DENY, PvpRule.between(T, tag(1, false, 0, 0), 0));
    // Both from ticks must have passed: with 10 and 50, tick 49 is denied and tick 50 is allowed.
    assertEquals(DENY, PvpRule.between(tag(1, true, 0, 10), tag(1, true, 0, 50), 49));
    assertEquals(DENY, PvpRule.between(tag(1, true, 0, 50), tag(1, true, 0, 10), 49));
    assertEquals(ALLOW, PvpRule.between(tag(1, true, 0, 50), tag(1, true, 0, 10), 50));
  }
}
