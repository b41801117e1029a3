/*
 * Starts a fresh server process for each test through Console, with the short timers in CONFIG,
 * feeds it a script of logins, lobbies, ticks, moves and attacks, and then searches the printed
 * lines. run flattens a mix of strings and lists into one script. at finds a line after a given
 * index, so passing one result into the next call checks the order of events. target recovers the
 * randomly picked bounty target from its title line. all builds every ordered attack pair, and
 * landed reduces the output to hits that actually cost health.
 */
package dev.huddle.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/** Bounty, last one standing and the combat rules (JOBS.md 12, 14 and 16), typed at the console start. */
class BountyLastManCombatJobTest {
    /**
     * Keys before the first [events.*] header are top-level TOML keys, and the rest belong to that
     * section. With both lobbies at 5 s and no countdown, play starts after 100 ticks at 20 a
     * second, which is why the scripts tick 101 or 105 first.
     */
    private static final String[] CONFIG = {"bountyMaxSeconds = 30", "bountyCampSeconds = 10", "bountyDeathExposeSeconds = 5",
            "disconnectGraceSeconds = 0", "lastmanZoneSizes = [40, 30]", "lastmanHoldSeconds = 10", "lastmanShrinkSeconds = 5",
            "lastmanOutsideSeconds = 2", "lastmanFinalSeconds = 10", "lastmanTruceSeconds = 3",
            "[events.bounty]", "lobbySeconds = 5", "countdownSeconds = 0", "[events.lastman]", "lobbySeconds = 5", "countdownSeconds = 0"};

    /** One start; the script holds lines and lists of lines. */
    private static List<String> run(Object... script) {
        List<String> lines = new ArrayList<>();
        // Only Strings and Lists of Strings are accepted; any other element fails with a
        // ClassCastException before the server starts.
        for (Object o : script) if (o instanceof List<?> l) l.forEach(x -> lines.add((String) x)); else lines.add((String) o);
        // A new Console means a new temporary world, so the tests share no state, and the config
        // is written before the process starts.
        return new Console().config(CONFIG).run(lines.toArray(String[]::new));
    }

    /**
     * from is inclusive, so chained calls may match the same line twice; a miss fails with the
     * whole output for context.
     */
    private static int at(List<String> out, String part, int from) {
        for (int i = from; i < out.size(); i++) if (out.get(i).contains(part)) return i;
        throw new AssertionError("No \"" + part + "\" after line " + from + " of:\n" + String.join("\n", out));
    }

    /** The bounty target among {@code names}, told by its title (the pick is random). */
    private static String target(List<String> out, String... names) {
        // Needs an exact title line; orElseThrow fails the test when none of the names became the
        // target, e.g. if the event never started.
        return Stream.of(names).filter(n -> out.contains("[" + n + "] title: You are the target!")).findFirst().orElseThrow();
    }

    /** Each player attacks (or shoots) each other one, in a fixed order. */
    private static List<String> all(String verb, String... names) {
        List<String> lines = new ArrayList<>();
        // For n names this gives n·(n−1) lines; for a, b, c that is a b, a c, b a, b c, c a, c b,
        // so the last hit on a and on b always comes from c.
        for (String a : names) for (String b : names) if (!a.equals(b)) lines.add(verb + " " + a + " " + b);
        return lines;
    }

    /**
     * type may carry arguments, as in "lastman 5 diamond"; the others join by the creator's name.
     */
    private static List<String> lobby(String creator, String type, String... others) {
        List<String> lines = new ArrayList<>(List.of(creator + ": /event start " + type));
        for (String o : others) lines.add(o + ": /event join " + creator);
        return lines;
    }

    @Test
    void bountyIsSurvivedByTime() {
        // From alice at 0,0 to bob at 30,40 is 50 blocks and from bob to carol is 80, so whoever
        // is the target, its hunters stand 50 or 80 away. tick 600 is the 30 s bountyMaxSeconds.
        List<String> out = run("login alice", "login bob", "login carol", lobby("alice", "bounty", "bob", "carol"),
                "tick 105", "move alice 0 65 0", "move bob 30 65 40", "move carol 30 65 -40", "tick 600");
        String t = target(out, "alice", "bob", "carol"), T = "[" + t + "] ";
        at(out, T + "subtitle: Survive 0:30", 0);
        int camp = at(out, T + "chat: " + t + " stayed in one place too long", 0);
        at(out, T + "actionbar: Move! ", camp);
        for (String h : List.of("alice", "bob", "carol")) {
            if (h.equals(t)) continue;
            String H = "[" + h + "] ";
            at(out, H + "title: Hunt " + t + "!", 0);
            // Glowing while together, not at 50 or 80 blocks, again once the target camps.
            int off = at(out, H + "glow: " + t + " off", at(out, H + "glow: " + t + " on", 0));
            // Math.max makes the second glow come after both the first glow ending and the camping
            // message.
            at(out, H + "glow: " + t + " on", Math.max(off, camp));
            int rough = at(out, H + "actionbar: Target: about ", off);
            // The leading backslash turns the opening bracket of "[name] " into a literal in the
            // regex.
            assertTrue(out.stream().skip(rough).anyMatch(l -> l.matches("\\" + H + "actionbar: Target: (50|80) blocks to the .+")));
            at(out, H + "chat: " + t + " survived the bounty!", camp);
        }
        at(out, T + "title: You survived!", camp);
    }

