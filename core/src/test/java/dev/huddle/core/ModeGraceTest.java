/*
 * Checks ModeGrace, which allows a set number of failed updates, builds up debt beyond them, and
 * pays it back with successful ones.
 */
package dev.huddle.core;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ModeGraceTest {
  @Test
  void debtGrowsAndIsPaidBack() {
    var g = new ModeGrace(3);
    assertFalse(g.update(false));
    assertFalse(g.update(false));
    // Each false uses up one of the 3, so two leave 1.
    assertEquals(1, g.remaining());
    // A true gives one back, from 1 to 2, so two more falses still pass.
    assertFalse(g.update(true));
    assertFalse(g.update(false));
    assertFalse(g.update(false));
    assertEquals(0, g.remaining());
    // With nothing left, each false reports true and adds to the debt.
    assertTrue(g.update(false));
    assertTrue(g.update(false));
    // One true pays off one of the two debts, so the next false still reports true.
    assertFalse(g.update(true));
    assertTrue(g.update(false));
    for (int i = 0; i < 10; i++) g.update(true);
    // Trues clear the debt and refill the allowance, but not above 3.
    assertEquals(3, g.remaining());
    var none = new ModeGrace(-4);
    assertEquals(0, none.remaining());
    // A negative allowance acts as 0.
    assertTrue(none.update(false));
  }
}
