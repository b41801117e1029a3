/*
 * Drives lobbies and races through Console, each test starting its own server process. Some tests
 * use the short FAST timers; others use the default config or their own. LOOP records a four-leg
 * foot track before a race, and script joins string arrays so it can lead a script. has checks
 * that exact lines are present, and any checks for a fragment. The tests cover lobby announcements
 * and commands, refusals at start and join, votes and the countdown, a full race with
 * disqualifications, and a horse race.
 */
package dev.huddle.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Issue #7: lobbies and the race (JOBS.md 6-10), run from the console start. */
class LobbyRaceJobTest {

    /**
     * The top-level maxDistance and disconnectGraceSeconds apply to every event. Both sections
     * shorten the lobby to 5 s and the countdown to 3 s, and bounty needs just 2 players.
     */
    private static final String[] FAST = {"maxDistance = 50", "disconnectGraceSeconds = 2",
            "[events.race]", "lobbySeconds = 5", "countdownSeconds = 3",
            "[events.bounty]", "lobbySeconds = 5", "countdownSeconds = 3", "minPlayers = 2"};

    /** A foot track at the spawn: 0,65,0 to 0,65,40, then 40,65,40, 40,65,0 and back near the start. */
    private static final String[] LOOP = {"alice: /event track record loop1 foot 2", "walk alice 0 65 40 40",
            "walk alice 40 65 40 40", "walk alice 40 65 0 40", "walk alice 5 65 0 40", "alice: /event track save"};

    /**
     * Copies head and then rest into one new array; nested calls build the login lines, then LOOP,
     * then the test's own lines.
     */
    private static String[] script(String[] head, String... rest) {
        String[] all = new String[head.length + rest.length];
        System.arraycopy(head, 0, all, 0, head.length);
        System.arraycopy(rest, 0, all, head.length, rest.length);
        return all;
    }

    /**
     * Checks only that each line is present as a whole; order and count are not checked.
     */
    private static void has(List<String> out, String... lines) {
        for (String line : lines) assertTrue(out.contains(line), line + " missing in:\n" + String.join("\n", out));
    }

    private static boolean any(List<String> out, String part) {
        return out.stream().anyMatch(l -> l.contains(part));
    }

    @Test
    void lobbyAnnouncesJoinsListsLeavesAndEnds() {
        // Runs on the default config. dave is teleported to 500,65,0 so that he must not hear the
        // announcement. carol tries to end an event she did not create, leaves, and joins again
        // with an extra argument.
        List<String> out = new Console().run(script(new String[]{"login alice", "login bob", "login carol",
                "login dave", "/tp dave 500 65 0"}, script(LOOP, "alice: /event start race loop1",
                "bob: /event join alice", "carol: /event join alice", "bob: /event list",
                "carol: /event end", "carol: /event leave", "carol: /event join alice wrongcode",
                "bob: /event leave", "alice: /event end")));
        assertTrue(any(out, "[bob] chat: alice started a Race on the track loop1 (on foot). [Join] (click: /event join alice "));
        assertFalse(any(out, "[dave] chat: alice started"));
        // The player count rises from 1/16 to 2/16 on the bossbar as bob joins.
        has(out, "[alice] bossbar: Race: 60 s to join (1/16) 1.00", "[bob] bossbar: Race: 60 s to join (2/16) 1.00",
                "[alice] chat: carol joined (3/16).", "[bob] chat: Race by alice, open, 3 players",
                "[carol] chat: Only the creator can end their event.", "[carol] chat: You left the event.",
                "[carol] chat: That event no longer exists.", "[alice] chat: The Race was cancelled by its creator.");
    }

