package dev.huddle.core;

/** Pure check for joining events: whoever is equipped too heavily or still has a running cooldown
 *  does not get in. The caller supplies remaining cooldown ticks (0 = none), armor points, and the
 *  highest enchantment level worn. */
public final class JoinCheck {

    private JoinCheck() {}

    public enum Verdict { OK, ON_COOLDOWN, TOO_MUCH_ARMOR, ENCHANT_TOO_HIGH }

    /** Limits for one event; a negative value means no limit. */
    public record Limits(int maxArmor, int maxEnchantLevel) {
        /** "No limits set" — takes everyone. */
        public static final Limits NONE = new Limits(-1, -1);
    }

    /** @param cooldownLeft remaining cooldown ticks for this person, 0 = fine
     *  @param armor armor points currently worn
     *  @param highestEnchant highest enchantment level of all worn gear */
    public static Verdict check(Limits limits, long cooldownLeft, int armor, int highestEnchant) {
        // Checks run in a fixed order and only the first failure is reported.
        if (cooldownLeft > 0) return Verdict.ON_COOLDOWN;
        // Limits are inclusive: armor equal to maxArmor passes, and a limit of 0 allows only no
        // armor.
        if (limits.maxArmor() >= 0 && armor > limits.maxArmor()) return Verdict.TOO_MUCH_ARMOR;
        if (limits.maxEnchantLevel() >= 0 && highestEnchant > limits.maxEnchantLevel()) return Verdict.ENCHANT_TOO_HIGH;
        return Verdict.OK;
    }
}
