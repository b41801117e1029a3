/*
 * Checks the track commands end to end through the console: recording with checkpoints, generating
 * from presets, saving, listing, cancelling and deleting. It also checks the limits and the
 * refusals, and which moves end a recording. One test restarts on the same console to prove that
 * tracks survive a restart.
 */
package dev.huddle.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Issue #6, JOBS.md items 1-5: tracks recorded, pointed, saved, cancelled, listed, deleted and generated from the console start. */
class TracksJobTest {

    /**
     * This matches whole lines exactly, so a message must equal the given text.
     */
    private static long count(List<String> out, String line) {
        return out.stream().filter(line::equals).count();
    }

    @Test
    void recordPointSaveListAndRestart() {
        // The console is kept for the restart at the end of the test.
        Console c = new Console();
        // "tick 30" lets the circuit search finish before recording starts. "record loop1 foot 2"
        // asks for 2 laps, which the list later shows. The last two "point" commands, with no walk
        // between them, make the second one too close.
        List<String> out = c.run("login alice",
                "alice: /event track generate gen1 circuit", "tick 30",
                "alice: /event track record loop1 foot 2",
                "walk alice 100.5 65 0.5 100",
                "alice: /event track point",
                "walk alice 110.5 65 0.5 10",
                "alice: /event track point", "alice: /event track point",
                "walk alice 110.5 65 100.5 100",
                "alice: /event track save", "alice: /event track list");
        // The checkpoint numbers in these lines are not consecutive, so the walks add checkpoints
        // of their own besides those made by point. The list reports 7 in all.
        Console.inOrder(out, "[alice] chat: Looking for a place for the track around you...",
                "[alice] chat: Track gen1 generated: on foot, ",
                "[alice] chat: Recording a track on foot. Ride it to the end, then use save.",
                "[alice] actionbar: Checkpoint 1 saved.", "[alice] actionbar: Checkpoint 3 saved.",
                "[alice] chat: Too close to the last checkpoint.",
                "[alice] actionbar: Checkpoint 4 saved.",
                "[alice] chat: Too close to the last checkpoint.",
                "[alice] actionbar: Checkpoint 7 saved.",
                "[alice] chat: Track saved.",
                "[alice] chat: gen1: on foot, ",
                "[alice] chat: loop1: on foot, 7 checkpoints, 2 laps, by alice");
        // Recorded and generated tracks come back on the next start.
        out = c.run("login bob", "bob: /event track list");
        // bob, who has not logged in before, sees both tracks after the restart.
        Console.inOrder(out, "[bob] chat: gen1: on foot, ", "[bob] chat: loop1: on foot, 7 checkpoints, 2 laps, by alice");
    }

    @Test
    void refusalsCancelAndDelete() {
        // With maxTracksPerPlayer 1, a second saved track and a generated one are both refused.
        // The 33-character name is one past the 32 limit, and skate is not a mode. save, cancel
        // and point with no recording are refused. bob cannot take loop1 while alice is only
        // recording it. bob may delete alice's track only after "/op bob".
        List<String> out = new Console().config("maxTracksPerPlayer = 1").run("login alice", "login bob",
                "alice: /event track record abcdefghijabcdefghijabcdefghijabc foot",
                "alice: /event track record loop1 skate",
                "alice: /event track save", "alice: /event track cancel", "alice: /event track point",
                "alice: /event track record loop1 foot 2",
                "alice: /event track record loop2 foot",
                "bob: /event track record loop1 foot",
                "alice: /evento pista cancelar",
                "alice: /event track record loop1 foot 2", "walk alice 40.5 65 0.5 40",
                "alice: /event track save",
                "alice: /event track record loop2 foot",
                "alice: /event track generate loop2 circuit",
                "bob: /event start treasure", "bob: /event track record b1 foot",
                "bob: /event track delete loop1", "bob: /event track delete nosuch",
                "/op bob", "bob: /event track delete loop1", "alice: /event track list");
        // The expected replies follow the script step by step, down to the empty list after the
        // operator's delete.
        Console.inOrder(out, "[alice] chat: Track names are one word: letters, numbers, _ . + - (up to 32).",
                "[alice] chat: Use foot, horse, boat or elytra.",
                "[alice] chat: You are not recording a track.",
                "[alice] chat: You are not recording a track.",
                "[alice] chat: You are not recording a track.",
                "[alice] chat: Recording a track on foot.",
                "[alice] chat: You are already recording a track.",
                "[bob] chat: There is already a track with that name.",
                "[alice] chat: Recording cancelled.",
                "[alice] chat: Track saved.",
                "[alice] chat: You have saved as many tracks as allowed (1). Delete one first.",
                "[alice] chat: You have saved as many tracks as allowed (1). Delete one first.",
                "[bob] chat: You are already in an event. Leave it first.",
                "[bob] chat: You can only delete your own tracks.",
                "[bob] chat: There is no track with that name.",
                "[bob] chat: Track deleted.",
                "[alice] chat: No tracks yet.");
    }

