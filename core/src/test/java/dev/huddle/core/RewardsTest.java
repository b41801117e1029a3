/*
 * Checks Rewards, which grants units for an event under RewardRules and keeps a per-key Day tally
 * of the units given and the number of grants. The expected numbers trace how the rules are
 * clamped, how repeat grants on one day decay, and how the daily cap and the approval threshold
 * choose the Outcome. reject and restore change the tally afterwards.
 */
package dev.huddle.core;

import static dev.huddle.core.Rewards.Outcome.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.huddle.core.Rewards.*;
import java.time.*;
import java.util.*;
import org.junit.jupiter.api.Test;

class RewardsTest {
  private static final LocalDate D1 = LocalDate.of(2026, 5, 1), D2 = D1.plusDays(1);

  private static Result res(Outcome o, int units) { return new Result(o, units); }

  @Test
  void rulesAreClamped() {
    // Out-of-range fields are clamped: 9999 becomes 2304, a negative second field 0, a NaN decay 1
    // and a fourth field of 0 becomes 1, while the fifth passes through unchanged.
    assertEquals(new RewardRules(2304, 0, 1, 1, -7), new RewardRules(9999, -5, Double.NaN, 0, -7));
    assertEquals(new RewardRules(0, 2304, 0, 3, 5), new RewardRules(-1, 9999, -0.5, 3, 5));
    // A decay above 1 is capped at 1.
    assertEquals(1, new RewardRules(1, 1, 2.5, 1, 1).decay());
  }

  @Test
  void grantsDecayAndRespectCap() {
    var r = new Rewards();
    // Base 100, cap 1000, decay 0.5, at least 2 players; a fifth field of -1 sends nothing to
    // approval in this test.
    var rules = new RewardRules(100, 1000, 0.5, 2, -1);
    // One player is below the required 2, so nothing is granted.
    assertEquals(res(TOO_FEW_PLAYERS, 0), r.grant(rules, "f", 1, 0, 1, D1));
    // Base 100 times difficulty 1.5 gives 150; each further grant to "f" on the same day is
    // multiplied by 0.5, giving 75 and then 37, rounded down from 37.5.
    assertEquals(res(GRANTED, 150), r.grant(rules, "f", 2, 0, 1.5, D1));
    assertEquals(res(GRANTED, 75), r.grant(rules, "f", 2, 0, 1.5, D1));
    assertEquals(res(GRANTED, 37), r.grant(rules, "f", 2, 0, 1.5, D1));
    // With a NaN difficulty and 1 in the argument before it, the grant is 50, half the base.
    assertEquals(res(GRANTED, 50), r.grant(rules, "g", 2, 1, Double.NaN, D1));
    // Difficulty 50 counts as 10, which fills the cap exactly.
    assertEquals(res(GRANTED, 1000), r.grant(rules, "h", 2, 0, 50, D1));
    // A second grant to "h" finds the cap already filled; the tally still counts it, giving 1000
    // units over 2 grants.
    assertEquals(res(CAPPED, 0), r.grant(rules, "h", 2, 0, 50, D1));
    assertEquals(new Day(D1, 1000, 2), r.snapshot().get("h"));
    // Difficulty 0 yields no units and the outcome NONE, yet the day's grant count still rises to
    // 1.
    assertEquals(res(NONE, 0), r.grant(rules, "z", 2, 0, 0, D1));
    assertEquals(new Day(D1, 0, 1), r.snapshot().get("z"));
    // On a new date "f" starts over at the full base.
    assertEquals(res(GRANTED, 100), r.grant(rules, "f", 2, 0, 1, D2));
  }

  @Test
  void approvalAndRejection() {
    var r = new Rewards();
    var rules = new RewardRules(200, 300, 1, 1, 150);
    // 200 is above the threshold of 150, so the grant waits for approval.
    assertEquals(res(PENDING_APPROVAL, 200), r.grant(rules, "f", 1, 0, 1, D1));
    // Only 100 of the 300 cap is left, so the second grant is CAPPED at 100, and the tally reaches
    // 300 over 2 grants.
    assertEquals(res(CAPPED, 100), r.grant(rules, "f", 1, 0, 1, D1));
    // A grant equal to the threshold is given outright.
    assertEquals(res(GRANTED, 150), r.grant(new RewardRules(150, 300, 1, 1, 150), "g", 1, 0, 1, D1));
    // A threshold of 0 sends even a single unit to approval.
    assertEquals(res(PENDING_APPROVAL, 1), r.grant(new RewardRules(1, 300, 1, 1, 0), "k", 1, 0, 1, D1));
    // reject takes units back from the day tally without going below 0, and leaves the grant count
    // alone.
    r.reject("f", 200, D1);
    assertEquals(new Day(D1, 100, 2), r.snapshot().get("f"));
    r.reject("f", 500, D1);
    assertEquals(new Day(D1, 0, 2), r.snapshot().get("f"));
    // Rejecting for an unknown key still creates an empty day for it.
    r.reject("x", -5, D1);
    assertEquals(new Day(D1, 0, 0), r.snapshot().get("x"));
    Map<String, Day> saved = new HashMap<>();
    saved.put("a", new Day(D1, -4, -2));
    saved.put("b", new Day(null, 1, 1));
    saved.put("c", null);
    saved.put(null, new Day(D1, 1, 1));
    // restore replaces the whole state: negative counts become 0, and null keys, null days and
    // days with no date are dropped, so only "a" is left.
    r.restore(saved);
    assertEquals(Map.of("a", new Day(D1, 0, 0)), r.snapshot());
  }
}
