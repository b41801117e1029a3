/*
 * Checks TreasureFinder.find, which picks a treasure spot on a TerrainGrid from a start position,
 * a preset and a distance band, and spread, which picks several spots kept apart. Only cells the
 * search reaches from the start's cell are used, so water columns and cells behind large height
 * steps are not chosen. find also takes an optional Random and an avoid list with a weight, and
 * fails as NO_GROUND or NO_SPOT.
 */
package dev.huddle.core;

import static dev.huddle.core.Fx.*;
import static dev.huddle.core.TreasureFinder.Failure.*;
import static dev.huddle.core.TreasureFinder.Preset.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.huddle.core.TreasureFinder.*;
import java.util.*;
import org.junit.jupiter.api.Test;

class TreasureFinderTest {
  private static final Pos FROM = p(0.5, 64, 0.5);
  private static final byte LAND = TerrainGrid.LAND;

  private static TerrainGrid land() { return grid(6, LAND, 64, 3); }

  /**
   * No Random is passed here, and the exact spots expected from this helper below rely on the
   * choice then being fixed.
   */
  private static Result res(TerrainGrid g, Preset preset, Params p) { return TreasureFinder.find(g, preset, FROM, p, null); }

  private static Pos spot(TerrainGrid g, Preset preset, Params p, int seed) {
    return TreasureFinder.find(g, preset, FROM, p, new Random(seed)).spot().orElseThrow();
  }

  @Test
  void failuresComeInOrder() {
    var band = new Params(0, 10);
    var low = grid(6, LAND, 64, 1);
    // A null grid or preset, the low grid, a NaN start or a start outside the grid all fail as
    // NO_GROUND.
    for (Result r : List.of(res(null, CLASSIC, band), res(land(), null, band), res(low, CLASSIC, band),
        TreasureFinder.find(land(), CLASSIC, p(0, Double.NaN, 0), band, null),
        TreasureFinder.find(land(), CLASSIC, p(50, 64, 50), band, null)))
      assertEquals(NO_GROUND, r.failure());
    // A null band, or a band of 20 to 30 that the grid cannot reach, gives NO_SPOT instead.
    assertEquals(NO_SPOT, res(land(), CLASSIC, null).failure());
    assertEquals(NO_SPOT, res(land(), CLASSIC, new Params(20, 30)).failure());
    for (int s = 0; s < 5; s++) {
      // Each random spot keeps the band's 3 to 4 horizontal distance, sits at y 64 and is centred
      // in its cell.
      Pos at = spot(land(), CLASSIC, new Params(3, 4), s);
      double d = Math.hypot(at.x() - 0.5, at.z() - 0.5);
      assertTrue(d >= 3 && d <= 4 && at.y() == 64 && at.x() - Math.floor(at.x()) == 0.5);
    }
  }

  @Test
  void onlyReachableLandAndPeakTop() {
    var g = land();
    // Columns x -6..-3 are set to 65 with a last argument of 2, column x -2 is water, and columns
    // x 2..6 stand at 67.
    for (int z = -6; z <= 6; z++) {
      g.set(-2, z, TerrainGrid.WATER, 65, 0);
      for (int x = -6; x <= -3; x++) g.set(x, z, LAND, 65, 2);
      for (int x = 2; x <= 6; x++) g.set(x, z, LAND, 67, 3);
    }
    g.set(-4, 0, LAND, 66, 3);
    // PEAK picks the raised cell (-4,0) at 66, not the 67 columns beyond the step from 64.
    assertEquals(p(-3.5, 66, 0.5), res(g, PEAK, new Params(0, 20)).spot().orElseThrow());
    for (int s = 0; s < 10; s++) {
      Pos at = spot(g, CLASSIC, new Params(0, 20), s);
      // Random CLASSIC spots avoid both the water column (centre -1.5) and the columns at 67.
      assertTrue(at.x() < 2 && at.x() != -1.5);
    }
    // From exactly between two columns the later one starts the search.
    Pos tie = TreasureFinder.find(g, PEAK, p(2, 64, 0.5), new Params(0, 20), null).spot().orElseThrow();
    assertEquals(67, tie.y());
    var c = land();
    c.setCave(2, 0, 61);
    c.setCave(0, 2, 62);
    // CAVES returns the cave at (2,0) with its cave level 61 as the height, not the one at 62
    // under (0,2).
    assertEquals(p(2.5, 61, 0.5), res(c, CAVES, new Params(0, 10)).spot().orElseThrow());
    c.setCave(2, 0, TerrainGrid.NO_CAVE);
    // With (2,0) cleared, the cave at 62 under (0,2) alone yields NO_SPOT.
    assertEquals(NO_SPOT, res(c, CAVES, new Params(0, 10)).failure());
    // A diagonal needs both sides passable: (1,1) is only a diagonal step away.
    var d = grid(3, TerrainGrid.BLOCKED, 64, 3);
    d.set(0, 0, LAND, 64, 3);
    // (0,1) stays blocked, so the start's diagonal step to (1,1) is refused, and the cave there is
    // not reached.
    d.set(1, 0, LAND, 65, 3);
    d.set(1, 1, LAND, 63, 3);
    d.setCave(1, 1, 50);
    assertEquals(NO_SPOT, res(d, CAVES, new Params(0, 10)).failure());
  }

