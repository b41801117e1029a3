package dev.huddle.core;

import java.util.UUID;

/** Tag for a player taking part in an event.
 *
 *  @param id the event the tag belongs to.
 *  @param pvp whether PvP is on.
 *  @param team team number, 0 when unused.
 *  @param combat combat mode, null when not set.
 *  @param pvpFrom when PvP opened (tick), 0 when not set. */
public record EventTag(UUID id, boolean pvp, int team, String combat, long pvpFrom) {

    /** Tag without a team. */
    public EventTag(UUID id, boolean pvp) { this(id, pvp, 0, null, 0L); }

    /** Tag with a team number. */
    public EventTag(UUID id, boolean pvp, int team) { this(id, pvp, team, null, 0L); }

    /** The same tag with another team. */
    public EventTag withTeam(int newTeam) { return new EventTag(id, pvp, newTeam, combat, pvpFrom); }
}
