/*
 * Drives a simulated server with Console scripts and checks the lines it prints. The cases cover
 * entry pots won or forfeited, entries returned when nobody wins or after a crash, deaths under
 * different settings, players coming back after an event, command suggestions, and saved data and
 * config kept across a restart. A script line such as "alice: /event join bob" runs a command as
 * that player, other lines drive logins, ticks, movement and checks, and Console.inOrder matches
 * the expected fragments against the output.
 */
package dev.huddle.neoforge;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Issue #10, JOBS.md items 15, 17, 18, 20 and 21: entries, deaths, homecoming, lent mounts, leftovers, suggestions, saved data and config. */
class AroundJobTest {
    /**
     * Config fragments for a 5-second lobby with no countdown; the treasure fragment also sets the
     * cooldown to 0.
     */
    private static final String RACE = "[events.race]\nlobbySeconds = 5\ncountdownSeconds = 0";
    private static final String TREASURE = "[events.treasure]\nlobbySeconds = 5\ncountdownSeconds = 0\ncooldownMinutes = 0";

    /**
     * True when any output line contains the fragment.
     */
    private static boolean has(List<String> out, String needle) {
        return out.stream().anyMatch(l -> l.contains(needle));
    }

    @Test
    void entriesGoToTheWinnerAndLeaversForfeit() {
        // Alice first asks for 65 diamonds, over the 64 limit, and then for air; dave lacks
        // diamonds and is refused, while bob, carol and alice pay 5 each. Carol leaves and
        // forfeits her entry, and bob wins the race and the whole pot of 15.
        List<String> out = new Console().config(RACE).run("login alice", "login bob", "login carol", "login dave",
                "/give alice minecraft:diamond 5", "/give bob minecraft:diamond 5", "/give carol minecraft:diamond 5",
                "alice: /event track generate t1 sprint", "tick 40",
                "alice: /event start race t1 65 minecraft:diamond", "alice: /event start race t1 5 minecraft:air",
                "alice: /event start race t1 5 minecraft:diamond", "dave: /event join alice",
                "bob: /event join alice", "carol: /event join alice", "tick 100", "inv bob",
                "carol: /event leave", "tick 80", "walk bob -159 65 -159 200", "alice: /event end", "inv bob", "inv carol");
        Console.inOrder(out, "[alice] chat: The largest entry allowed here is 64 items.",
                "[alice] chat: That item cannot be an entry.",
                "[dave] chat: alice started a Race on the track t1 (on foot). Entry: 5 Diamond, the winner takes it all. [Join]",
                "[dave] chat: The entry is 5 Diamond and you do not have them",
                "bob inventory (selected 0, armor 0): empty",
                "[bob] chat: bob finished #1",
                "[bob] chat: bob takes the pot: 15 Diamond.",
                "  slot 0: 15 minecraft:diamond", "carol inventory (selected 0, armor 0): empty");
    }

    @Test
    void withoutAWinnerEntriesComeBackByMail() {
        // The hunt ends after 30 seconds with no winner, so each entry comes back: alice gets hers
        // at once, bob his on his next login, and carol, who died and logged out, only once she
        // respawns.
        List<String> out = new Console().config("treasureMaxSeconds = 30", TREASURE).run("login alice", "login bob", "login carol",
                "/give alice minecraft:diamond 5", "/give bob minecraft:diamond 5", "/give carol minecraft:diamond 5",
                "alice: /event start treasure 5 minecraft:diamond", "bob: /event join alice", "carol: /event join alice",
                "tick 110", "inv alice", "carol: /event leave", "hurt carol 100", "logout carol", "logout bob",
                "tick 600", "inv alice", "login bob", "inv bob", "login carol", "inv carol", "respawn carol", "inv carol");
        Console.inOrder(out, "alice inventory (selected 0, armor 0): empty",
                "[alice] chat: Nobody won the pot: everyone gets their entry back.",
                "alice inventory", "  slot 0: 5 minecraft:diamond",
                "bob inventory", "  slot 0: 5 minecraft:diamond",
                "carol logged in at", "carol inventory (selected 0, armor 0): empty",
                "carol respawned", "carol inventory", "  slot 0: 5 minecraft:diamond");
    }

