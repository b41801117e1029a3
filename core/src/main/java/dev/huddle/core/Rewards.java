/*
 * Keeps one Day per fingerprint, and a stored day from another date counts as empty. Each grant
 * scales baseUnits by the difficulty (clamped to 0..10, non-finite becomes 1), by decay raised to
 * that day's wins, and by the repeat factor, then limits the result to the room left under
 * dailyCap.
 */
package dev.huddle.core;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

/** Daily reward cap per winner, with decay over the day's wins and a repeat factor. */
public final class Rewards {
    public enum Outcome { GRANTED, PENDING_APPROVAL, TOO_FEW_PLAYERS, CAPPED, NONE }
    public record Result(Outcome outcome, int units) {}
    public record Day(LocalDate date, int units, int wins) {}
    private final Map<String,Day> today=new HashMap<>();

    public Result grant(RewardRules rules, String fingerprint, int distinctPlayers, int repeats, double difficulty, LocalDate date) {
        if(distinctPlayers<rules.minDistinctPlayers()) return new Result(Outcome.TOO_FEW_PLAYERS,0);
        Day day=dayOf(fingerprint,date); double diff=Double.isFinite(difficulty)?Math.max(0,Math.min(difficulty,10)):1;
        double requested=rules.baseUnits()*diff*Math.pow(rules.decay(),day.wins())*AntiAbuse.repeatFactor(repeats);
        int grant=(int)Math.min(Math.floor(requested),Integer.MAX_VALUE); int room=Math.max(0,rules.dailyCap()-day.units());
        // The day is recorded before the outcome, so wins rise even when nothing is granted, and
        // pending grants already use up the cap.
        boolean capped=grant>room; grant=Math.min(grant,room); today.put(fingerprint,new Day(date,day.units()+grant,day.wins()+1));
        if(grant<=0) return new Result(capped?Outcome.CAPPED:Outcome.NONE,0);
        // A negative approvalAbove turns approval off.
        if(rules.approvalAbove()>=0&&grant>rules.approvalAbove()) return new Result(Outcome.PENDING_APPROVAL,grant);
        return new Result(capped?Outcome.CAPPED:Outcome.GRANTED,grant);
    }
    public void reject(String fingerprint,int grantedUnits,LocalDate date) { Day day=dayOf(fingerprint,date);
        // The units go back but the win stays counted, so decay still applies.
        today.put(fingerprint,new Day(date,Math.max(0,day.units()-Math.max(0,grantedUnits)),day.wins())); }
    private Day dayOf(String fp,LocalDate date){ Day stored=today.get(fp); return stored==null||!stored.date.equals(date)?new Day(date,0,0):stored; }
    public Map<String,Day> snapshot(){return Map.copyOf(today);}
    public void restore(Map<String,Day> saved){today.clear();saved.forEach((k,v)->{if(k!=null&&v!=null&&v.date!=null)today.put(k,new Day(v.date,Math.max(0,v.units),Math.max(0,v.wins)));});}
}
