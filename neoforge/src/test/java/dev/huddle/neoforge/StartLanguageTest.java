/*
 * Runs the mod through a scripted Console, where each run takes lines such as "login name", "name:
 * /command", "tick n" or "attack a b" and returns every printed line. Console.inOrder then checks
 * that the output holds lines matching the given texts in that order. The three tests cover a
 * whole start, stop and restart of the README session, per-player language, and hits between
 * players of one event.
 */
package dev.huddle.neoforge;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Issues #4 (the README start) and #5 (language, PvP gate), through the console start. */
class StartLanguageTest {

    @Test
    void theReadmeSessionStopsSavesAndReadsBack() {
        // The console is kept so that the second run, after "stop", reads back the world folder
        // this run saved.
        Console c = new Console();
        // A "tick 1400" wait takes the hunt past its 60 s lobby (1200 ticks) into "Go!". "/evento
        // lista" is the Spanish form of list, and "/nosuch" gets the dispatcher's unknown-command
        // text. The "login carol" after "stop" must do nothing.
        List<String> out = c.run("login alice", "login bob", "alice: /event list", "alice: /event start treasure", "tick 40",
                "bob: /event join alice", "alice: /evento lista", "alice: /nosuch", "tick 1400", "stop", "login carol");
        Console.inOrder(out, "[alice] chat: No events right now.",
                "[alice] chat: alice started a Treasure hunt (classic). [Join] (click: /event join alice ",
                "[bob] chat: alice started a Treasure hunt (classic). [Join] (click: /event join alice ",
                "[alice] bossbar: Treasure hunt: 60 s to join (1/16) 1.00",
                "[alice] chat: bob joined (2/16).", "[bob] chat: bob joined (2/16).",
                "[alice] chat: Treasure hunt by alice, open, 2 players",
                "[alice] chat: Unknown or incomplete command, see below for error",
                "[bob] title: Go!", "Stopping the server", "Stopped");
        // Nothing typed after "stop" may run, so carol never logs in.
        assertFalse(out.stream().anyMatch(l -> l.startsWith("carol logged in")), String.join("\n", out));
        // Stopping writes the mod's data under the world folder, and the next run's cooldown
        // message depends on it.
        assertTrue(Files.isRegularFile(c.world().resolve("data/huddle.dat")));
        // The cooldown written at the start is read back by the next one.
        Console.inOrder(c.run("login alice", "alice: /event start treasure"), "[alice] chat: Treasure hunt cooldown: ");
    }

    @Test
    void eachPlayerReadsTheirOwnLanguage() {
        // The config cuts the lobby to 5 s and the countdown to 1 s, so 140 ticks (7 s) reach the
        // round. ana logs in with the es_mx locale and bob with the default.
        List<String> out = new Console().config("[events.treasure]\nlobbySeconds = 5\ncountdownSeconds = 1")
                .run("login ana es_mx", "login bob", "ana: /event start treasure", "bob: /event join ana", "tick 140");
        Console.inOrder(out, "[ana] chat: ana inició un evento: Búsqueda del tesoro (clásico). [Unirse]",
                "[bob] chat: ana started a Treasure hunt (classic). [Join]",
                "[ana] bossbar: Búsqueda del tesoro: 5 s para unirse (1/16)",
                "[ana] chat: bob se unió (2/16).", "[bob] chat: bob joined (2/16).",
                "[bob] bossbar: Treasure hunt: 4 s to join (2/16)");
        // ana gets the subtitle, the title and the timer in Spanish, in that order.
        Console.inOrder(out, "[ana] subtitle: Gana quien abra primero el cofre", "[ana] title: ¡Ya!", "[ana] bossbar: Búsqueda del tesoro: quedan ");
        // bob gets the same three lines in English, with the timer starting at 11:59.
        Console.inOrder(out, "[bob] subtitle: First to open the chest wins", "[bob] title: Go!", "[bob] bossbar: Treasure hunt: 11:59 left");
    }

    @Test
    void onlyPlayersOfOneEventHitEachOther() {
        // minPlayers 2 lets alice and bob start alone, and 110 ticks pass the 5 s lobby with no
        // countdown. carol never joins.
        List<String> out = new Console().config("[events.bounty]\nlobbySeconds = 5\ncountdownSeconds = 0\nminPlayers = 2")
                .run("login alice", "login bob", "login carol", "alice: /event start bounty", "bob: /event join alice",
                        "tick 110", "attack alice bob", "attack bob alice", "attack carol alice", "attack alice carol",
                        "shoot carol bob");
        // Health starts at 20. Hits between alice and bob take 1 each. carol's hit leaves alice at
        // 19 and her shot leaves bob at 19, the values they already had, and alice's hit leaves
        // carol at 20.
        Console.inOrder(out, "alice attacked bob (health 19)", "bob attacked alice (health 19)",
                "carol attacked alice (health 19)", "alice attacked carol (health 20)", "carol shot bob (health 19)");
    }
}
