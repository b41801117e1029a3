/*
 * Clamps base and cap into 0..2304, decay into 0..1 (non-finite becomes 1), and the player minimum
 * to at least 1.
 */
package dev.huddle.core;

/** Reward shape, in integer economy units. */
public record RewardRules(int baseUnits, int dailyCap, double decay, int minDistinctPlayers, int approvalAbove) {
    static final int HARD_MAX_UNITS = 2304;
    public RewardRules {
        baseUnits=Math.max(0,Math.min(baseUnits,HARD_MAX_UNITS)); dailyCap=Math.max(0,Math.min(dailyCap,HARD_MAX_UNITS));
        decay=Double.isFinite(decay)?Math.max(0,Math.min(decay,1)):1; minDistinctPlayers=Math.max(1,minDistinctPlayers);
    }
}
