package dev.huddle.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * One treasure hunt: a set of participants, clues released over time and a single winner.
 */
public final class TreasureHunt {
  public enum Claim { WON, TOO_FAR, NOT_PARTICIPANT, OVER }
  public enum Heading { NORTH, NORTHEAST, EAST, SOUTHEAST, SOUTH, SOUTHWEST, WEST, NORTHWEST }
  public enum Side { AHEAD, AHEAD_RIGHT, RIGHT, BEHIND_RIGHT, BEHIND, BEHIND_LEFT, LEFT, AHEAD_LEFT }
  public record Params(long clueEvery, long maxTicks, double reach) {}

  public static final int CLUES = 4;

  private final Pos spot;
  /**
   * The set drops duplicate participants and keeps their order.
   */
  private final Set<UUID> hunters = new LinkedHashSet<>();
  private final long start;
  private final Params params;
  private int cluesGiven;
  private UUID winner;

  public TreasureHunt(Pos spot, Collection<UUID> participants, long start, Params params) {
    this.spot = spot;
    hunters.addAll(participants);
    this.start = start;
    this.params = params;
  }

  /** Indices of clues that have come due since the last call; several may be returned at once. */
  public List<Integer> cluesDue(long now) {
    List<Integer> out = new ArrayList<>();
    // Clue k falls due at start + k × clueEvery, so clue 0 is due at start. With start 1000 and
    // clueEvery 600, the clues fall at 1000, 1600, 2200 and 2800.
    while (cluesGiven < CLUES && now >= start + cluesGiven * params.clueEvery())
      out.add(cluesGiven++);
    return out;
  }

  /**
   * The first claim within reach wins; once the hunt is over every later claim is OVER.
   */
  public Claim claim(UUID player, Pos at, long now) {
    // This is checked first, so after a win even a non-participant gets OVER.
    if (over(now)) return Claim.OVER;
    if (!hunters.contains(player)) return Claim.NOT_PARTICIPANT;
    // The negated <= makes a NaN distance count as TOO_FAR.
    if (at == null || !(at.distSq(center()) <= params.reach() * params.reach()))
      return Claim.TOO_FAR;
    winner = player;
    return Claim.WON;
  }

  /**
   * Claims are measured in 3D to a point half a block above the spot.
   */
  private Pos center() { return new Pos(spot.x(), spot.y() + 0.5, spot.z()); }

  public void leave(UUID player) { hunters.remove(player); }

  public boolean over(long now) {
    return winner != null || hunters.isEmpty() || now >= start + params.maxTicks();
  }

  public UUID winner() { return winner; }
  public Pos spot() { return spot; }

  public static Heading heading(Pos from, Pos to) {
    // 0° points to smaller z and 90° to larger x. For example, -90° rounds to k = -2, which
    // floorMod maps to WEST.
    double deg = Math.toDegrees(Math.atan2(to.x() - from.x(), from.z() - to.z()));
    int k = (int) Math.round(deg / 45.0);
    return Heading.values()[Math.floorMod(k, 8)];
  }

  public static Side side(Pos from, double yaw, Pos to) {
    // 0° points to larger z and 90° to smaller x. With yaw 0, a target at smaller x is RIGHT.
    // floorMod accepts any yaw range.
    double bearing = Math.toDegrees(Math.atan2(from.x() - to.x(), to.z() - from.z()));
    long k = Math.round((bearing - yaw) / 45.0);
    return Side.values()[Math.floorMod(k, 8)];
  }

  /** Horizontal distance rounded to the nearest ten blocks, at least 10. */
  public static int roundedDistance(Pos from, Pos to) {
    double d = Math.hypot(to.x() - from.x(), to.z() - from.z());
    // Math.round rounds halves up: 34 gives 30, 35 gives 40, and 3 gives 10.
    return (int) Math.max(10, Math.round(d / 10.0) * 10);
  }

  /** Random point within 0.6 * radius of the spot, used as the center of the final zone. */
  public static Pos zoneCenter(Pos spot, double radius, Random rnd) {
    double a = rnd.nextDouble() * Math.PI * 2;
    // The distance is uniform along the radius, so centres land near the spot more often than an
    // area-uniform draw would place them.
    double d = rnd.nextDouble() * 0.6 * radius;
    return new Pos(spot.x() + Math.cos(a) * d, spot.y(), spot.z() + Math.sin(a) * d);
  }
}
