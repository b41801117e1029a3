/*
 * Checks Schedule.multiplier, which returns the largest multiplier among the windows active at a
 * given time, or 1 when none is. A window names its days of the week and a start and end time,
 * wraps past midnight when the end comes first, and has its multiplier clamped.
 */
package dev.huddle.core;

import static java.time.DayOfWeek.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.huddle.core.Schedule.*;
import java.time.*;
import java.util.*;
import org.junit.jupiter.api.Test;

class ScheduleTest {
  // 2026-05-01 is a Friday.
  private static LocalDateTime at(int day, int h, int m) { return LocalDateTime.of(2026, 5, day, h, m); }

  private static Window w(Set<DayOfWeek> days, int from, int to, double mult) {
    return new Window(days, LocalTime.of(from, 0), LocalTime.of(to, 0), mult);
  }

  @Test
  void windowsWrapMidnight() {
    // The Friday window runs 22:00 into Saturday until 02:00, start inclusive and end exclusive;
    // it belongs to the day it starts, so Friday 01:00 and Saturday 23:00 fall outside.
    var s = new Schedule(List.of(w(Set.of(FRIDAY), 22, 2, 2), w(Set.of(MONDAY), 8, 10, 3)));
    assertEquals(2, s.multiplier(at(1, 22, 0)));
    assertEquals(2, s.multiplier(at(2, 1, 59)));
    assertEquals(1, s.multiplier(at(2, 2, 0)));
    assertEquals(1, s.multiplier(at(1, 1, 0)));
    assertEquals(1, s.multiplier(at(2, 23, 0)));
    assertEquals(3, s.multiplier(at(4, 8, 0)));
    assertEquals(1, s.multiplier(at(4, 10, 0)));
    assertEquals(1, s.multiplier(at(5, 9, 0)));
    // A Sunday window wraps into Monday, across the end of the week.
    var sunday = new Schedule(List.of(w(Set.of(SUNDAY), 23, 1, 4)));
    assertEquals(4, sunday.multiplier(at(4, 0, 30)));
    // Equal start and end make an empty window; null days or a null time make a window match
    // nothing, and a null list gives 1.
    assertEquals(1, new Schedule(List.of(w(Set.of(MONDAY), 8, 8, 5))).multiplier(at(4, 8, 0)));
    assertEquals(1, new Schedule(null).multiplier(at(4, 8, 0)));
    assertEquals(1, new Schedule(List.of(new Window(null, LocalTime.of(8, 0), LocalTime.of(9, 0), 5),
        new Window(Set.of(MONDAY), null, LocalTime.of(9, 0), 5))).multiplier(at(4, 8, 0)));
  }

  @Test
  void strongestWindowWinsClamped() {
    Set<DayOfWeek> mon = Set.of(MONDAY);
    // Of the overlapping windows, the largest multiplier, 5, wins over 2 and 0.
    assertEquals(5, new Schedule(List.of(w(mon, 8, 12, 2), w(mon, 9, 11, 5), w(mon, 7, 10, 0))).multiplier(at(4, 9, 0)));
    // A lone 0 is kept as it is, 50 is capped at 10 and NaN counts as 1.
    assertEquals(0, new Schedule(List.of(w(mon, 7, 10, 0))).multiplier(at(4, 9, 0)));
    assertEquals(10, new Schedule(List.of(w(mon, 7, 10, 50))).multiplier(at(4, 9, 0)));
    assertEquals(1, new Schedule(List.of(w(mon, 7, 10, Double.NaN))).multiplier(at(4, 9, 0)));
  }
}
