/*
 * Checks that LobbyRules clamps the player counts and the two tick values into range, and keeps
 * only known, distinct combat modes with "any" first.
 */
package dev.huddle.core;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import org.junit.jupiter.api.Test;

class LobbyRulesTest {
  @Test
  void valuesAreClamped() {
    // The minimum and maximum rise to 1, the third value to 1 and the fourth to 0; null modes
    // become just "any".
    assertEquals(new LobbyRules(1, 1, 1, 0, List.of("any")), new LobbyRules(0, -5, 0, -5, null));
    // The maximum is raised to the minimum, both tick values are capped at 72000, and an empty
    // list becomes "any".
    assertEquals(new LobbyRules(4, 4, 72_000, 72_000, List.of("any")), new LobbyRules(4, 2, 1L << 40, 1L << 40, List.of()));
    var huge = new LobbyRules(5000, 9000, 10, 10, null);
    // Both player counts are capped at 1000.
    assertEquals(1000, huge.minPlayers());
    assertEquals(1000, huge.maxPlayers());
  }

  @Test
  void modesKnownAndDistinct() {
    // null, the unknown "sword" and repeats are dropped, "FISTS" and "fists" give a single
    // "fists", and bow stays ahead of fists.
    assertEquals(List.of("any", "bow", "fists"),
        new LobbyRules(1, 2, 10, 10, Arrays.asList("bow", null, "sword", "bow", "FISTS", "fists")).combatModes());
    // An explicit "any" is not repeated.
    assertEquals(List.of("any", "wooden_sword"), new LobbyRules(1, 2, 10, 10, List.of("any", "wooden_sword")).combatModes());
  }
}
