/*
 * Checks Cooldowns, keyed timers that start, run out, restart, clamp when the clock goes back, and
 * save to and restore from a map of Entry values.
 */
package dev.huddle.core;

import static org.junit.jupiter.api.Assertions.*;

import dev.huddle.core.Cooldowns.*;
import java.util.*;
import org.junit.jupiter.api.Test;

class CooldownsTest {
  @Test
  void runsOutRestartsAndClears() {
    var c = new Cooldowns();
    // Starts at 1000 for 100 ticks, so it is active through 1099 and done at 1100.
    c.start("k", 1000, 100);
    assertEquals(40, c.remaining("k", 1060));
    assertTrue(c.active("k", 1099));
    assertFalse(c.active("k", 1100));
    // A cooldown that has run out no longer appears in the snapshot.
    assertTrue(c.snapshot().isEmpty());
    c.start("k", 0, 50);
    // Starting again replaces the old length instead of adding to it.
    c.start("k", 0, 20);
    assertEquals(20, c.remaining("k", 0));
    // A zero length removes the key.
    c.start("k", 0, 0);
    c.start("s", 1, 2);
    // An Entry holds the end tick and the length: 1 + 2 = 3.
    assertEquals(Map.of("s", new Entry(3, 2)), c.snapshot());
    c.start("big", Long.MAX_VALUE - 5, 100);
    // The end would go past Long.MAX_VALUE, so it stops there, leaving 5 ticks.
    assertEquals(5, c.remaining("big", Long.MAX_VALUE - 5));
  }

  @Test
  void clockBackIsClamped() {
    var c = new Cooldowns();
    c.start("k", 1000, 100);
    // At 500 the remaining time is capped at the full 100, and the end moves to 500 + 100 = 600.
    assertEquals(100, c.remaining("k", 500));
    assertEquals(new Entry(600, 100), c.snapshot().get("k"));
    // After the clamp, time counts down to the new end.
    assertEquals(50, c.remaining("k", 550));
  }

  @Test
  void restoreAndPrune() {
    Map<String, Entry> saved = new HashMap<>();
    saved.put("live", new Entry(200, 100));
    saved.put("old", new Entry(50, 100));
    saved.put("zero", new Entry(500, 0));
    saved.put(null, new Entry(500, 10));
    saved.put("null", null);
    var c = new Cooldowns();
    c.start("gone", 0, 10);
    // restore() replaces the existing entries, drops the null key, the null entry and the zero
    // length, and keeps the expired "old".
    c.restore(saved);
    assertEquals(Map.of("live", new Entry(200, 100), "old", new Entry(50, 100)), c.snapshot());
    // prune() removes entries that end at or before the given tick: end 50 at 150, end 200 at 200.
    c.prune(150);
    assertEquals(Map.of("live", new Entry(200, 100)), c.snapshot());
    c.prune(200);
    assertTrue(c.snapshot().isEmpty());
  }
}
