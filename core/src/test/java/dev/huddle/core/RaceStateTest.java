/*
 * Drives RaceState with moves along the x axis, checking checkpoint, lap, finish and jump events,
 * finish times within a tick, places, standings, respawn points, and when the race is over. Each
 * move carries the tick it happens on, and events come back in the order they were crossed.
 */
package dev.huddle.core;

import static dev.huddle.core.Fx.*;
import static dev.huddle.core.RaceState.Kind.*;
import static dev.huddle.core.RaceState.Status.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.huddle.core.RaceState.*;
import java.util.*;
import org.junit.jupiter.api.Test;

class RaceStateTest {
  private static final UUID A = u(1), B = u(2), C = u(3), D = u(4), E = u(5), F = u(6);

  private static Route route(Pos start, int laps, double... xs) {
    List<Route.Checkpoint> cps = new ArrayList<>();
    // Each checkpoint sits on the x axis with a radius of 1.
    for (double x : xs) cps.add(new Route.Checkpoint(x(x), 1));
    return Route.of("r", A, "a", Route.Mode.FOOT, laps, start, cps).orElseThrow();
  }

  private static RaceState race(Route r, double jump, Object... idAndX) {
    Map<UUID, Pos> start = new LinkedHashMap<>();
    for (int i = 0; i < idAndX.length; i += 2) start.put((UUID) idAndX[i], x((Integer) idAndX[i + 1]));
    // Every race built here starts at tick 100.
    return new RaceState(r, start, 100, jump);
  }

  private static Pos x(double x) { return p(x, 0, 0); }

  private static Event cp(int i) { return new Event(CHECKPOINT, i); }

  @Test
  void movesCountInCrossingOrder() {
    var rs = race(route(x(0), 2, 10, 20), 30, A, 0, B, 0, C, 0);
    // One move from 0 to 25 crosses 10 and 20, which also completes lap 1.
    assertEquals(List.of(cp(0), cp(1), new Event(LAP, 1)), rs.move(A, x(25), 101));
    assertEquals(0, rs.nextCheckpoint(A));
    // Riding back passes checkpoint 1 before 0, so only 0 counts.
    assertEquals(List.of(cp(0)), rs.move(A, x(0), 102));
    // The last lap ends at its last checkpoint, without a return to the start.
    assertEquals(List.of(cp(1), new Event(FINISH, 0)), rs.move(A, x(25), 103));
    assertEquals(FINISHED, rs.status(A));
    assertEquals(2, rs.lapsDone(A));
    assertEquals(-1, rs.nextCheckpoint(A));
    // Moves after finishing are ignored.
    assertEquals(List.of(), rs.move(A, x(5), 104));
    // The move at 103 starts from tick 102. Checkpoint 20 with radius 1 is entered at x 19, which
    // is 19 / 25 = 0.76 of the way, so 102.76 - 100 = 2.76.
    assertEquals(2.76, rs.newFinishes().get(0).ticks(), 1e-9);
    // A 30.5-block move exceeds the jump limit of 30 and disqualifies B.
    assertEquals(List.of(new Event(JUMP, 0)), rs.move(B, x(30.5), 101));
    assertEquals(DISQUALIFIED, rs.status(B));
    assertEquals(List.of(), rs.move(B, x(30), 102));
    // A NaN position and an unknown player are both ignored; C keeps its start position for the
    // next move.
    assertEquals(List.of(), rs.move(C, x(Double.NaN), 101));
    assertEquals(List.of(), rs.move(u(99), x(1), 101));
    assertEquals(List.of(cp(0)), rs.move(C, x(12), 102));
  }

  @Test
  void oneMoveAtMostLapPlusOne() {
    // Two touching checkpoints, both grazed at the same point of the move.
    var rs = new RaceState(route(p(0, 5, 0), 3, -1, 1), Map.of(A, p(0, 5, 0), B, x(-1)), 0, 20);
    // A single move gives at most a lap plus one checkpoint: after lap 1, only checkpoint 0 counts
    // again, not 1.
    assertEquals(List.of(cp(0), cp(1), new Event(LAP, 1), cp(0)), rs.move(A, p(0, -5, 0), 1));
    // Starting inside the next checkpoint counts it.
    assertEquals(List.of(cp(0)), rs.move(B, p(-1, 0.5, 0), 1));
  }

