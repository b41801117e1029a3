/*
 * Scores a race for a fixed set of runners. Each move call tests one step against the route's
 * checkpoints in order, counting checkpoints, laps and the finish, and disqualifies a runner whose
 * step exceeds the jump limit. Only RUNNING runners react to move, respawn, leave and disqualify.
 * newFinishes hands out live places to runners who finished since the previous call, while results
 * and standings rank the whole field from the same runner map.
 */
package dev.huddle.core;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class RaceState {
    public enum Status { RUNNING, FINISHED, DISQUALIFIED, LEFT }
    public enum Kind { CHECKPOINT, LAP, FINISH, JUMP }
    public record Event(Kind kind, int value) {}
    public record Result(UUID player, int place, double ticks) {}

    private final Route route; private final long startTick; private final double maxJumpSq;
    /**
     * next is the index of the checkpoint to reach next, passed counts every checkpoint crossed
     * over all laps, and place 0 means no place handed out yet.
     */
    private static final class Runner { final UUID id; Status status=Status.RUNNING; int next; int lapsDone; int passed; double finishTicks=Double.NaN; int place; Pos last;
        Runner(UUID id, Pos pos) { this.id=id; this.last=pos; } }
    private final Map<UUID,Runner> runners=new LinkedHashMap<>(); private int finished;

    public RaceState(Route route, Map<UUID,Pos> start, long startTick, double maxJump) {
        this.route = route; this.startTick=startTick;
        // A non-finite or non-positive limit becomes 0. Comparing squared distances avoids a
        // square root.
        double jump = Double.isFinite(maxJump)&&maxJump>0 ? maxJump : 0;
        this.maxJumpSq = jump*jump;
        // A null or non-finite start position falls back to the route start; null ids are skipped.
        start.forEach((id,pos) -> { if(id!=null) runners.put(id,new Runner(id,pos==null||!pos.finite()?route.start():pos)); });
    }

    /** Events come in the order the checkpoints were entered during the move. */
    public List<Event> move(UUID player, Pos current, long tick) {
        Runner runner=runners.get(player);
        if (runner==null||runner.status!=Status.RUNNING||current==null||!current.finite()) return List.of();
        // The position is stored before the jump test, so a disqualified runner's last position is
        // the one after the jump.
        Pos previous=runner.last; runner.last=current;
        if (previous.distSq(current)>maxJumpSq) { runner.status=Status.DISQUALIFIED; return List.of(new Event(Kind.JUMP,0)); }
        List<Event> events=new ArrayList<>(); List<Route.Checkpoint> checkpoints=route.checkpoints(); double from=0;
        // One move may cross several checkpoints. Each must be entered at or after the previous
        // entry value (enter >= from), so they are credited in crossing order. A negative entry
        // means not entered, which stops the scan.
        for (int i=0; i<=checkpoints.size(); i++) {
            double enter=checkpoints.get(runner.next).entry(previous,current);
            if (enter<0 || enter<from) break;
            from=enter; events.add(new Event(Kind.CHECKPOINT,runner.next)); runner.passed++; runner.next++;
            if (runner.next>=checkpoints.size()) { runner.next=0; runner.lapsDone++;
                // The entry value is added to the tick before this one. With startTick 100, tick
                // 250 and entry 0.4, the finish time is 149.4.
                if (runner.lapsDone>=route.laps()) { runner.status=Status.FINISHED; runner.finishTicks=Math.max(0,tick-1-startTick+enter); events.add(new Event(Kind.FINISH,0)); break; }
                events.add(new Event(Kind.LAP,runner.lapsDone)); } }
        return events;
    }

    /** Assigns live places deterministically. Equal finish times keep insertion order. */
    public List<Result> newFinishes() {
        List<Runner> fresh=new ArrayList<>();
        for (Runner runner : runners.values()) if (runner.status==Status.FINISHED&&runner.place==0) fresh.add(runner);
        // List.sort is stable, so equal times keep map insertion order; places continue from the
        // running finished counter.
        fresh.sort(Comparator.comparingDouble(runner -> runner.finishTicks));
        List<Result> results=new ArrayList<>();
        for (Runner runner : fresh) { runner.place=++finished; results.add(new Result(runner.id,runner.place,runner.finishTicks)); }
        return results;
    }

    /** Moves the runner back to the last passed checkpoint's center, or to the start if none was passed. */
    public Pos respawn(UUID player) { Runner runner=runners.get(player); if(runner==null||runner.status!=Status.RUNNING) return null; List<Route.Checkpoint> cp=route.checkpoints();
        // floorMod wraps next = 0, reached just after a lap, back to the last checkpoint.
        runner.last=runner.passed==0 ? route.start() : cp.get(Math.floorMod(runner.next-1,cp.size())).center(); return runner.last; }
    public void leave(UUID player) { Runner runner=runners.get(player); if(runner!=null&&runner.status==Status.RUNNING) runner.status=Status.LEFT; }
    public void disqualify(UUID player) { Runner runner=runners.get(player); if(runner!=null&&runner.status==Status.RUNNING) runner.status=Status.DISQUALIFIED; }

    public Status status(UUID player) { Runner runner=runners.get(player); return runner==null?null:runner.status; }
    public int nextCheckpoint(UUID player) { Runner runner=runners.get(player); return runner==null||runner.status!=Status.RUNNING?-1:runner.next; }
    public int lapsDone(UUID player) { Runner runner=runners.get(player); return runner==null?0:runner.lapsDone; }
    public boolean over() { return runners.values().stream().noneMatch(runner -> runner.status==Status.RUNNING); }
    public List<Result> results() { List<Runner> done=new ArrayList<>(); for(Runner r:runners.values()) if(r.status==Status.FINISHED) done.add(r);
        // Places are renumbered from 1 in place order, with runners not yet placed last.
        done.sort(Comparator.comparingInt((Runner r)-> r.place==0?Integer.MAX_VALUE:r.place).thenComparingDouble(r->r.finishTicks));
        List<Result> out=new ArrayList<>(); for(int i=0;i<done.size();i++) out.add(new Result(done.get(i).id,i+1,done.get(i).finishTicks)); return out; }
    public List<UUID> standings() { List<Runner> all=new ArrayList<>(runners.values());
        // Finished runners come first by time, then running ones by most checkpoints passed and
        // closeness to their next checkpoint, then disqualified or left.
        all.sort(Comparator.comparingInt((Runner r)->rank(r.status)).thenComparingDouble(r->r.status==Status.FINISHED?r.finishTicks:0)
                .thenComparingInt(r->-r.passed).thenComparingDouble(r->r.status==Status.RUNNING?r.last.distSq(route.checkpoints().get(r.next).center()):0));
        List<UUID> out=new ArrayList<>(); all.forEach(r->out.add(r.id)); return out; }
    private static int rank(Status status){ return switch(status){ case FINISHED->0; case RUNNING->1; case DISQUALIFIED,LEFT->2; }; }
    public Route route(){ return route; }
}
