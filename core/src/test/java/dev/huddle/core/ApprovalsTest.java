/*
 * Checks that Approvals gives out increasing ids, returns copies from list(), removes an entry on
 * resolve, and rebuilds from saved entries while dropping bad ones.
 */
package dev.huddle.core;

import static dev.huddle.core.Fx.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.huddle.core.Approvals.*;
import java.util.*;
import org.junit.jupiter.api.Test;

class ApprovalsTest {
  @Test
  void idsOnlyGrowAndResolveRemoves() {
    var a = new Approvals();
    Pending one = a.add(u(1), "id:1", "race", 10, 5);
    Pending two = a.add(u(2), "id:2", "race", 20, 6);
    assertEquals(List.of(1, 2), List.of(one.id(), two.id()));
    // list() returns a copy, so clearing it leaves the stored entries in place.
    a.list().clear();
    assertEquals(List.of(one, two), a.list());
    assertEquals(two, a.resolve(2));
    // A resolved id is gone, so resolving it again gives null.
    assertNull(a.resolve(2));
    // Ids are not reused: 2 was freed, but the next id is 3.
    assertEquals(3, a.add(u(3), "id:3", "hunt", 1, 7).id());
    assertEquals(List.of(1, 3), a.list().stream().map(Pending::id).toList());
  }

  @Test
  void restoreSkipsInvalidKeepsIds() {
    var seven = new Pending(7, u(1), "i", "race", 5, 0);
    // Restore drops the null, the second id 7, the entry with a null player, and the entry with 0
    // in its fifth field.
    var a = Approvals.restore(Arrays.asList(new Pending(3, u(2), "i", "race", 5, 0), null, seven,
        new Pending(7, u(3), "i", "race", 9, 0), new Pending(9, null, "i", "race", 5, 0),
        new Pending(10, u(4), "i", "race", 0, 0)));
    assertEquals(List.of(3, 7), a.list().stream().map(Pending::id).toList());
    assertEquals(seven, a.list().get(1));
    // The counter continues after the highest kept id, 7, and ignores the skipped 9 and 10.
    assertEquals(8, a.add(u(5), "i", "race", 1, 0).id());
  }
}
