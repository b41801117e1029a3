package dev.huddle.core;

import java.util.UUID;

/** Small shared fixtures for the rule tests. */
final class Fx {
  private Fx() {}

  static UUID u(int n) { return new UUID(0, n); }

  static Pos p(double x, double y, double z) { return new Pos(x, y, z); }

  /** A grid of radius r around (0,0), every column of one kind at one height with the given headroom. */
  static TerrainGrid grid(int r, byte kind, int height, int free) {
    TerrainGrid g = new TerrainGrid(0, 0, r);
    for (int i = 0; i < g.cells(); i++) g.set(g.x(i), g.z(i), kind, height, free);
    return g;
  }
}