    @Test
    void jumpsTeleportsPearlsTravelAndLogoutEndARecording() {
        // j1, j2 and j3 end through a 40-block move in one tick, a /tp and a pearl. j4 ends after
        // more than 80 ticks with elytra on, j5 after 81 ticks with elytra off, and j6 at logout.
        // Nothing is saved, and alice comes back where the pearl left her.
        List<String> out = new Console().run("login alice",
                "alice: /event track record j1 foot", "tick", "move alice 40.5 65 0.5", "tick",
                "alice: /event track record j2 foot", "/tp alice 200 65 0",
                "alice: /event track record j3 foot", "pearl alice 220 65 0", "tick",
                "alice: /event track record j4 foot", "elytra alice on", "tick 80",
                "alice: /event track point", "tick",
                "elytra alice off",
                "alice: /event track record j5 elytra", "tick 81",
                "alice: /event track record j6 foot", "logout alice", "login alice",
                "alice: /event track save", "alice: /event track list");
        // Exact count: the jump, the /tp and the pearl each stop a recording once, and no other
        // move does.
        assertEquals(3, count(out, "[alice] chat: Recording stopped: you teleported."));
        Console.inOrder(out, "[alice] chat: Recording stopped: you teleported.", "[alice] chat: Recording a track on foot.",
                "[alice] chat: Recording stopped: you teleported.", "[alice] chat: Recording a track on foot.",
                "[alice] chat: Recording stopped: you teleported.", "[alice] chat: Recording a track on foot.",
                // off foot for the whole grace (travelGraceSeconds 4: 80 ticks) and one tick more
                "[alice] actionbar: Checkpoint 1 saved.",
                "[alice] chat: Recording stopped: this track is on foot.",
                "[alice] chat: Recording stopped: this track is with elytra.",
                "alice logged in at 220 65 0",
                "[alice] chat: You are not recording a track.",
                "[alice] chat: No tracks yet.");
    }

    @Test
    void generatePresetsAndTheirReasons() {
        // "dry" is the name and lake the preset, refused before any water exists. volcano is not a
        // preset, and lake on foot is refused. The /fill lines then lay a 41 by 41 lake and a
        // 141-long strip so lake and river succeed, the river through the Spanish command.
        List<String> out = new Console().run("login alice",
                "alice: /event track generate gen2 sprint foot", "tick 30",
                "alice: /event track generate gen3 sprint horse 1", "tick 30",
                "alice: /event track generate dry lake", "tick 30",
                "alice: /event track generate x volcano",
                "alice: /event track generate lake1 lake foot",
                // a lake a block deep, 41 x 41, and a strip of water 141 long
                "/fill 10 64 -20 50 64 20 water", "/fill 10 64 30 150 64 36 water",
                "alice: /event track generate lake1 lake", "tick 30",
                "alice: /evento pista generar river1 river", "tick 30",
                "alice: /event track list");
        Console.inOrder(out, "[alice] chat: Looking for a place for the track around you...",
                "[alice] chat: Track gen2 generated: on foot, ",
                "[alice] chat: Track gen3 generated: on horseback, ",
                "[alice] chat: There is no water wide enough for boats (3 blocks) within 160 blocks.",
                "[alice] chat: Use lake, river, sprint or circuit.",
                "[alice] chat: Lakes and rivers are raced by boat.",
                "[alice] chat: Track lake1 generated: by boat, ",
                "[alice] chat: Track river1 generated: by boat, ",
                "[alice] chat: gen2: on foot, ", "[alice] chat: gen3: on horseback, ",
                "[alice] chat: lake1: by boat, ", "[alice] chat: river1: by boat, ");
    }
}
