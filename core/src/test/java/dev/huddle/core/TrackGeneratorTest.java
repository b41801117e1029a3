/*
 * Checks TrackGenerator.generate, which searches a TerrainGrid around a creator for a sprint,
 * circuit, lake or river route. It returns a Result holding either a Route with its length, or a
 * Failure with the best length reached and, for rivers, the nearest water. modeFor picks the mode
 * a preset allows, and place spaces checkpoints along a path of points. Grids are shaped cell by
 * cell with set and markBusy before generating.
 */
package dev.huddle.core;

import static dev.huddle.core.Fx.*;
import static dev.huddle.core.Route.Mode.*;
import static dev.huddle.core.TrackGenerator.Failure.*;
import static dev.huddle.core.TrackGenerator.Preset.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.huddle.core.Route.*;
import dev.huddle.core.TrackGenerator.*;
import java.util.*;
import org.junit.jupiter.api.Test;

class TrackGeneratorTest {
  /**
   * Within these tests the third and fourth fields bound the length: a third field of 20 makes a
   * 14-long sprint too short, and a fourth of 12 cuts a river at 12.
   */
  private static final Params P = new Params(4, 1, 10, 100, 6);
  private static final Pos C = p(0.5, 64, 0.5);
  private static final byte LAND = TerrainGrid.LAND, WATER = TerrainGrid.WATER;

  private static Result gen(TerrainGrid g, Preset preset, Mode wanted, Pos creator, Params p) {
    return TrackGenerator.generate(g, preset, wanted, creator, p, "gen", u(1), "a", 3);
  }

  private static List<Pos> at(List<Checkpoint> cps) { return cps.stream().map(Checkpoint::center).toList(); }

  private static Pos last(Route r) { return at(r.checkpoints()).get(r.checkpoints().size() - 1); }

  @Test
  void modeAndBadInput() {
    // Water presets force BOAT over a wanted HORSE, SPRINT keeps HORSE, and a CIRCUIT turns ELYTRA
    // into FOOT.
    assertEquals(BOAT, TrackGenerator.modeFor(LAKE, HORSE));
    assertEquals(HORSE, TrackGenerator.modeFor(SPRINT, HORSE));
    assertEquals(FOOT, TrackGenerator.modeFor(CIRCUIT, ELYTRA));
    var g = grid(10, LAND, 64, 3);
    // Null inputs, a zero first or second field, a creator outside the grid, an all-water grid and
    // the lower grid for a horse each fail as NO_GROUND with best 0.
    for (Result r : List.of(gen(null, SPRINT, FOOT, C, P), gen(g, null, FOOT, C, P), gen(g, SPRINT, FOOT, null, P),
        gen(g, SPRINT, FOOT, C, null), gen(g, SPRINT, FOOT, C, new Params(0, 1, 10, 100, 6)),
        gen(g, SPRINT, FOOT, C, new Params(4, 0, 10, 100, 6)),
        gen(g, CIRCUIT, FOOT, p(100, 64, 100), P), gen(grid(10, WATER, 64, 3), SPRINT, FOOT, C, P),
        gen(grid(10, LAND, 64, 2), SPRINT, HORSE, C, P))) {
      assertEquals(NO_GROUND, r.failure());
      assertEquals(0, r.best());
    }
    assertEquals(NO_WATER, gen(g, LAKE, FOOT, C, P).failure());
  }

  @Test
  void sprintRunsStraightOneWay() {
    var g = grid(10, LAND, 64, 2);
    // On open land the sprint runs from the creator cell to a corner 10 cells off on both axes,
    // ending at y 64.5, and its length is reported as 14.
    var r = gen(g, SPRINT, BOAT, C, P);
    var route = r.route().orElseThrow();
    assertEquals(14, r.length());
    assertEquals(p(Math.signum(last(route).x()) * 10 + 0.5, 64.5, Math.signum(last(route).z()) * 10 + 0.5), last(route));
    // With all four corners busy the end moves one cell in, 9 from the creator, and the length
    // drops to 13.
    for (int x : new int[] {-10, 10}) for (int z : new int[] {-10, 10}) g.markBusy(x, z);
    var trimmed = gen(g, SPRINT, FOOT, C, P);
    assertEquals(13, trimmed.length());
    assertEquals(9, Math.abs(last(trimmed.route().orElseThrow()).x() - 0.5), 1e-9);
    // A minimum of 20 is out of reach on this grid, so it fails TOO_SHORT but reports the best of
    // 14.
    var tooShort = gen(grid(10, LAND, 64, 3), SPRINT, FOOT, C, new Params(4, 1, 20, 100, 6));
    assertEquals(TOO_SHORT, tooShort.failure());
    assertEquals(14, tooShort.best());
    // A two-wide staircase: diagonals would cut corners, so every far cell is too winding.
    var stairs = grid(10, TerrainGrid.BLOCKED, 64, 3);
    // Row k opens (k,k) and (k+1,k), a diagonal band two cells wide.
    for (int k = -9; k <= 9; k++) {
      stairs.set(k, k, LAND, 64, 3);
      stairs.set(k + 1, k, LAND, 64, 3);
    }
    assertEquals(TOO_SHORT, gen(stairs, SPRINT, FOOT, C, P).failure());
  }