    @Test
    void startAndJoinRefusals() {
        // maxPlayers 2, maxArmor 0 and maxEnchantLevel 2 let bob's sharpness 3 and carol's
        // chestplate be refused. The first race start falls while loop2 is still recording. frank
        // at 600 blocks is too far. dave fills the second place, so erin finds the event full and,
        // after 70 ticks, already started.
        List<String> out = new Console().config("[events.race]", "lobbySeconds = 5", "countdownSeconds = 3",
                "maxPlayers = 2", "maxArmor = 0", "maxEnchantLevel = 2", "[events.bounty]", "enabled = false").run(
                script(new String[]{"login alice", "login bob", "login carol", "login dave", "login erin", "login frank",
                        "alice: /event start bogus", "alice: /event start race", "alice: /event start race nope",
                        "alice: /event start bounty"}, script(LOOP, "alice: /event track record loop2 foot",
                        "alice: /event start race loop1", "alice: /event track cancel",
                        "/give bob diamond_sword", "/enchant bob sharpness 3",
                        "/item replace entity carol armor.chest with iron_chestplate",
                        "bob: /event start race loop1", "carol: /event start race loop1",
                        "alice: /event start race loop1", "alice: /event start race loop1", "bob: /event join alice",
                        "carol: /event join alice", "/tp frank 600 65 0", "frank: /event join alice",
                        "dave: /event join alice", "erin: /event join alice", "tick 70", "erin: /event join alice",
                        "/event end alice", "alice: /event start race loop1")));
        has(out, "[alice] chat: Unknown event type.",
                "[alice] chat: Choose a track: /event start race <track>. Record one with /event track record.",
                "[alice] chat: There is no track with that name.", "[alice] chat: That event is turned off on this server.",
                "[alice] chat: You are recording a track. Save or cancel it first.",
                "[bob] chat: You carry enchantments over this event's limit.",
                "[carol] chat: Your armor is over this event's limit.",
                "[alice] chat: You are already in an event. Leave it first.",
                "[frank] chat: You are too far from that event.", "[erin] chat: That event is full.",
                "[erin] chat: That event already started.", "[dave] chat: The event was ended.",
                "[alice] chat: Race cooldown: 5 min left.");
        // bob is refused both when starting his own race and when joining alice's, hence exactly
        // two messages each for him and carol.
        assertEquals(2, out.stream().filter("[bob] chat: You carry enchantments over this event's limit."::equals).count());
        assertEquals(2, out.stream().filter("[carol] chat: Your armor is over this event's limit."::equals).count());
    }

    @Test
    void lobbyCloseVotesLeavesOutAndDropsTheFarAway() {
        // Five join, but dave logs out before the 2 s grace runs out within tick 100, and erin is
        // dead at the start. That leaves 3: alice, bob, carol. bob and carol's votes make it
        // fists; alice's lava is not a mode. carol then walks 80 blocks, beyond maxDistance 50.
        List<String> out = new Console().config(FAST).run("login alice", "login bob", "login carol", "login dave",
                "login erin", "alice: /event start bounty", "bob: /event join alice", "carol: /event join alice",
                "dave: /event join alice", "erin: /event join alice", "alice: /event start bounty",
                "logout dave", "tick 100", "bob: /event vote fists", "carol: /event vote fists",
                "alice: /event vote lava", "hurt erin 100", "tick 70", "walk carol 80 65 0 20");
        has(out, "[alice] bossbar: Bounty starts in 3 s 1.00", "[bob] title: 3", "[bob] title: 2", "[bob] title: 1",
                "[bob] chat: You voted: Fists only.", "[alice] chat: That mode is not available here.",
                "[erin] chat: You were left out of the event: you were dead when it started.",
                "[alice] chat: Combat: Fists only", "[carol] chat: You went too far and left the event.");
        assertTrue(any(out, "[bob] chat: Vote the combat mode: [Anything goes] [Fists only]"));
        assertTrue(any(out, "(bounty) started with 3 players, combat fists"));
        // A second server with only alice shows the lobby ending below minPlayers 2.
        List<String> solo = new Console().config(FAST).run("login alice", "alice: /event start bounty", "tick 120");
        has(solo, "[alice] chat: The Bounty was cancelled: not enough players.");
    }

