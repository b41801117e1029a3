package dev.huddle.core;

import java.util.List;

/** Which hits count, by attack type and the attacker's held item. "any" counts everything,
 *  "fists" = melee with an empty main hand, "wooden_sword" = melee with that item and nothing
 *  else, "bow" = arrow hits. */
public final class CombatRule {

    public enum Hit { MELEE, ARROW, OTHER }

    public static final List<String> MODES = List.of("any", "fists", "wooden_sword", "bow");

    private CombatRule() {}

    /** @param mode the configured mode; null allows everything, an unknown mode allows nothing
     *  @param hit attack type
     *  @param held identifier of the item in the attacker's main hand (null or "" = empty) */
    public static boolean allows(String mode, Hit hit, String held) {
        // A null mode behaves like "any".
        if (mode == null) return true;
        return switch (mode) {
            // An empty hand may arrive as null, "" or "minecraft:air".
            case "fists" -> hit == Hit.MELEE && (held == null || held.isEmpty() || held.equals("minecraft:air"));
            // Exact id match: a null item never passes.
            case "wooden_sword" -> hit == Hit.MELEE && "minecraft:wooden_sword".equals(held);
            case "bow" -> hit == Hit.ARROW;
            case "any" -> true;
            default -> false; // unknown mode allows no hits
        };
    }
}