    @Test
    void bountyDeathCatchAndLogout() {
        List<String> places = List.of("move alice 0 65 0", "move bob 30 65 40", "move carol 30 65 -40");
        // The hurt lines give every player a death no hunter dealt. In the second bounty, all()
        // makes frank the last to hit dave and eve, while eve (60 blocks) is nearer to dave than
        // frank (70). dave then eve log out, so if frank is the target no hunter is left.
        List<String> out = run("login alice", "login bob", "login carol", "login dave", "login eve", "login frank",
                "/give alice iron_sword", "/give bob iron_sword", "/give carol iron_sword", lobby("alice", "bounty", "bob", "carol"),
                "tick 101", places, "tick 1", "hurt alice 30", "hurt bob 30", "hurt carol 30", "entities", places, "tick 110",
                all("attack", "alice", "bob", "carol"), all("attack", "alice", "bob", "carol"), lobby("dave", "bounty", "eve", "frank"),
                "tick 101", "move dave 0 65 0", "move eve 60 65 0", "move frank 0 65 -70", "tick 1", all("attack", "dave", "eve", "frank"),
                "logout dave", "tick 2", "logout eve", "tick 2");
        // A death no hunter dealt: the target stays in, back at its join point, and glows for 5 s.
        String t = target(out, "alice", "bob", "carol"), T = "[" + t + "] ", H = t.equals("alice") ? "[bob] " : "[alice] ";
        at(out, " " + t + " at 0.5 65 0.5 in ", at(out, T + "chat: You died, but you are still in", 0));
        int told = at(out, T + "chat: " + t + " died without being caught: the hunters can see the target for 5 ", 0);
        at(out, H + "glow: " + t + " off", at(out, H + "glow: " + t + " on", told));
        // Hunters' swords do nothing to each other; the target dies to a hunter's blow: caught.
        Matcher m = Pattern.compile("] chat: (\\w+) caught " + t + "!$").matcher(out.get(at(out, " caught " + t + "!", told)));
        assertTrue(m.find() && !m.group(1).equals(t));
        for (String l : List.of("[" + m.group(1) + "] title: Target caught!", T + "title: You were caught")) at(out, l, told);
        // A target logging out is caught by its last hitter (frank, not the nearest); with no hunter left it survives.
        String t2 = target(out, "dave", "eve", "frank");
        // Follows the all() order: target dave or eve is caught by frank on logout, and target
        // frank outlives both hunters.
        at(out, t2.equals("frank") ? "[frank] chat: frank survived the bounty!" : "[frank] chat: frank caught " + t2 + "!", 0);
    }

    /** "X>Y" for each melee hit that took health, "X~>Y" for each arrow. */
    private static Set<String> landed(List<String> out) {
        // Health per player starts at 20.0. A line counts as a hit only when the reported health
        // is below the last one seen, so e.g. 20 then 16.88 records "alice>bob", and a repeat of
        // 16.88 adds nothing.
        Map<String, Double> health = new HashMap<>();
        // A sorted set drops duplicate hits and compares equal to the expected TreeSet regardless
        // of order.
        Set<String> hits = new TreeSet<>();
        Pattern p = Pattern.compile("^(\\w+) (attacked|shot) (\\w+) \\(health ([\\d.]+)");
        for (String line : out) {
            Matcher m = p.matcher(line);
            if (!m.find()) continue;
            double hp = Double.parseDouble(m.group(4));
            if (hp < health.getOrDefault(m.group(3), 20.0)) hits.add(m.group(1) + (m.group(2).equals("shot") ? "~>" : ">") + m.group(3));
            health.put(m.group(3), hp);
        }
        return hits;
    }

