/*
 * Checks Route.of, which validates and normalises a route from a name, author, mode, lap count,
 * start and checkpoints, and returns empty when the route cannot be run. It also covers the name
 * and mode parsers, and Checkpoint's entry and overlap tests that races rely on.
 */
package dev.huddle.core;

import static dev.huddle.core.Fx.*;
import static dev.huddle.core.Route.Mode.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.huddle.core.Route.*;
import java.util.*;
import org.junit.jupiter.api.Test;

class RouteTest {
  private static final Pos O = p(0, 0, 0);

  /**
   * Uses the name " Ok " so that each route built here also goes through trimming and lowercasing.
   */
  private static Optional<Route> of(Mode mode, int laps, Pos start, List<Checkpoint> cps) {
    return Route.of(" Ok ", u(1), "Ann", mode, laps, start, cps);
  }

  private static Checkpoint cp(double x, double r) { return new Checkpoint(p(x, 0, 0), r); }

  @Test
  void ofRefusesWhatCannotBeRun() {
    List<Checkpoint> one = List.of(cp(10, 2));
    // A name containing a space is refused, as are names longer than 32 characters and null.
    assertTrue(Route.of("a b", u(1), "a", FOOT, 1, O, one).isEmpty());
    assertNull(Route.cleanName("x".repeat(33)));
    assertNull(Route.cleanName(null));
    assertTrue(of(null, 1, O, one).isEmpty());
    assertTrue(of(FOOT, 1, p(Double.NaN, 0, 0), one).isEmpty());
    assertTrue(of(FOOT, 1, O, List.of()).isEmpty());
    // Null checkpoints, non-finite centres, NaN radii and null centres are all dropped, and with
    // none left the route is refused.
    assertTrue(of(FOOT, 1, O, Arrays.asList(null, new Checkpoint(p(1, Double.POSITIVE_INFINITY, 0), 2),
        cp(5, Double.NaN), new Checkpoint(null, 2))).isEmpty());
    assertEquals("ok", of(FOOT, 1, O, one).orElseThrow().name());
    // cleanName lowercases, keeping letters, digits and the characters _ . + -.
    assertEquals("a_b.c+d-9", Route.cleanName("A_B.c+D-9"));
    assertEquals(Optional.of(BOAT), Route.parseMode(" boat "));
    assertTrue(Route.parseMode("car").isEmpty());
  }

  @Test
  void ofClampsAndDropsOverlaps() {
    // Radii are clamped to 1..16 (0.2 and negative infinity to 1, 99 and positive infinity to 16),
    // the NaN radius drops its checkpoint, laps are capped and the author name is trimmed and cut
    // to 64 characters.
    var r = Route.of("r", u(1), " " + "n".repeat(70), HORSE, 99, O, Arrays.asList(
        cp(0, 0.2), cp(1, 3), cp(40, 99), cp(100, Double.NEGATIVE_INFINITY), cp(200, Double.POSITIVE_INFINITY),
        cp(300, Double.NaN), cp(216, 1), cp(230, 1), cp(232, 1))).orElseThrow();
    // 1 overlaps 0 (radius 3 vs clamped 1), 216 overlaps 200 (r 16), 232 only touches 230.
    assertEquals(List.of(cp(0, 1), cp(40, 16), cp(100, 1), cp(200, 16), cp(230, 1), cp(232, 1)), r.checkpoints());
    assertEquals(Route.MAX_LAPS, r.laps());
    // Six kept checkpoints times 20 gives the expected points.
    assertEquals(6 * 20, r.pointsPerRace());
    assertEquals(64, r.authorName().length());
    // The checkpoint list cannot be changed by callers.
    assertThrows(UnsupportedOperationException.class, () -> r.checkpoints().add(cp(500, 1)));
    // A blank author becomes "?" and a negative lap count becomes 1.
    var blank = Route.of("r", u(1), "  ", FOOT, -3, O, List.of(cp(5, 1))).orElseThrow();
    assertEquals("?", blank.authorName());
    assertEquals(1, blank.laps());
    // Only neighbours are compared: the third overlaps the first but is kept on a one-lap route.
    assertEquals(3, of(FOOT, 1, O, List.of(cp(0, 2), cp(10, 2), cp(1, 2))).orElseThrow().checkpoints().size());
  }

  @Test
  void ofTrimsTheLapSeamAndCapsTheCount() {
    // On a three-lap route the trailing checkpoints at 3 and 2.5 overlap the first at 0 (3 < 2 +
    // 2), so they are trimmed from the end.
    var looped = of(FOOT, 3, O, List.of(cp(0, 2), cp(10, 2), cp(20, 2), cp(3, 2), cp(2.5, 2))).orElseThrow();
    assertEquals(List.of(cp(0, 2), cp(10, 2), cp(20, 2)), looped.checkpoints());
    assertEquals(3, looped.laps());
    // A lone checkpoint cannot form a loop, so the lap count falls back to 1.
    assertEquals(1, of(FOOT, 3, O, List.of(cp(0, 2))).orElseThrow().laps());
    List<Checkpoint> many = new ArrayList<>();
    for (int i = 0; i < 300; i++) many.add(cp(i * 3, 1));
    // Only the first MAX_CHECKPOINTS checkpoints are kept, in order.
    assertEquals(many.subList(0, Route.MAX_CHECKPOINTS), of(FOOT, 1, O, many).orElseThrow().checkpoints());
  }

  @Test
  void entryIsFirstCrossing() {
    var c = new Checkpoint(O, 1);
    // entry gives the fraction of the move from a to b at which it first enters the sphere: from x
    // -3 to x 1 it meets x -1 two of four units along, so 0.5. A start inside gives 0, and ending
    // on or grazing the surface still counts.
    assertEquals(0.5, c.entry(p(-3, 0, 0), p(1, 0, 0)), 1e-12);
    assertEquals(0, c.entry(p(0, 1, 0), p(9, 9, 9)));
    assertEquals(1, c.entry(p(-3, 0, 0), p(-1, 0, 0)), 1e-12);
    assertEquals(0.5, c.entry(p(-1, 5, 0), p(-1, -5, 0)), 1e-12);
    // Each of these misses gives -1: no movement, passing 2 away, stopping short, or moving away.
    for (Pos[] miss : new Pos[][] {{p(-3, 0, 0), p(-3, 0, 0)}, {p(-3, 2, 0), p(3, 2, 0)}, {p(-3, 0, 0), p(-2, 0, 0)},
        {p(3, 0, 0), p(5, 0, 0)}}) assertEquals(-1, c.entry(miss[0], miss[1]));
    // Overlap is strict: radii 1 and 1 with centres 1.9 apart overlap, while 2 apart only touch.
    assertTrue(c.overlaps(new Checkpoint(p(1.9, 0, 0), 1)));
    assertFalse(c.overlaps(new Checkpoint(p(2, 0, 0), 1)));
  }
}
