/*
 * Checks CombatRule.allows, which uses the combat mode, the kind of hit and the held item id to
 * decide whether a hit counts.
 */
package dev.huddle.core;

import static dev.huddle.core.CombatRule.Hit.*;
import static dev.huddle.core.CombatRule.allows;
import static org.junit.jupiter.api.Assertions.*;

import dev.huddle.core.CombatRule.*;
import org.junit.jupiter.api.Test;

class CombatRuleTest {
  @Test
  void eachModeCountsItsOwnHits() {
    // No mode, or "any", allows every hit.
    assertTrue(allows(null, OTHER, "minecraft:tnt"));
    assertTrue(allows("any", ARROW, null));
    // Fists mode allows melee only with an empty hand: null, empty or air.
    for (String empty : new String[] {null, "", "minecraft:air"}) assertTrue(allows("fists", MELEE, empty));
    assertFalse(allows("fists", MELEE, "minecraft:wooden_sword"));
    assertFalse(allows("fists", ARROW, null));
    // A weapon mode needs a melee hit with exactly that item; a stone sword or a bare hand does
    // not count.
    assertTrue(allows("wooden_sword", MELEE, "minecraft:wooden_sword"));
    assertFalse(allows("wooden_sword", MELEE, "minecraft:stone_sword"));
    assertFalse(allows("wooden_sword", MELEE, null));
    // An arrow hit does not satisfy the wooden_sword mode.
    assertFalse(allows("wooden_sword", ARROW, "minecraft:wooden_sword"));
    // Bow mode accepts arrow hits from a crossbow but not melee hits with a bow.
    assertTrue(allows("bow", ARROW, "minecraft:crossbow"));
    assertFalse(allows("bow", MELEE, "minecraft:bow"));
    // The sword mode rejects a melee hit with a bare hand.
    assertFalse(allows("sword", MELEE, null));
  }
}