  @Test
  void startFallbackAndBadJumpLimit() {
    Map<UUID, Pos> start = new HashMap<>();
    start.put(null, x(0));
    start.put(A, null);
    start.put(B, x(Double.NaN));
    var rs = new RaceState(route(x(1), 1, 10), start, 0, Double.POSITIVE_INFINITY);
    // The null key is dropped; A, with no start, and B, with a NaN start, begin at the route
    // start, x 1.
    assertEquals(2, rs.standings().size());
    assertEquals(List.of(), rs.move(A, x(1), 1));
    assertEquals(List.of(), rs.move(B, x(1), 1));
    assertEquals(RUNNING, rs.status(B));
    // With an infinite jump limit, even a 0.1-block move is reported as a jump.
    assertEquals(List.of(new Event(JUMP, 0)), rs.move(A, x(1.1), 2));
    // disqualify() and leave() ignore unknown players.
    rs.disqualify(u(99));
    rs.leave(u(99));
  }

  @Test
  void placesByTimeTiesInInsertionOrder() {
    var rs = race(route(x(0), 1, 10), 50, A, 5, B, 5, C, 5, D, 0, E, 0, F, 5);
    // Each move at 110 starts from x 5 at tick 109. A reaches x 9 halfway, giving 9.5; C gets a
    // quarter, 9.25; B reaches it at the end, 10.
    rs.move(A, x(13), 110);
    rs.move(B, x(9), 110);
    rs.move(C, x(21), 110);
    assertEquals(List.of(new Result(C, 1, 9.25), new Result(A, 2, 9.5), new Result(B, 3, 10.0)), rs.newFinishes());
    // F's move at 105 is handled after the others, so F has the fastest time, 5.0, but is placed
    // 4th.
    rs.move(F, x(9), 105);
    rs.move(E, x(9), 120);
    // D and E tie at 20; D was added first and is placed ahead.
    rs.move(D, x(9), 120);
    assertEquals(List.of(C, A, B, F, D, E), rs.results().stream().map(Result::player).toList());
    assertEquals(List.of(1, 2, 3, 4, 5, 6), rs.results().stream().map(Result::place).toList());
    // standings orders finishers by time, while results orders them by place.
    assertEquals(List.of(F, C, A, B, D, E), rs.standings());
    assertEquals(List.of(new Result(F, 4, 5.0), new Result(D, 5, 20.0), new Result(E, 6, 20.0)), rs.newFinishes());
    // newFinishes() returns each finish only once.
    assertEquals(List.of(), rs.newFinishes());
  }

  @Test
  void standingsRespawnAndFinalStatuses() {
    var rs = race(route(x(0), 2, 10, 20), 30, F, 0, E, 0, D, 0, C, 0, B, 0, A, 0);
    rs.move(A, x(25), 101);
    rs.move(A, x(0), 102);
    rs.move(A, x(25), 103);
    rs.move(C, x(12), 101);
    rs.move(B, x(15), 101);
    rs.move(E, x(12), 101);
    rs.disqualify(E);
    rs.leave(F);
    rs.leave(A);
    // A finished before leaving and stays first; running players come before disqualified E, and
    // F, who left, comes last.
    assertEquals(List.of(A, B, C, D, E, F), rs.standings());
    // Respawn is the last checkpoint reached, or the route start if none; a finisher who left gets
    // null.
    assertEquals(x(0), rs.respawn(D));
    assertEquals(x(10), rs.respawn(B));
    rs.move(B, x(25), 102);
    assertEquals(x(20), rs.respawn(B));
    assertNull(rs.respawn(A));
    rs.leave(B);
    rs.leave(C);
    rs.disqualify(D);
    // Once nobody is still running, the race is over.
    assertTrue(rs.over());
  }
}
