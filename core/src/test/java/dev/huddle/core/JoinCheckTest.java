/*
 * Checks JoinCheck.check, which tests the cooldown, the armor and the enchantment level in that
 * order and reports the first one that fails.
 */
package dev.huddle.core;

import static dev.huddle.core.JoinCheck.Verdict.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.huddle.core.JoinCheck.*;
import org.junit.jupiter.api.Test;

class JoinCheckTest {
  @Test
  void firstFailureWinsInclusive() {
    var l = new Limits(10, 2);
    // A running cooldown is reported first, even when both other values are over their limits.
    assertEquals(ON_COOLDOWN, JoinCheck.check(l, 1, 99, 99));
    assertEquals(TOO_MUCH_ARMOR, JoinCheck.check(l, 0, 11, 99));
    // A negative cooldown counts as none, and armor equal to the limit of 10 passes.
    assertEquals(ENCHANT_TOO_HIGH, JoinCheck.check(l, -5, 10, 3));
    assertEquals(OK, JoinCheck.check(l, 0, 10, 2));
    assertEquals(OK, JoinCheck.check(Limits.NONE, 0, 30, 255));
    // A limit of 0 is enforced, while -1 turns that check off.
    assertEquals(TOO_MUCH_ARMOR, JoinCheck.check(new Limits(0, -1), 0, 1, 255));
    assertEquals(ENCHANT_TOO_HIGH, JoinCheck.check(new Limits(-1, 0), 0, 30, 1));
  }
}