  @Test
  void busyIsLastResortAvoidIsSoft() {
    var ring = new Params(1, 2);
    TerrainGrid g = land(), h = land();
    for (int i = 0; i < g.cells(); i++) {
      g.markBusy(g.x(i), g.z(i));
      if (h.x(i) != 1 || h.z(i) != 1) h.markBusy(h.x(i), h.z(i));
    }
    // With every cell of g busy the ring yields NO_SPOT; on h only (1,1) is free, and with true as
    // the third Params field that cell is returned.
    assertEquals(NO_SPOT, res(g, CLASSIC, ring).failure());
    assertEquals(p(1.5, 64, 1.5), res(h, CLASSIC, new Params(1, 2, true)).spot().orElseThrow());
    for (int s = 0; s < 10; s++) {
      // Avoiding (2.5, 64, 0.5) with weight 1.0 keeps every seeded pick in a band of exactly 1 off
      // its neighbour (1.5, 64, 0.5); the null in the list is skipped.
      Pos at = TreasureFinder.find(land(), CLASSIC, FROM, new Params(1, 1), new Random(s),
          Arrays.asList(null, p(2.5, 64, 0.5)), 1.0).spot().orElseThrow();
      assertNotEquals(p(1.5, 64, 0.5), at);
    }
    // Avoidance is soft: avoiding the start itself with weight 50, or passing no list and weight
    // 0, still finds a spot.
    assertTrue(TreasureFinder.find(land(), CLASSIC, FROM, ring, null, List.of(FROM), 50).spot().isPresent());
    assertTrue(TreasureFinder.find(land(), CLASSIC, FROM, ring, null, null, 0).spot().isPresent());
  }

  @Test
  void spreadFarthestFirstAndReuses() {
    var row = grid(6, TerrainGrid.BLOCKED, 64, 3);
    for (int x = -1; x <= 1; x++) row.set(x, 0, LAND, 64, 3);
    // In a three-cell row spread returns the two end cells first, then the start cell, then the
    // ends again once more spots are asked for than there are cells.
    List<Pos> five = TreasureFinder.spread(row, FROM, FROM, 5, 5, new Random(7));
    assertEquals(1.0, Math.abs(five.get(0).x() - 0.5));
    assertEquals(1.0 - five.get(0).x(), five.get(1).x());
    assertEquals(FROM, five.get(2));
    assertEquals(five.subList(0, 2), five.subList(3, 5));
    for (int s = 0; s < 5; s++) {
      List<Pos> two = TreasureFinder.spread(land(), FROM, FROM, 1, 2, new Random(s));
      // With 1 as the fourth argument the two spots end up 2 apart on both axes, a squared
      // distance of 8.
      assertEquals(8, two.get(0).distSq(two.get(1)));
    }
    var g = land();
    // A column at x 1 raised to 70 cuts the grid; nine spots come from only six distinct cells,
    // none of them on that column.
    for (int z = -6; z <= 6; z++) g.set(1, z, LAND, 70, 3);
    List<Pos> cut = TreasureFinder.spread(g, FROM, FROM, 1, 9, null);
    assertEquals(9, cut.size());
    assertEquals(6, new HashSet<>(cut).size());
    assertTrue(cut.stream().noneMatch(q -> q.x() == 1.5));
    // A count of 0, a fourth argument of 0, a null grid or a start off the grid each give an empty
    // list.
    assertEquals(List.of(), TreasureFinder.spread(land(), FROM, FROM, 1, 0, null));
    assertEquals(List.of(), TreasureFinder.spread(land(), FROM, FROM, 0, 3, null));
    assertEquals(List.of(), TreasureFinder.spread(null, FROM, FROM, 1, 3, null));
    assertEquals(List.of(), TreasureFinder.spread(land(), p(60, 64, 60), FROM, 1, 3, null));
  }
}
