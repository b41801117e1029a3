/*
 * Plays a treasure hunt and an airdrop on a small config where lobbies last 5 s with no countdown
 * or cooldown. Each test reads positions from the "entities" listing or the chat with find. It
 * checks order by chaining at, each call searching from the index the previous one returned. The
 * tests cover both ways of claiming the chest, cave and peak variants, timeouts, and the airdrop's
 * opening count being reset or held.
 */
package dev.huddle.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** Treasure hunt and airdrop (JOBS.md 11 and 13), typed at the console start. */
class TreasureAirdropJobTest {
    /**
     * Distances are in blocks and times in seconds. The two [events.*] sections set the lobby,
     * countdown and cooldown for each event.
     */
    private static final String[] CONFIG = {"generatorRadius = 64", "treasureMinDistance = 40", "treasureMaxDistance = 60",
            "treasureClueSeconds = 5", "treasureMaxSeconds = 30", "airdropMinDistance = 20", "airdropMaxDistance = 40",
            "airdropFallSeconds = 5", "airdropOpenSeconds = 5", "airdropGroundSeconds = 15",
            "[events.treasure]", "lobbySeconds = 5", "countdownSeconds = 0", "cooldownMinutes = 0",
            "[events.airdrop]", "lobbySeconds = 5", "countdownSeconds = 0", "cooldownMinutes = 0"};
    /**
     * Selects the interaction entity that use, attack and /tp in the scripts aim at.
     */
    private static final String BOX = "@e[type=minecraft:interaction]";

    private static List<String> run(String... script) {
        return new Console().config(CONFIG).run(script);
    }

    /**
     * Gives the index of the first line at or after from that contains part, or fails with the
     * whole output. Passing one call's result as from makes the next search start there, which
     * asserts the order.
     */
    private static int at(List<String> out, String part, int from) {
        for (int i = from; i < out.size(); i++) if (out.get(i).contains(part)) return i;
        throw new AssertionError("No line with \"" + part + "\" after line " + from + ":\n" + String.join("\n", out));
    }

    private static int at(List<String> out, String part) {
        return at(out, part, 0);
    }

