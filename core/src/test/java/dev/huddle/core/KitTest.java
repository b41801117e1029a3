/*
 * Checks Kit.parse, which reads lines of an item id with an optional count into entries and keeps
 * each rejected line as it was written.
 */
package dev.huddle.core;

import static org.junit.jupiter.api.Assertions.*;

import dev.huddle.core.Kit.*;
import java.util.*;
import org.junit.jupiter.api.Test;

class KitTest {
  @Test
  void badLinesKeptVerbatim() {
    // Accepted: lowercase namespace:path ids, with optional surrounding spaces, dots, slashes,
    // underscores and dashes; counts from 1 to 256, leading zeros allowed; a missing count means
    // 1.
    var k = Kit.parse(Arrays.asList("m:s", "  m:b   16 ", "mod.x:a/b_c-1 256", "a:b 1", "M:S", "m:s 0", "m:s 257",
        "m:s -1", "m:s 1 2", "5 m:s", "stone", "", null, "m:s 0064", "m:s 12345"));
    assertEquals(List.of(new Entry("m:s", 1), new Entry("m:b", 16), new Entry("mod.x:a/b_c-1", 256), new Entry("a:b", 1),
        new Entry("m:s", 64)), k.entries());
    // Rejected: uppercase ids, counts of 0, 257, -1 or 12345, extra or swapped fields, a missing
    // namespace, empty lines, and null, which is kept as the text "null".
    assertEquals(List.of("M:S", "m:s 0", "m:s 257", "m:s -1", "m:s 1 2", "5 m:s", "stone", "", "null", "m:s 12345"), k.bad());
  }

  @Test
  void entriesStopAtTheCap() {
    List<String> lines = new ArrayList<>();
    for (int i = 0; i <= Kit.MAX_ENTRIES; i++) lines.add("m:i" + i);
    var k = Kit.parse(lines);
    assertEquals(Kit.MAX_ENTRIES, k.entries().size());
    // The line past the cap goes to bad even though it is well formed.
    assertEquals(List.of("m:i" + Kit.MAX_ENTRIES), k.bad());
  }
}
