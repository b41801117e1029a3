/*
 * Checks StartGrid.spots, which lays start positions in rows behind a start point along the lane
 * toward a target, and StartGrid.yaw, which gives the facing angle from one point to another. Both
 * fall back to fixed values on bad input.
 */
package dev.huddle.core;

import static dev.huddle.core.Fx.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import org.junit.jupiter.api.Test;

class StartGridTest {
  private static final Pos S = p(10, 64, 20);

  @Test
  void rowsStraddleTheLaneAndRollBack() {
    // Lane toward +Z: columns at -0.5, +0.5, -1.5, +1.5 spacings along (-1, 0, 0), the next row 2 back.
    assertEquals(List.of(p(11, 64, 20), p(9, 64, 20), p(13, 64, 20), p(7, 64, 20), p(11, 64, 18)),
        StartGrid.spots(S, p(10, 70, 30), 2, 5));
    // Lane toward +X: rows roll back toward -X.
    List<Pos> x = StartGrid.spots(S, p(50, 64, 20), 2, 5);
    // Toward +X with spacing 2, the second row rolls back from x 10 to 8, and the columns sit 1 to
    // either side in Z.
    assertEquals(8, x.get(4).x(), 1e-9);
    assertEquals(1, Math.abs(x.get(0).z() - S.z()), 1e-9);
  }

  @Test
  void countSpacingAndDirectionFallBack() {
    // A negative count, a null start or a NaN start give no spots, and counts above MAX are cut to
    // MAX.
    assertEquals(List.of(), StartGrid.spots(S, null, 2, -1));
    assertEquals(List.of(), StartGrid.spots(null, S, 2, 3));
    assertEquals(List.of(), StartGrid.spots(p(Double.NaN, 0, 0), S, 2, 3));
    assertEquals(StartGrid.MAX, StartGrid.spots(S, null, 2, 1000).size());
    // Spacing 99 is clamped so that the fifth spot, one row back, lies 8 behind at z 12; spacing 0
    // or NaN falls back to 1, putting it at z 19.
    assertEquals(20 - 8, StartGrid.spots(S, p(10, 0, 90), 99, 5).get(4).z(), 1e-9);
    assertEquals(19, StartGrid.spots(S, p(10, 0, 90), 0, 5).get(4).z(), 1e-9);
    assertEquals(19, StartGrid.spots(S, p(10, 0, 90), Double.NaN, 5).get(4).z(), 1e-9);
    List<Pos> plusZ = StartGrid.spots(S, p(10, 64, 25), 3, 5);
    // A null target, a target straight above the start or a NaN target all make the lane run
    // toward +Z.
    assertEquals(plusZ, StartGrid.spots(S, null, 3, 5));
    assertEquals(plusZ, StartGrid.spots(S, p(10, 99, 20), 3, 5));
    assertEquals(plusZ, StartGrid.spots(S, p(Double.NaN, 0, 0), 3, 5));
  }

  @Test
  void yawFacesTheTarget() {
    // Yaw 0 faces +Z, -90 faces +X and ±180 faces -Z; a target straight above or a NaN target
    // gives 0.
    assertEquals(0, StartGrid.yaw(S, p(10, 64, 30)), 1e-6);
    assertEquals(-90, StartGrid.yaw(S, p(11, 64, 20)), 1e-6);
    assertEquals(180, Math.abs(StartGrid.yaw(S, p(10, 64, 10))), 1e-6);
    assertEquals(0, StartGrid.yaw(S, p(10, 99, 20)));
    assertEquals(0, StartGrid.yaw(S, p(Double.NaN, 0, 0)));
  }
}