    @Test
    void aCrashLeavesNoPotMarkersOrMounts() {
        Console c = new Console();
        c.config(RACE);
        // The horse race is set up with lent horses, and carol tries to use one after its rider
        // has gone; then the horses are killed and the server crashes.
        List<String> out = c.crash("login alice", "login bob", "login carol",
                "/give alice minecraft:diamond 5", "/give bob minecraft:diamond 5",
                "alice: /event track generate t1 sprint horse", "tick 40",
                "alice: /event start race t1 5 minecraft:diamond", "bob: /event join alice", "tick 100",
                "open alice", "logout alice", "logout bob", "use carol @e[type=horse]", "/save-all",
                "/kill @e[type=horse]", "/kill @e[type=horse]", "entities");
        // Left by their riders, the lent horses still take nobody else, and die without drops.
        Console.inOrder(out, "alice open: the horse's inventory closed at once", "carol used minecraft:horse", "Killed", "Killed");
        // No dropped item entity may appear anywhere in the output.
        assertFalse(has(out, "minecraft:item "), String.join("\n", out));
        // Carol's use of the horse must be answered with pass.
        assertTrue(out.stream().anyMatch(l -> l.matches("carol used minecraft:horse \\S+: pass")), String.join("\n", out));
        // On the next run after the crash no entities load, the event's entries are refunded and
        // alice gets her 5 diamonds back.
        out = c.run("entities", "login alice", "inv alice");
        Console.inOrder(out, "Loaded 0 entities in minecraft:overworld (", "refunded the entries of event", "0 entities",
                "alice inventory", "  slot 0: 5 minecraft:diamond");
    }

    @Test
    void deathsFollowTheConfig() {
        Console c = new Console();
        // The same treasure script runs three times: bob, holding 3 stone, moves away, dies and
        // respawns.
        String[] script = {"login alice", "login bob", "/give bob minecraft:stone 3", "/tp bob 20 65 20",
                "alice: /event start treasure", "bob: /event join alice", "tick 110", "walk bob 30 65 40 20",
                "hurt bob 100", "inv bob", "entities bob", "respawn bob"};
        // By default bob keeps his items and is put back where he joined, at 20 65 20.
        List<String> out = c.config(TREASURE).run(script);
        Console.inOrder(out, "[bob] chat: You died, but you are still in the event. You keep all your items.",
                "  slot 0: 3 minecraft:stone", "bob at 20 65 20 ");
        // With keepInventoryOnDeath off, the stone drops as an item and bob still respawns at 20
        // 65 20.
        out = c.config("keepInventoryOnDeath = false", TREASURE).run(script);
        Console.inOrder(out, "bob was hurt (health 0, dead)", "bob inventory (selected 0, armor 0): empty",
                "minecraft:item ", "bob respawned at 20 65 20 ");
        // With deathDestination RESPAWN as well, he respawns at 0.5 65 0.5 instead.
        out = c.config("keepInventoryOnDeath = false", "deathDestination = \"RESPAWN\"", TREASURE).run(script);
        Console.inOrder(out, "bob was hurt (health 0, dead)", "bob respawned at 0.5 65 0.5 ");
        // A rider who dies is put back on the last checkpoint passed.
        out = c.config(RACE).run("login alice", "login bob", "alice: /event track generate t2 sprint", "tick 40",
                "alice: /event start race t2", "bob: /event join alice", "tick 180",
                "walk bob -22.5 65 -22.5 30", "walk bob -30 65 -33 10", "hurt bob 100", "entities bob");
        // Bob comes back 0.5 above the checkpoint he last passed, at -22.5 65 -22.5.
        Console.inOrder(out, "[bob] chat: You died, but you are still in the event.", "bob at -22.5 65.5 -22.5 ");
    }

    @Test
    void loginAfterTheEventBringsHomeAndTakesTheKit() {
        // With no disconnect grace, bob leaves the race by logging out and returns to 10 65 10,
        // where he stood before it. In the lastman round he tries to toss kit slot 0, which is
        // refused; he then logs out, alice is left standing, and on his return the leftover kit is
        // taken from him.
        List<String> out = new Console().config("disconnectGraceSeconds = 0", RACE,
                "[events.lastman]\nlobbySeconds = 5\ncountdownSeconds = 0\nminPlayers = 2").run("login alice", "login bob",
                "alice: /event track generate t1 sprint", "tick 40", "/tp bob 10 65 10",
                "alice: /event start race t1", "bob: /event join alice", "tick 110", "entities bob",
                "logout bob", "tick 2", "alice: /event leave", "login bob",
                "alice: /event start lastman", "bob: /event join alice", "tick 110", "toss bob 0", "entities bob",
                "logout bob", "tick 2", "login bob", "inv bob");
        // The race put bob on its start grid, by the start at 0.5 65 0.5.
        assertTrue(out.stream().anyMatch(l -> l.matches(".* bob at -?[01]\\.\\d+ 65 -?[01]\\.\\d+ in .*")), String.join("\n", out));
        Console.inOrder(out, "bob logged in at 10 65 10 ",
                "[bob] title: Go!", "\"}): refused", "1 entities",
                "[alice] chat: alice is the last one standing!",
                "Huddle took back a leftover event kit from bob", "bob inventory (selected 0, armor 0): empty");
    }