    @Test
    void raceFromGridToFinish() {
        // tick 160 covers the 5 s lobby plus 3 s countdown (8 s × 20), so the first entities line
        // lists the grid. bob's /tp and carol's pearl disqualify them, and eve's logout outlasts
        // the 2 s grace within tick 50. Of five riders, alice and dave remain, which is the "2
        // players" in the list. alice then walks two full laps.
        List<String> out = new Console().config(FAST).run(script(new String[]{"login alice", "login bob",
                "login carol", "login dave", "login eve"}, script(LOOP, "alice: /event start race loop1",
                "bob: /event join alice", "carol: /event join alice", "dave: /event join alice", "eve: /event join alice",
                "tick 160", "entities", "tick 60", "walk alice 0 65 40 40", "hurt alice 100", "entities alice",
                "/tp bob 10 65 10", "pearl carol 5 65 5", "logout eve", "tick 50", "alice: /event list",
                "walk alice 40 65 40 40", "walk alice 40 65 0 40", "walk alice 0 65 0 40", "walk alice 0 65 40 40",
                "walk alice 40 65 40 40", "walk alice 40 65 0 40", "walk alice 4 65 0 40", "alice: /event end",
                "entities")));
        // Everything printed before the first "13 entities" line belongs to the grid listing.
        List<String> grid = out.subList(0, out.indexOf("13 entities"));
        assertEquals(3, grid.stream().filter(l -> l.contains("Block Display (minecraft:gold_block)")).count());
        assertEquals(1, grid.stream().filter(l -> l.contains("at 5 66 0") && l.contains("Block Display (minecraft:emerald_block)")).count());
        assertTrue(grid.stream().anyMatch(l -> l.contains("at 5 66.8 0") && l.contains("Text Display (4)")));
        // Five riders on the grid, all facing the first checkpoint (straight ahead along +z).
        assertEquals(5, grid.stream().filter(l -> l.startsWith("minecraft:player") && l.contains("yaw 0.73")).count());
        has(out, "[dave] title: Go!", "[alice] chat: You died, but you are still in the event. You keep all your items.",
                "[bob] chat: Disqualified: you teleported.", "[carol] chat: Disqualified: you teleported.",
                "[alice] chat: Race by alice, in progress, 2 players", "[alice] title: Final lap!",
                "[alice] subtitle: Lap 2/2", "[alice] chat: You created this race: [End it now] (click: /event end)",
                "[dave] chat: The race is over:", "[dave] title: alice won!", "[alice] title: You won!");
        assertTrue(any(out, "alice at 0.09 65 33.09"));
        assertTrue(any(out, "[alice] actionbar: Checkpoint 2/4, lap 2/2, #1, "));
        assertTrue(any(out, "[dave] chat: alice finished #1 in "));
        assertTrue(any(out, "[carol] chat: New record on loop1: alice in "));
        List<String> after = out.subList(out.indexOf("[dave] title: alice won!"), out.size());
        // From the winner title onward, dave is back at 0.5 65 0.5 and a listing shows 4 entities,
        // down from the 13 on the grid.
        assertTrue(any(after, "dave at 0.5 65 0.5") && after.contains("4 entities"), String.join("\n", after));
    }

    @Test
    void horseRaceLendsMountsAndDisqualifiesOnFoot() {
        // tick 40 lets the horse track generate. tick 230 runs past the 160-tick lobby and
        // countdown, so both riders are mounted when alice sneaks. The closing listing counts 2
        // entities.
        List<String> out = new Console().config(FAST).run("login alice", "login bob",
                "alice: /event track generate h1 sprint horse", "tick 40", "alice: /event start race h1",
                "bob: /event join alice", "tick 230", "entities", "sneak alice on", "tick 100",
                "/event end alice", "entities");
        // Exactly one lent horse per rider, each marked huddle_lent in the listing.
        assertEquals(2, out.stream().filter(l -> l.startsWith("minecraft:horse") && l.contains("[huddle_lent]")).count());
        has(out, "[alice] chat: Disqualified: this race is on horseback.", "[bob] chat: The event was ended.", "2 entities");
    }
}
