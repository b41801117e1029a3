package dev.huddle.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Shape of a lobby: who fits, how long it waits, which combat modes
 * are on offer. All values are clamped at construction.
 */
public record LobbyRules(int minPlayers, int maxPlayers, long openTicks,
                         long countdownTicks, List<String> combatModes) {

    public static final String ANY_COMBAT = "any";

    static final int HARD_MAX_PLAYERS = 1000;
    static final long HARD_MAX_TICKS = 72_000L; // one hour at 20 ticks per second

    public LobbyRules {
        minPlayers = Math.max(1, Math.min(minPlayers, HARD_MAX_PLAYERS));
        // max is clamped after min, so it is never below it: min 4, max 2 gives max 4.
        maxPlayers = Math.max(minPlayers, Math.min(maxPlayers, HARD_MAX_PLAYERS));
        openTicks = Math.max(1L, Math.min(openTicks, HARD_MAX_TICKS));
        // A zero countdown is allowed and starts on the deadline tick; the open phase always lasts
        // at least one tick.
        countdownTicks = Math.max(0L, Math.min(countdownTicks, HARD_MAX_TICKS));
        List<String> modes = new ArrayList<>();
        // Null, unknown and duplicate modes are dropped, keeping first occurrences in input order.
        if (combatModes != null) for (String m : combatModes)
            if (m != null && CombatRule.MODES.contains(m) && !modes.contains(m)) modes.add(m);
        // The "any" mode is always offered, first.
        if (!modes.contains(ANY_COMBAT)) modes.add(0, ANY_COMBAT);
        combatModes = List.copyOf(modes);
    }
}