    @Test
    void combatModesAndOutsiders() {
        // Each group votes a different mode; carol, cat and cid do not vote, and dave stays
        // outside every event.
        String[] fists = {"alice", "bob", "carol"}, wooden = {"amy", "ben", "cat"}, bow = {"ann", "bea", "cid"};
        List<String> logins = new ArrayList<>();
        for (String[] g : List.of(fists, wooden, bow)) for (String n : g) logins.add("login " + n);
        List<String> out = run(logins, "login dave", "/give alice iron_sword", "/give amy wooden_sword", "/give ben iron_sword",
                lobby("alice", "bounty", "bob", "carol"), lobby("amy", "bounty", "ben", "cat"), lobby("ann", "bounty", "bea", "cid"),
                "alice: /event vote fists", "bob: /event vote fists", "amy: /event vote wooden_sword", "ben: /event vote wooden_sword",
                "ann: /event vote bow", "bea: /event vote bow", "tick 101", all("attack", "dave", "bob"), all("shoot", "dave", "bob"),
                all("attack", fists), all("shoot", fists), all("attack", wooden), all("shoot", wooden), all("attack", bow), all("shoot", bow));
        // The nested calls require the three combat announcements in lobby order: carol's, then
        // cat's, then cid's.
        at(out, "[cid] chat: Combat: Bow", at(out, "[cat] chat: Combat: Wooden sword", at(out, "[carol] chat: Combat: Fists", 0)));
        // Hits land only between a target and its hunters: bare hands (bob, carol), the wooden sword (amy), arrows.
        Set<String> expected = new TreeSet<>();
        for (String[] g : List.of(fists, wooden, bow)) {
            String t = target(out, g);
            // Only pairs involving the group's target can land. Bow hits count as arrows. Melee
            // counts only for bob and carol (bare hands under fists) and amy (wooden sword):
            // alice's iron sword, ben's iron sword and cat's bare hands under wooden_sword all
            // miss.
            for (String a : g) for (String b : g) if (!a.equals(b) && (a.equals(t) || b.equals(t)))
                expected.add(g == bow ? a + "~>" + b : Set.of("bob", "carol", "amy").contains(a) ? a + ">" + b : "-");
        }
        // "-" marks pairs that should land nothing; removing it leaves only real hits, and none
        // from dave.
        expected.remove("-");
        assertEquals(expected, landed(out));
    }

    @Test
    void lastManFromTheConsole() {
        // alice drops the dirt at 90,65,90 before joining. The first attack on carol falls inside
        // the 3 s truce; tick 61 passes it. bob then walks to 60,65,60, outside the zone, for 40
        // ticks, the 2 s lastmanOutsideSeconds.
        List<String> out = run("login alice", "login bob", "login carol", "/give alice dirt", "/give alice diamond 5", "/give bob diamond 5",
                "/give carol diamond 5", "alice: /event start lastman 5 diamond", "move alice 90 65 90", "toss alice 0", "move alice 0.5 65 0.5",
                lobby("alice", "lastman 5 diamond", "bob", "carol"), "tick 100", "entities",
                "move alice 0.5 65 0.5", "move carol 1.5 65 0.5", "inv alice", "attack alice carol", "tick 61", "attack alice carol",
                "walk bob 60 65 60 5", "tick 40", "inv bob", "/kill carol", "tick 2", "inv alice");
        int lobby = at(out, "[bob] chat: alice started a Last one standing. Entry: 5 Diamond", at(out, "[alice] chat: Everyone gets", 0));
        int go = at(out, "[alice] title: Go!", lobby);
        // Splitting on both spaces and dots leaves tokens 7 and 8 as the zone center's
        // coordinates, parsed as integers.
        String[] c = out.get(at(out, "[carol] chat: The zone is centered at ", go)).split("[ .]");
        for (String n : List.of("alice", "bob", "carol")) {
            at(out, "[" + n + "] border: center ", at(out, "[" + n + "] title: Go!", lobby));
            String[] p = out.get(at(out, " " + n + " at ", go)).split(" ");
            // p[4] and p[6] are the x and z of the player's position line; each must lie within 33
            // blocks of the center on both axes.
            assertTrue(Math.abs(Double.parseDouble(p[4]) - Integer.parseInt(c[7])) <= 33
                    && Math.abs(Double.parseDouble(p[6]) - Integer.parseInt(c[8])) <= 33, n + " spread in the zone");
        }
        at(out, "alice inventory (selected 0, armor 15): 9 slot(s)", go);
        // Health 20 after the first blow shows the truce held; 16.88 after tick 61 shows the
        // second blow landed.
        int truce = at(out, "alice attacked carol (health 20)", go);
        at(out, "alice attacked carol (health 16.88)", truce);
        int back = at(out, "[bob] actionbar: Outside the zone: 2 s to get back", at(out, "[bob] title: Back to the zone!", truce));
        int bobOut = at(out, "[bob] border: center 0 0 size 59999968", at(out, "[bob] chat: You stayed outside the zone and are out", back));
        at(out, "bob inventory (selected 0, armor 0): empty", at(out, "[bob] title: You're out", bobOut));
        int won = at(out, "[alice] chat: alice is the last one standing!", at(out, "[carol] title: You're out", bobOut));
        for (String l : List.of("[alice] title: You won!", "[bob] title: alice", "[carol] title: alice")) at(out, l, won);
        // Three players each paid 5 diamonds, so the pot the winner takes is 15.
        at(out, ": 15 minecraft:diamond", at(out, "[alice] chat: alice takes the pot: 15 Diamond.", at(out, "Loot for alice: ", won)));
    }

