/*
 * Drives an Airdrop through fixed ticks and checks the crate's fall, the claim built by standing
 * near it, and when the drop ends. Each tick() call takes a map of positions and a set of players
 * treated as hurt that tick; the test then reads holder, progress and winner.
 */
package dev.huddle.core;

import static dev.huddle.core.Fx.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.huddle.core.Airdrop.*;
import java.util.*;
import org.junit.jupiter.api.Test;

class AirdropTest {
  private static final UUID A = u(1), B = u(2), C = u(3);
  /**
   * IN is 2.5 blocks above L and counts as near the crate; OUT, 3 blocks away, does not.
   */
  private static final Pos L = p(0, 64, 0), IN = p(0, 66.5, 0), OUT = p(3, 64, 0);

  /**
   * The assertions below show what these Params give: a 100-tick fall from 50 blocks up, a claim
   * that takes 3 ticks, and a drop that lasts 200 ticks after landing.
   */
  private static Airdrop drop() { return new Airdrop(L, List.of(A, B, C), 1000, new Params(100, 50, 3, 200, 2)); }

  @Test
  void theCrateFallsLinearlyAndLands() {
    var d = drop();
    // Before the start tick the crate stays at its top height, 64 + 50.
    assertEquals(p(0, 114, 0), d.position(900));
    // Tick 1025 is a quarter of the way through the fall: 114 - 50 * 0.25 = 101.5.
    assertEquals(p(0, 101.5, 0), d.position(1025));
    assertEquals(L, d.position(1100));
    assertFalse(d.landed(1099));
    assertTrue(d.landed(1100));
    // The crate lands at 1100, so the drop runs until 1100 + 200 = 1300.
    assertFalse(d.over(1299));
    assertTrue(d.over(1300));
    var instant = new Airdrop(L, List.of(A), 10, new Params(0, 50, 1, 10, 2));
    // With a zero-length fall the crate is on the ground at its start tick.
    assertEquals(L, instant.position(10));
  }

  @Test
  void aLoneUnhurtPlayerBuildsTheClaim() {
    var d = drop();
    Map<UUID, Pos> at = new HashMap<>(Map.of(A, IN));
    // No claim builds before the crate lands.
    d.tick(at, Set.of(), 1099);
    assertNull(d.holder());
    d.tick(at, Set.of(), 1100);
    assertEquals(A, d.holder());
    assertEquals(1 / 3.0, d.progress(), 1e-9);
    at.put(B, p(1, 64, 1));
    d.tick(at, Set.of(), 1101);
    // B in range contests the crate, so progress stays where it was.
    assertEquals(1 / 3.0, d.progress(), 1e-9);
    at.put(B, OUT);
    d.tick(at, Set.of(B), 1102);
    // B is hurt but out of range, so A's claim keeps growing.
    assertEquals(2 / 3.0, d.progress(), 1e-9);
    // When the holder is hurt the claim is lost and progress goes back to zero.
    d.tick(at, Set.of(A), 1103);
    assertNull(d.holder());
    assertEquals(0, d.progress());
    d.tick(at, Set.of(), 1104);
    at.put(A, OUT);
    at.put(B, IN);
    // A new holder starts from one tick and does not inherit A's progress.
    d.tick(at, Set.of(), 1105);
    assertEquals(B, d.holder());
    assertEquals(1 / 3.0, d.progress(), 1e-9);
    d.tick(at, Set.of(), 1106);
    d.tick(at, Set.of(), 1107);
    assertEquals(B, d.winner());
    // A win ends the drop long before the 1300 timeout, and leaving range afterwards keeps the
    // win.
    assertTrue(d.over(1108));
    at.put(B, OUT);
    d.tick(at, Set.of(), 1108);
    assertEquals(B, d.winner());
  }

  @Test
  void leaversCannotClaim() {
    var d = drop();
    Map<UUID, Pos> at = new HashMap<>(Map.of(A, IN));
    d.tick(at, Set.of(), 1100);
    // A player who left cannot hold or build a claim, even while standing at IN.
    d.leave(A);
    d.tick(at, Set.of(), 1101);
    assertNull(d.holder());
    at.put(C, IN);
    // A null position is skipped and does not cause an error.
    at.put(B, null);
    d.tick(at, Set.of(), 1102);
    assertEquals(C, d.holder());
    d.leave(B);
    d.leave(C);
    assertTrue(d.over(1103));
  }
}
