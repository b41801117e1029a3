/*
 * Walks a Lobby from open through countdown to started or cancelled, checking joins, leaves,
 * deadlines and the combat-mode vote. Each call takes the current tick, and a call can first move
 * the state forward to that tick, as the join at 100 shows.
 */
package dev.huddle.core;

import static dev.huddle.core.Fx.*;
import static dev.huddle.core.Lobby.CancelReason.*;
import static dev.huddle.core.Lobby.JoinResult.*;
import static dev.huddle.core.Lobby.State.*;
import static dev.huddle.core.Lobby.VoteResult.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import org.junit.jupiter.api.Test;

class LobbyTest {
  private static final UUID A = u(1), B = u(2), C = u(3), D = u(4);

  private static Lobby lobby(UUID... others) {
    // The tests show creator A, 2 to 3 players, an open deadline 100 ticks after creation at 0, a
    // 60-tick countdown, and the modes fists and bow.
    var l = new Lobby("race", A, new LobbyRules(2, 3, 100, 60, List.of("fists", "bow")), 0);
    for (UUID o : others) assertEquals(JOINED, l.join(o, 1));
    return l;
  }

  @Test
  void fillingStartsCountdownFromNow() {
    var l = lobby();
    assertEquals(List.of(A), l.players());
    assertEquals(ALREADY_IN, l.join(A, 1));
    assertEquals(JOINED, l.join(B, 5));
    // players() returns a copy that later joins do not change.
    List<UUID> snapshot = l.players();
    assertEquals(OPEN, l.state());
    // The third join fills the lobby, so the countdown starts at 10 and ends at 70.
    assertEquals(JOINED, l.join(C, 10));
    assertEquals(COUNTDOWN, l.state());
    assertEquals(60, l.ticksLeft(10));
    assertEquals(FULL, l.join(D, 11));
    assertEquals(List.of(A, B), snapshot);
    // Two players remain, which is enough to keep counting down.
    assertTrue(l.leave(C, 12));
    assertEquals(COUNTDOWN, l.tick(69));
    assertEquals(STARTED, l.tick(70));
    assertEquals(0, l.ticksLeft(70));
    // A started lobby refuses both joins and leaves.
    assertEquals(CLOSED, l.join(D, 71));
    assertFalse(l.leave(B, 71));
  }

  @Test
  void deadlinesAdvanceFromTheOldDeadline() {
    var l = lobby(B);
    // With two players at the open deadline of 100, the countdown runs from 100, not from the tick
    // that was seen.
    assertEquals(OPEN, l.tick(99));
    assertEquals(1, l.ticksLeft(99));
    assertEquals(COUNTDOWN, l.tick(130));
    // So it ends at 160, leaving 30 ticks at 130.
    assertEquals(30, l.ticksLeft(130));
    // A first tick past both deadlines goes straight to started.
    assertEquals(STARTED, lobby(B).tick(200));
    var alone = lobby();
    // Reaching the deadline with one player cancels the lobby before the join is tried.
    assertEquals(CLOSED, alone.join(B, 100));
    assertEquals(CANCELLED, alone.state());
    assertEquals(NOT_ENOUGH_PLAYERS, alone.cancelReason());
  }

  @Test
  void leavesCancelWhenTooFewOrEmpty() {
    var countdown = lobby(B);
    countdown.tick(100);
    assertFalse(countdown.leave(D, 101));
    // Dropping below two players during the countdown cancels the lobby.
    assertTrue(countdown.leave(B, 101));
    assertEquals(NOT_ENOUGH_PLAYERS, countdown.cancelReason());
    var open = lobby(B);
    open.leave(A, 2);
    // The creator leaving does not cancel while others remain.
    assertEquals(OPEN, open.state());
    open.leave(B, 3);
    assertEquals(EVERYONE_LEFT, open.cancelReason());
    var byCreator = lobby();
    byCreator.cancelByCreator();
    assertEquals(BY_CREATOR, byCreator.cancelReason());
    var started = lobby(B);
    started.tick(500);
    // Cancelling after the start does nothing.
    started.cancelByCreator();
    assertEquals(STARTED, started.state());
  }

  @Test
  void votesStrictPluralityInOrder() {
    var l = lobby(B, C);
    assertEquals(NOT_IN_LOBBY, l.vote(D, "bow", 2));
    assertEquals(UNKNOWN_MODE, l.vote(A, "wooden_sword", 2));
    assertEquals(COUNTED, l.vote(A, "bow", 2));
    assertEquals(COUNTED, l.vote(B, "fists", 2));
    assertNull(l.combatMode());
    l.tick(100);
    // A 1-to-1 tie between bow and fists resolves to fists, which is listed first in the rules,
    // and only once the lobby has started.
    assertEquals("fists", l.combatMode());
    assertEquals(NOT_VOTING, l.vote(A, "bow", 101));
    // A leaver's vote no longer counts; a changed vote replaces the old one.
    var left = lobby(B, C);
    left.vote(A, "fists", 2);
    left.vote(B, "fists", 2);
    // B's second vote replaces the first.
    left.vote(B, "bow", 3);
    left.vote(C, "bow", 3);
    // C's bow vote leaves with C, so it is again 1 to 1, and fists wins.
    left.leave(C, 4);
    left.tick(1000);
    assertEquals("fists", left.combatMode());
    var none = lobby(B);
    none.tick(1000);
    assertEquals(LobbyRules.ANY_COMBAT, none.combatMode());
    var one = lobby(B);
    one.vote(B, "bow", 2);
    one.tick(1000);
    assertEquals("bow", one.combatMode());
  }
}