    @Test
    void aKitInTheCraftingGridIsTakenBackWithItsResult() {
        // The kit key goes before CONFIG so it stays top-level; after CONFIG it would fall into
        // the [events.lastman] section.
        String[] config = Stream.concat(Stream.of("lastmanKit = [\"minecraft:oak_log\"]"), Stream.of(CONFIG)).toArray(String[]::new);
        List<String> out = new Console().config(config).run("login alice", "login bob", "login carol",
                "alice: /event start lastman", "bob: /event join alice", "carol: /event join alice", "tick 101", "grid alice 0",
                "alice: /event leave", "craft alice", "inv alice");
        // alice leaves with the kit oak log still in crafting-grid slot 0; craft then finding
        // nothing and an empty inventory show the kit left along with what it could craft.
        at(out, "alice craft: nothing to craft", at(out, "[alice] chat: You left the event.", at(out, "alice grid 0: 1 minecraft:oak_log", 0)));
        at(out, "alice inventory (selected 0, armor 0): empty", 0);
    }

    @Test
    void lastManLockAndNoWinnerAtTheEnd() {
        // dave drops dirt at 5,65,5 and alice stands there for 50 ticks, so a pickup would have
        // happened. The chest at 3,65,3 is the target of alice's use and open attempts.
        List<String> out = run("login alice", "login bob", "login carol", "login dave", "/setblock 3 65 3 chest", "/give dave dirt",
                lobby("alice", "lastman", "bob", "carol"), "tick 101", "move alice 0.5 65 0.5", "move bob 2.5 65 0.5",
                "move carol 0.5 65 2.5", "move dave 5 65 5", "toss dave 0", "move dave 9 65 9", "toss alice 0", "move alice 5 65 5",
                "tick 50", "inv alice", "useblock alice 3 65 3", "place alice 1 65 1 stone", "break alice 0 64 0", "open alice 3 65 3",
                "tick 10", "shoot alice bob", "tick 5", "entities", "inv bob", "/kill carol", "tick 500");
        int go = at(out, "[alice] title: Go!", 0);
        // Tossing the kit sword from slot 0 is refused, and the next check finds it still in slot
        // 0.
        at(out, "): refused", at(out, "alice toss 0 (1 minecraft:iron_sword custom_data=", go));
        int inv = at(out, "  slot 0: 1 minecraft:iron_sword custom_data", at(out, "alice inventory ", go));
        for (String l : List.of("useblock 3 65 3: refused", "place 1 65 1 minecraft:stone: refused", "break 0 64 0: refused",
                "open 3 65 3: closed minecraft:chest at once")) at(out, "alice " + l, inv);
        int shot = at(out, "alice shot bob (health ", inv);
        // After the shot, a dropped item still lies at 5 and the arrow still exists in the world
        // listing.
        at(out, " at 5 ", at(out, "minecraft:item ", shot));
        at(out, "minecraft:arrow ", shot);
        assertTrue(out.stream().noneMatch(l -> l.matches("  slot \\d+: \\d+ minecraft:(dirt|arrow)")), "nothing picked up");
        // Once carol dies two remain, and the event times out with no winner, so no "You won!" may
        // follow.
        int end = at(out, "[alice] chat: The last one standing is over. Nobody won.", at(out, "[alice] chat: carol is out. 2 left.", shot));
        assertTrue(out.stream().skip(end).noneMatch(l -> l.contains("You won!")));
    }
}