  @Test
  void circuitLoopsOverSteps() {
    var g = grid(10, LAND, 64, 3);
    // Heights alternate 64 and 65 like a checkerboard, so every neighbouring step changes level by
    // one.
    for (int i = 0; i < g.cells(); i++) g.set(g.x(i), g.z(i), LAND, 64 + ((g.x(i) + g.z(i)) & 1), 3);
    // The circuit closes on its start, with the last checkpoint 0.5 above it, yet that checkpoint
    // does not overlap the first, and all checkpoints stay within 9.5 of the creator.
    var r = gen(g, CIRCUIT, HORSE, C, P);
    var route = r.route().orElseThrow();
    assertEquals(HORSE, route.mode());
    assertEquals(3, route.laps());
    assertTrue(r.length() >= 30);
    assertEquals(p(route.start().x(), route.start().y() + 0.5, route.start().z()), last(route));
    assertFalse(route.checkpoints().get(0).overlaps(route.checkpoints().get(route.checkpoints().size() - 1)));
    for (Pos q : at(route.checkpoints())) assertTrue(Math.hypot(q.x() - 0.5, q.z() - 0.5) <= 9.5);
    // With 2 instead of 6 as the fifth field, the same ground gives NO_ROOM.
    assertEquals(NO_ROOM, gen(g, CIRCUIT, FOOT, C, new Params(4, 1, 10, 100, 2)).failure());
  }

  @Test
  void lakeLoopsOnWaterAroundItsCentre() {
    var g = grid(12, LAND, 64, 3);
    // A water disc of radius 7 around cell (3,2), set at 62, while the creator stands on land at
    // (-8,-8).
    for (int x = -4; x <= 10; x++) for (int z = -5; z <= 9; z++)
      if ((x - 3) * (x - 3) + (z - 2) * (z - 2) <= 49) g.set(x, z, WATER, 62, 3);
    var route = gen(g, LAKE, FOOT, p(-8, 64, -8), new Params(4, 1, 10, 100, 100)).route().orElseThrow();
    assertEquals(BOAT, route.mode());
    assertEquals(3, route.laps());
    // Each checkpoint sits at 62.5 and between 2 and 4.5 from the disc's centre at (3.5, 2.5).
    for (Pos q : at(route.checkpoints())) {
      double d = Math.hypot(q.x() - 3.5, q.z() - 2.5);
      assertTrue(q.y() == 62.5 && d >= 2 && d <= 4.5);
    }
  }

  @Test
  void riverFromNearEndCutAtMax() {
    var g = grid(12, LAND, 64, 3);
    // A river three cells wide along x from -10 to 10; the creator stands at 8.5, near its east
    // end.
    for (int x = -10; x <= 10; x++) for (int z = -1; z <= 1; z++) g.set(x, z, WATER, 62, 3);
    // The route starts at the nearer end, x 9.5, runs west and is cut at the maximum of 12, ending
    // at -2.5.
    var r = gen(g, RIVER, HORSE, p(8.5, 64, 0.5), new Params(4, 1, 12, 12, 6));
    var route = r.route().orElseThrow();
    assertEquals(BOAT, route.mode());
    assertEquals(1, route.laps());
    assertEquals(12, r.length());
    assertEquals(p(9.5, 62, 0.5), route.start());
    assertEquals(p(-2.5, 62.5, 0.5), last(route));
    // Against a minimum of 40 the whole river reaches only 19, and near reports the water point at
    // the creator's column.
    var tooShort = gen(g, RIVER, FOOT, p(8.5, 64, 0.5), new Params(4, 1, 40, 100, 6));
    assertEquals(TOO_SHORT, tooShort.failure());
    assertEquals(19, tooShort.best());
    assertEquals(p(8.5, 62, 0.5), tooShort.near());
  }

  @Test
  void placeSpacesSkipsBusyClearsFinish() {
    List<Pos> line = new ArrayList<>();
    for (int x = 0; x <= 20; x++) line.add(p(x, 0, 0));
    // Along a line from 0 to 20 with arguments 5 and 3, checkpoints land at 7 and 14, and the last
    // point, 20, is the finish.
    assertEquals(List.of(p(7, 0, 0), p(14, 0, 0), p(20, 0, 0)), at(TrackGenerator.place(line, 5, 3, false)));
    boolean[] skip = new boolean[21];
    skip[7] = true;
    // With the point at 7 marked to skip, the first checkpoint moves to 8 and no other is placed
    // before the finish at 20.
    assertEquals(List.of(p(8, 0, 0), p(20, 0, 0)), at(TrackGenerator.place(line, skip, 5, 3, false)));
    List<Pos> hairpin = List.of(p(0, 0, 0), p(2.5, 0, 0), p(2.5, 0, 2.5), p(2.5, 0, 10), p(-5, 0, 10), p(-5, 0, 0), p(0, 0, 0));
    // With 1 and 2 the first two points are left out, and the list ends on the closing point at
    // the origin.
    assertEquals(hairpin.subList(2, 7), at(TrackGenerator.place(hairpin, 1, 2, false)));
    // Passing true also drops (2.5, 2.5), the point nearest the closing point at the origin.
    assertEquals(hairpin.subList(3, 7), at(TrackGenerator.place(hairpin, 1, 2, true)));
  }
}