    /** The numbers of the first line matching {@code regex}. */
    private static double[] find(List<String> out, String regex) {
        Pattern p = Pattern.compile(regex);
        for (String line : out) {
            Matcher m = p.matcher(line);
            // Groups 1 to 3 of the regex must capture numbers, as x y z. For example, "... at 47.5
            // 65.5 3.5 in ..." gives {47.5, 65.5, 3.5}.
            if (m.find()) return new double[] {Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)), Double.parseDouble(m.group(3))};
        }
        throw new AssertionError("No line matching " + regex + ":\n" + String.join("\n", out));
    }

    /**
     * Unlike the exact match in TracksJobTest, this counts lines by their start.
     */
    private static long count(List<String> out, String prefix) {
        return out.stream().filter(l -> l.startsWith(prefix)).count();
    }

    @Test
    void treasureHuntIsFoundByClickOrHit() {
        // "tick 101" passes the 100-tick lobby, and 310 more ticks let the clues come out. bob
        // then stands 10 blocks off the chest, too far to open it. carol, who is not in the hunt,
        // is refused, and a 9-block move brings bob close enough. The second round is claimed by a
        // hit instead.
        List<String> out = run("login alice", "login bob", "login carol",
                "alice: /event start treasure", "bob: /event join alice", "tick 101", "entities", "tick 310",
                "/tp bob " + BOX, "tick 1", "walk bob ~30 ~ ~ 10", "walk bob ~-20 ~ ~ 10",
                "use bob " + BOX, "use carol " + BOX, "move bob ~-9 ~ ~", "use bob " + BOX, "entities",
                "alice: /event start treasure", "bob: /event join alice", "tick 101", "/tp bob " + BOX, "attack bob " + BOX);
        double[] chest = find(out, "^minecraft:item_display \\S+ at (\\S+) (\\S+) (\\S+) in");
        // This is the horizontal distance from 0.5, 0.5. The chest must fall in the 40 to 60 band
        // of the config, with its display at y 65.5.
        double d = Math.hypot(chest[0] - 0.5, chest[2] - 0.5);
        assertTrue(d >= 40 && d <= 60 && chest[1] == 65.5, "chest at " + d);
        at(out, "minecraft:interaction ");
        at(out, "in this biome: plains.", at(out, "[bob] chat: Clue 1/4: the treasure is "));
        // The clues must come in order, 1 to 4, with end_rod particles after clue 3 and dust after
        // clue 4.
        int clue4 = at(out, "[bob] particles: minecraft:dust x61", at(out, "[bob] chat: Clue 4/4: the chest is at the foot",
                at(out, "[bob] particles: minecraft:end_rod x64", at(out, "[bob] chat: Clue 3/4", at(out, "[bob] chat: Clue 2/4: it is about ")))));
        // This skips the first glow line after clue 4, then requires the next one to say off and
        // the one after it on.
        int off = at(out, "[bob] glow: ", at(out, "[bob] glow: ", clue4) + 1);
        assertTrue(out.get(off).endsWith(" off") && out.get(at(out, "[bob] glow: ", off + 1)).endsWith(" on"));
        int closer = at(out, "[bob] actionbar: Get closer to the chest.", off);
        at(out, "[carol] actionbar: This chest belongs to a treasure hunt you are not in.", closer);
        at(out, "[bob] title: Found it!", at(out, "[alice] chat: bob found the treasure!", closer));
        at(out, "[alice] title: bob", at(out, "[alice] subtitle: found the treasure", closer));
        // Only the listing taken before the win shows a display; the one after it shows none.
        assertEquals(1, count(out, "minecraft:item_display "), "displays removed after the win");
        assertEquals(0, count(out, "[alice] glow:"));
        // One claim comes from the use in the first round and one from the attack in the second.
        assertEquals(2, count(out, "[bob] title: Found it!"), "the hit claims too");
    }

    @Test
    void treasureInCavesOrNoneAndTimeOut() {
        // volcano is refused. The first caves hunt is cancelled because the ground has no cave.
        // The /fill then carves an air room at y 58 to 59, 40 to 60 blocks out, and 600 ticks
        // (treasureMaxSeconds 30) run the second hunt out.
        List<String> out = run("login alice", "login bob",
                "alice: /event start treasure volcano", "alice: /event start treasure caves", "bob: /event join alice", "tick 101",
                "/fill 45 58 -2 50 59 2 minecraft:air",
                "alice: /event start treasure caves", "bob: /event join alice", "tick 101", "entities", "tick 600");
        at(out, "[alice] chat: Use classic or caves.");
        at(out, "[bob] chat: The treasure hunt was cancelled: there are no caves under reachable ground 40 to 60 blocks away.");
        double[] chest = find(out, "^minecraft:item_display \\S+ at (\\S+) (\\S+) (\\S+) in");
        // The display sits at the block centre, so blocks 45 to 50 and -2 to 2 give x from 45.5 to
        // 50.5 and z from -1.5 to 2.5. y is 58.5, on the room's floor.
        assertTrue(chest[0] >= 45 && chest[0] <= 51 && chest[1] == 58.5 && chest[2] >= -2 && chest[2] <= 3, "in the cave");
        at(out, "[bob] chat: Clue 4/4: it is underground, right under the column of particles, about 7 blocks deep.");
        // Flooring the display position gives the block the timeout message names.
        at(out, "[bob] chat: The treasure hunt is over. Nobody found the chest; it was at "
                + (int) Math.floor(chest[0]) + " 58 " + (int) Math.floor(chest[2]) + ".");
    }

    @Test
    void airdropIsOpenedAloneAndUnhurt() {
        // bob goes up to the falling crate, then back to y 65. "tick 105" covers the 5 s fall, and
        // "hurt bob 2" interrupts the opening. Bringing alice to bob holds the count, and sending
        // her back to 0 65 0 lets it finish before "inv bob".
        List<String> out = run("login alice", "login bob",
                "alice: /event start airdrop", "bob: /event join alice", "tick 101", "entities",
                "/tp bob @e[type=minecraft:block_display]", "move bob ~ 65 ~", "tick 105", "entities",
                "tick 40", "hurt bob 2", "tick 40", "/tp alice bob", "tick 20", "/tp alice 0 65 0", "tick 80", "inv bob");
        double[] spot = find(out, "\\[bob\\] chat: A supply crate is coming down at (\\S+) (\\S+) (\\S+)\\. Stay next to it, alone and unhurt, for 5 s");
        // The chat gives block coordinates, so +0.5 for the centre and -0.5 for the origin cancel
        // out. The landing must be 20 to 40 blocks out at y 65.
        double d = Math.hypot(spot[0] + 0.5 - 0.5, spot[2] + 0.5 - 0.5);
        assertTrue(d >= 20 && d <= 40 && spot[1] == 65, "landing at " + d);
        // Field 4 of "type id at x y z" is y. Both the crate and its canopy start above y 120.
        assertEquals(2, out.stream().filter(l -> l.startsWith("minecraft:block_display ")
                && Double.parseDouble(l.split(" ")[4]) > 120).count(), "crate and canopy up in the sky");
        at(out, "[bob] particles: minecraft:campfire_signal_smoke");
        int landed = at(out, "[bob] chat: The supply crate landed!", at(out, "[bob] sound: minecraft:block.anvil.land"));
        // Two block_display lines come from the first listing and one from the second, after
        // landing.
        assertEquals(3, count(out, "minecraft:block_display "), "the canopy is gone once landed");
        int hurt = at(out, "bob was hurt", landed);
        // The count is read as the digits of each actionbar line between landing and the hit.
        List<Integer> opening = out.subList(landed, hurt).stream().filter(l -> l.startsWith("[bob] actionbar: Opening the crate: "))
                .map(l -> Integer.parseInt(l.replaceAll("\\D", ""))).toList();
        int after = Integer.parseInt(out.get(at(out, "[bob] actionbar: Opening the crate: ", hurt)).replaceAll("\\D", ""));
        // The count reached at least 30 before the hit and is back at 5 or less right after it.
        assertTrue(opening.get(opening.size() - 1) >= 30 && after <= 5, "a hit resets the count: " + opening + " then " + after);
        int stall = at(out, "Teleported alice to bob", hurt);
        int away = at(out, "Teleported alice to 0.0", stall);
        // While alice stands by bob, bob's actionbar must not change, so only one distinct line
        // may appear.
        List<String> held = out.subList(stall, away).stream().filter(l -> l.startsWith("[bob] actionbar: ")).distinct().toList();
        assertEquals(1, held.size(), "a second player stalls the count: " + held);
        at(out, "[bob] title: Crate opened!", at(out, "[alice] chat: bob opened the supply crate!", away));
        at(out, "[alice] title: bob", at(out, "[alice] subtitle: opened the crate", away));
        assertTrue(!out.get(at(out, "bob inventory", away)).endsWith("empty"), "loot in the inventory");
    }

    @Test
    void airdropOnThePeakThroughSpanishNameTimesOut() {
        // Three stone layers, 13, 11 and 9 wide, build a hill with its top at y 67 over x 26 to 34
        // and z -4 to 4. "cima" is the Spanish name for peak, and 420 ticks outlast the 15 s on
        // the ground.
        List<String> out = run("login alice", "login bob",
                "/fill 24 65 -6 36 65 6 minecraft:stone", "/fill 25 66 -5 35 66 5 minecraft:stone", "/fill 26 67 -4 34 67 4 minecraft:stone",
                "alice: /event start airdrop volcano", "alice: /event start airdrop cima", "bob: /event join alice", "tick 101", "tick 420");
        at(out, "[alice] chat: Use single or peak.");
        at(out, "[bob] chat: alice started a Airdrop (peak).");
        double[] spot = find(out, "\\[bob\\] chat: A supply crate is coming down at (\\S+) (\\S+) (\\S+)\\.");
        // The landing must be on the top layer, one above the stone at 67.
        assertTrue(spot[0] >= 26 && spot[0] <= 34 && spot[1] == 68 && spot[2] >= -4 && spot[2] <= 4, "on the hill top");
        at(out, "[bob] chat: The airdrop is over. Nobody opened the crate.");
    }
}
