package dev.huddle.neoforge;

import java.util.List;

import net.minecraft.network.chat.Component;

/** The event types: their ids, names, whether they allow PvP or a vote, and how many players they need. */
public final class EventTypes {

    /**
     * @param pvp whether players may attack each other in it
     * @param vote whether it uses a vote
     * @param minPlayers the number of players it needs
     */
    public record Type(String id, String name, boolean pvp, boolean vote, int minPlayers) {}

    /**
     * byId scans in this order and returns the first match, so ids must be unique to be reachable.
     */
    public static final List<Type> ALL = List.of(
            new Type("race", "Race", false, false, 2),
            new Type("treasure", "Treasure hunt", false, false, 2),
            new Type("bounty", "Bounty", true, true, 3),
            new Type("airdrop", "Airdrop", true, false, 2),
            new Type("lastman", "Last one standing", true, false, 3));

    private EventTypes() {}

    /** A rule in plain words, translatable with an English fallback. */
    public static Component modeName(String mode) {
        String english = switch (mode) {
            case "any" -> "Anything goes";
            case "fists" -> "Fists only";
            case "wooden_sword" -> "Wooden sword only";
            case "bow" -> "Bow only";
            // An unknown mode uses its raw id as the English fallback, so any string yields a
            // usable name.
            default -> mode;
        };
        return Component.translatableWithFallback("huddle.mode." + mode, english);
    }

    /**
     * Null when no type has this id; callers must check.
     */
    public static Type byId(String id) {
        for (Type t : ALL) if (t.id().equals(id)) return t;
        return null;
    }
}
