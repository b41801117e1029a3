/*
 * Checks Payment.plan, which takes an amount from slots front to back or refuses, and
 * Payment.stacks, which splits a total into full stacks and a remainder.
 */
package dev.huddle.core;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class PaymentTest {
  @Test
  void planTakesFirstSlotsOrNothing() {
    assertArrayEquals(new int[] {3, 3}, Payment.plan(new int[] {3, 5}, 6));
    // Slots are used in order: 3 + 5 covers 8, and the third slot is untouched.
    assertArrayEquals(new int[] {3, 5, 0}, Payment.plan(new int[] {3, 5, 7}, 8));
    // A negative slot counts as empty, so it gives 0.
    assertArrayEquals(new int[] {0, 2}, Payment.plan(new int[] {-4, 5}, 2));
    assertNull(Payment.plan(new int[] {3, 5}, 9));
    // Negative slots do not offset others: 5 is short of 6. A zero amount or null slots give null.
    assertNull(Payment.plan(new int[] {-9, 5}, 6));
    assertNull(Payment.plan(new int[] {3}, 0));
    assertNull(Payment.plan(null, 1));
  }

  @Test
  void stacksEndWithTheRemainder() {
    // 130 = 64 + 64 + 2.
    assertArrayEquals(new int[] {64, 64, 2}, Payment.stacks(130, 64));
    assertArrayEquals(new int[] {16, 16}, Payment.stacks(32, 16));
    assertArrayEquals(new int[] {5}, Payment.stacks(5, 64));
    assertArrayEquals(new int[] {1}, Payment.stacks(1, 1));
    // A zero total or a zero stack size gives no stacks.
    assertArrayEquals(new int[0], Payment.stacks(0, 64));
    assertArrayEquals(new int[0], Payment.stacks(5, 0));
  }
}
