/*
 * Checks TrackRecorder, which builds a route from points added by hand with point or picked up
 * while moving with sample, and reports each as an Outcome. A move longer than the jump limit
 * breaks the recording for good, and save turns the points plus a finish into a Route without
 * changing the recorder.
 */
package dev.huddle.core;

import static dev.huddle.core.Fx.*;
import static dev.huddle.core.TrackRecorder.Outcome.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.huddle.core.Route.*;
import dev.huddle.core.TrackRecorder.*;
import java.util.*;
import org.junit.jupiter.api.Test;

class TrackRecorderTest {
  private static final Pos O = p(0, 0, 0);

  private static Pos x(double x) { return p(x, 0, 0); }

  private static List<Pos> cs(Route r) { return r.checkpoints().stream().map(Checkpoint::center).toList(); }

  @Test
  void radiusAndSpacingAreClamped() {
    // The radius of 99 is clamped to 16, and samples are added once the position is 32 from the
    // last point: 31 and 63 are not enough, while 32 and 64 are.
    var wide = new TrackRecorder(Mode.FOOT, O, 1, 99, 40);
    assertEquals(NONE, wide.sample(x(31)));
    assertEquals(ADDED, wide.sample(x(32)));
    assertEquals(NONE, wide.sample(x(63)));
    assertEquals(ADDED, wide.sample(x(64)));
    // A NaN radius falls back to 1, so a point closer than 2 to the previous one overlaps it.
    var nan = new TrackRecorder(Mode.FOOT, O, 0, Double.NaN, 40);
    assertEquals(ADDED, nan.point(O));
    assertEquals(TOO_CLOSE, nan.point(x(1.9)));
    assertEquals(ADDED, nan.point(x(2)));
    // Spacing 0 turns sampling off, but samples are still jump-checked.
    assertEquals(NONE, nan.sample(x(30)));
    assertEquals(2, nan.size());
    // 71 is more than 40 beyond both the last sample at 30 and the last point at 2, so the sample
    // counts as a jump.
    assertEquals(JUMP, nan.sample(x(71)));
    assertTrue(nan.broken());
  }

  @Test
  void jumpsBreakAndInvalidPositionsDoNot() {
    var r = new TrackRecorder(Mode.FOOT, O, 0, 1, 10);
    // Null or NaN positions are refused as BROKEN, but the recording is not broken by them.
    assertEquals(BROKEN, r.point(null));
    assertEquals(BROKEN, r.point(p(Double.NaN, 0, 0)));
    assertFalse(r.broken());
    assertEquals(ADDED, r.point(x(10)));
    // 20.1 is 10.1 past the last point, over the limit of 10; after that every call returns BROKEN
    // and save gives nothing.
    assertEquals(JUMP, r.point(x(20.1)));
    assertTrue(r.broken());
    assertEquals(BROKEN, r.point(x(12)));
    assertTrue(r.save(x(12), "t", u(1), "a", 1).isEmpty());
    // A negative limit makes even a tiny move from the start a jump.
    assertEquals(JUMP, new TrackRecorder(Mode.FOOT, O, 0, 1, -1).point(x(0.001)));
  }

  @Test
  void theCapIsCheckedAfterOverlap() {
    var r = new TrackRecorder(Mode.FOOT, O, 0, 1, 10);
    // 256 points 3 apart are all added; 766 overlaps 765 before the cap is looked at, and 768 is
    // refused as FULL.
    for (int k = 0; k < 256; k++) assertEquals(ADDED, r.point(x(3 * k)));
    assertEquals(TOO_CLOSE, r.point(x(766)));
    assertEquals(FULL, r.point(x(768)));
    assertEquals(256, r.size());
  }

  @Test
  void saveAddsOrReplacesTheFinishOnACopy() {
    var r = new TrackRecorder(Mode.BOAT, O, 0, 1, 50);
    r.point(x(10));
    r.point(x(20));
    // A finish at 21 lies within reach of the last point at 20 and replaces it on the saved route,
    // while the recorder keeps both of its points.
    var near = r.save(x(21), "Lake", u(1), "a", 2).orElseThrow();
    assertEquals(List.of(x(10), x(21)), cs(near));
    assertEquals(O, near.start());
    assertEquals(2, near.laps());
    assertEquals(2, r.size());
    // A finish at 30 is clear of 20 and is appended instead.
    assertEquals(List.of(x(10), x(20), x(30)), cs(r.save(x(30), "lake", u(1), "a", 1).orElseThrow()));
    // An invalid name makes save return empty without breaking the recording.
    assertTrue(r.save(x(30), "bad name", u(1), "a", 1).isEmpty());
    assertFalse(r.broken());
    // The finish is 70 past the last point, over the limit of 50, so save breaks the recording.
    assertTrue(r.save(x(90), "lake", u(1), "a", 1).isEmpty());
    assertTrue(r.broken());
  }
}
