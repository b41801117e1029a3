package dev.huddle.core;

/**
 * PvP verdict between two tagged participants; a pair with no tags falls
 * back to vanilla rules.
 */
public final class PvpRule {
    public enum Verdict { VANILLA, ALLOW, DENY }

    private PvpRule() {}

    public static Verdict between(EventTag attacker, EventTag target, long nowTick) {
        if (attacker == null && target == null) return Verdict.VANILLA;
        // One tagged side or two different events always denies.
        if (attacker == null || target == null || !attacker.id().equals(target.id())) return Verdict.DENY;
        // Team 0 means no team, so two team-0 players can fight.
        boolean sameTeam = attacker.team() != 0 && attacker.team() == target.team();
        // Symmetric truce: no PvP until the later of both start ticks.
        boolean truce = nowTick < Math.max(attacker.pvpFrom(), target.pvpFrom());
        // Both sides must have pvp on; either one off denies.
        return attacker.pvp() && target.pvp() && !sameTeam && !truce ? Verdict.ALLOW : Verdict.DENY;
    }
}
