/*
 * Checks LastMan, a square zone around a center that holds and shrinks through a list of sizes.
 * Players who stay outside too long are eliminated until one is left or time runs out. The tests
 * cover how Params are cleaned, the zone's timing, elimination through tick(), and the winner.
 */
package dev.huddle.core;

import static dev.huddle.core.Fx.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.huddle.core.LastMan.*;
import java.util.*;
import org.junit.jupiter.api.Test;

class LastManTest {
  private static final UUID A = u(1), B = u(2), C = u(3);
  private static final Pos O = p(0, 64, 0);
  /**
   * A single size of 10, with no hold, shrink or outside allowance, and 100 ticks after that.
   */
  private static final Params Z = new Params(List.of(10.0), 0, 0, 0, 100);

  @Test
  void paramsAreCleaned() {
    var p = new Params(Arrays.asList(30.0, -1.0, null, Double.NaN, Double.POSITIVE_INFINITY, 50.0, 30.0, 0.0),
        -5, 1L << 40, 7, 8);
    // Sizes lose negatives, null, NaN, infinity and zero, keep duplicates, and are sorted largest
    // first.
    assertEquals(List.of(50.0, 30.0, 30.0), p.sizes());
    // A negative hold becomes 0, and a shrink of 2^40 is capped at 2^32.
    assertEquals(0, p.holdTicks());
    assertEquals(1L << 32, p.shrinkTicks());
    List<Double> many = new ArrayList<>();
    for (int i = 1; i <= 70; i++) many.add((double) i);
    var m = new Params(many, 1, 1, 1, 1);
    assertEquals(64, m.sizes().size());
    // From 1 to 70 the 64 largest are kept, so the last one is 7.
    assertEquals(7.0, m.sizes().get(63));
    // A list with no usable size throws.
    assertThrows(IllegalArgumentException.class, () -> new Params(List.of(-1.0, 0.0), 1, 1, 1, 1));
  }

  @Test
  void theZoneHoldsShrinksLinearlyAndEnds() {
    var g = new LastMan(O, List.of(A, B), 1000, new Params(List.of(50.0, 30.0, 20.0), 100, 50, 60, 80));
    // Two hold-and-shrink steps of 100 + 50 from tick 1000 end at 1300, and 80 more ticks give
    // 1380.
    assertEquals(1380, g.endTick());
    assertEquals(50, g.halfSize(1099));
    // 1125 is halfway through the first shrink, from 1100 to 1150, so the size is halfway from 50
    // to 30.
    assertEquals(40, g.halfSize(1125), 1e-9);
    assertEquals(30, g.halfSize(1150));
    assertEquals(20, g.halfSize(5000));
    assertFalse(g.shrinking(1050));
    assertTrue(g.shrinking(1120));
    // From 1300 on, after the last shrink, the zone is no longer shrinking.
    assertFalse(g.shrinking(1310));
    assertEquals(1000, g.nextChange(900));
    assertEquals(1100, g.nextChange(1000));
    assertEquals(1150, g.nextChange(1100));
    // nextChange() gives the next phase boundary: the start, the end of a hold, the end of a
    // shrink, or the end tick.
    assertEquals(1380, g.nextChange(1300));
    // The zone is a square on x and z: a half size of 40 includes x 40, z -40 at any height, but
    // not x 40.1.
    assertTrue(g.inside(p(40, 0, -40), 1125));
    assertFalse(g.inside(p(40.1, 64, 0), 1125));
    assertFalse(g.inside(null, 1125));
    var flat = new LastMan(O, List.of(A, B), 0, new Params(List.of(50.0, 30.0), 0, 0, 0, 10));
    // With no hold or shrink, the zone is already at its last size at tick 0.
    assertEquals(30, flat.halfSize(0));
    assertEquals(10, flat.nextChange(5));
  }

  @Test
  void outsideTooLongEliminates() {
    var g = new LastMan(O, List.of(A, B, C), 0, new Params(List.of(10.0), 0, 0, 60, 10_000));
    Map<UUID, Pos> at = new HashMap<>();
    at.put(A, p(20, 64, 0));
    // A key with a null position counts as outside; C is absent from the map and is not tracked.
    at.put(B, null);
    assertEquals(List.of(), g.tick(at, 200));
    // A has been outside since 200, so 60 - 30 = 30 ticks are left.
    assertEquals(30, g.outsideLeft(A, 230));
    assertEquals(-1, g.outsideLeft(C, 230));
    at.put(A, O);
    g.tick(at, 230);
    // Coming back inside clears the count.
    assertEquals(-1, g.outsideLeft(A, 230));
    at.put(A, p(20, 64, 0));
    g.tick(at, 240);
    // B has been outside since 200 and reaches 60 ticks at 260.
    assertEquals(List.of(B), g.tick(at, 260));
    // An empty map changes nobody's state.
    assertEquals(List.of(), g.tick(Map.of(), 5000));
    assertNull(g.winner());
    assertFalse(g.over(299));
    // A has been outside again since 240 and is eliminated at 300, which leaves C as the winner.
    assertEquals(List.of(A), g.tick(at, 300));
    assertEquals(C, g.winner());
    assertTrue(g.over(301));
    // Once there is a winner, ticks eliminate no one.
    assertEquals(List.of(), g.tick(Map.of(C, p(99, 0, 99)), 10_000));
    var instant = new LastMan(O, List.of(A, B), 0, Z);
    // With no allowance, stepping outside means elimination on the same tick.
    assertEquals(List.of(A), instant.tick(Map.of(A, p(11, 0, 0)), 5));
    assertTrue(instant.over(5));
    assertEquals(List.of(), instant.tick(Map.of(B, p(11, 0, 0)), 6));
  }

  @Test
  void soloGameHasNoWinner() {
    var solo = new LastMan(O, List.of(A), 0, Z);
    assertFalse(solo.over(99));
    assertNull(solo.winner());
    // A lone player gets no winner, and the game ends at the end tick, 0 + 100.
    assertTrue(solo.over(100));
    solo.eliminate(A);
    // Eliminating the only player ends the game at once.
    assertTrue(solo.over(0));
    var pair = new LastMan(O, List.of(A, B), 0, Z);
    pair.eliminate(B);
    assertEquals(A, pair.winner());
  }
}