    @Test
    void suggestions() {
        // Suggestions follow context: event types, treasure presets (also under the alias
        // /evento), nothing to vote on before an event, generated track names, the host's name for
        // join, weapon choices during a bounty, modes for record and generate, and foot and horse
        // after lake.
        List<String> out = new Console().run("login alice", "login bob",
                "complete alice /event start ", "complete alice /event start treasure ",
                "complete alice /evento iniciar treasure ", "complete alice /event vote ",
                "alice: /event track generate t1 sprint", "tick 40", "complete alice /event start race ",
                "alice: /event start bounty", "complete bob /event join ", "complete alice /event vote ",
                "complete alice /event track record x ", "complete alice /event track generate x ",
                "complete alice /event track generate x lake ");
        Console.inOrder(out, "[alice] suggestions: airdrop bounty lastman race treasure", "[alice] suggestions: caves classic",
                "[alice] suggestions: clasico cuevas", "[alice] suggestions: (none)", "[alice] suggestions: t1",
                "[bob] suggestions: alice", "[alice] suggestions: any bow fists wooden_sword",
                "[alice] suggestions: boat elytra foot horse", "[alice] suggestions: circuit lake river sprint",
                "[alice] suggestions: foot horse");
    }

    @Test
    void savedDataAndConfigSurviveARestart() throws IOException {
        Console c = new Console();
        // In the first run bob sets the t1 record while carol and dave log out mid-event.
        List<String> out = c.config(RACE, TREASURE).run("login alice", "login bob", "login carol", "login dave", "login erin",
                "/give dave minecraft:diamond 2", "/give erin minecraft:diamond 2",
                "alice: /event track generate t1 sprint", "tick 40", "/tp carol 5 65 -3",
                "alice: /event start race t1", "bob: /event join alice", "carol: /event join alice",
                "dave: /event start treasure 2 minecraft:diamond", "erin: /event join dave", "tick 180",
                "logout carol", "logout dave", "walk bob -159 65 -159 200");
        Console.inOrder(out, "[bob] chat: New record on t1: bob in ");
        // The config file written to the world holds the default keys checked below.
        Path toml = c.world().resolve("serverconfig/huddle-server.toml");
        String text = Files.readString(toml);
        for (String key : List.of("keepInventoryOnDeath = true", "deathDestination = \"JOIN_POINT\"", "announceRadius = 256",
                "maxBuyIn = 64", "lastmanKit = [", "[events.bounty]", "maxEnchantLevel = -1"))
            assertTrue(text.contains(key), key + "\n" + text);
        // The lazy (?s) match changes only the first "enabled = true" after the [events.bounty]
        // header, turning that event off, and announceRadius becomes 0.
        Files.writeString(toml, text.replace("announceRadius = 256", "announceRadius = 0")
                .replaceFirst("(?s)(\\[events\\.bounty\\].*?enabled = )true", "$1false"));
        // After the restart carol returns where she logged out and dave has his entry back, while
        // alice is refused by the race cooldown and the disabled bounty. Alice still hears frank
        // start a race from 2000 away.
        out = c.run("login carol", "login dave", "inv dave", "login alice", "login frank", "login gina", "/tp frank 2000 65 2000",
                "alice: /event start race t1", "alice: /event start bounty", "frank: /event start race t1", "gina: /event join frank",
                "tick 180", "walk gina -159 65 -159 400");
        Console.inOrder(out, "carol logged in at 5 65 -3 ", "dave inventory", "  slot 0: 2 minecraft:diamond",
                "[alice] chat: Race cooldown: ", "[alice] chat: That event is turned off on this server.",
                "[alice] chat: frank started a Race on the track t1", "[gina] chat: gina finished #1");
        // Gina's slower finish does not replace bob's saved record.
        assertFalse(has(out, "New record"), String.join("\n", out));
    }
}
