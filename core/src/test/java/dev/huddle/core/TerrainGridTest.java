/*
 * Checks TerrainGrid, a square of cells around a centre, which stores a kind, headroom, cave level
 * and busy flag for each cell, clamps what it stores and ignores writes outside its bounds.
 */
package dev.huddle.core;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TerrainGridTest {
  @Test
  void boundsAndClamps() {
    var g = new TerrainGrid(10, 10, 2);
    // Centre 10,10 with radius 2 covers 8..12 on both axes, inclusive.
    assertTrue(g.contains(8, 8) && g.contains(12, 12));
    assertFalse(g.contains(7, 10) || g.contains(10, 7) || g.contains(13, 10) || g.contains(10, 13));
    for (int i = 0; i < g.cells(); i++) assertEquals(i, g.index(g.x(i), g.z(i)));
    // The unrecognised kind 7 is stored as BLOCKED and headroom 9 is clamped to 3.
    g.set(9, 11, (byte) 7, 70, 9);
    int i = g.index(9, 11);
    assertEquals(TerrainGrid.BLOCKED, g.kind(i));
    assertEquals(3, g.headroom(i));
    // Negative headroom is clamped to 0, and the cell keeps NO_CAVE.
    g.set(9, 11, TerrainGrid.UNKNOWN, 60, -2);
    assertEquals(0, g.headroom(i));
    assertEquals(TerrainGrid.UNKNOWN, g.kind(i));
    assertEquals(TerrainGrid.NO_CAVE, g.cave(i));
    // Each of these three writes falls outside the grid and changes no cell.
    g.set(13, 10, TerrainGrid.LAND, 1, 1);
    g.markBusy(7, 7);
    g.setCave(13, 13, 5);
    for (int k = 0; k < g.cells(); k++) assertFalse(g.busy(k) || g.cave(k) == 5 || g.kind(k) == TerrainGrid.LAND);
    // Radius is clamped, so the size is at least 3 and at most 2 * MAX_RADIUS + 1.
    assertEquals(3, new TerrainGrid(0, 0, 0).size());
    assertEquals(2 * TerrainGrid.MAX_RADIUS + 1, new TerrainGrid(0, 0, 9999).size());
  }
}
