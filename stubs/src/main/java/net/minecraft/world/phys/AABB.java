// Stand-in of Minecraft's net.minecraft.world.phys.AABB, written from the mod's callers.
package net.minecraft.world.phys;

/** An axis-aligned box. Touching boxes do not intersect. */
public class AABB {
    public final double minX;
    public final double minY;
    public final double minZ;
    public final double maxX;
    public final double maxY;
    public final double maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.minX = Math.min(x1, x2);
        this.minY = Math.min(y1, y2);
        this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2);
        this.maxY = Math.max(y1, y2);
        this.maxZ = Math.max(z1, z2);
    }

    public AABB inflate(double dx, double dy, double dz) {
        return new AABB(minX - dx, minY - dy, minZ - dz, maxX + dx, maxY + dy, maxZ + dz);
    }

    public AABB move(double dx, double dy, double dz) {
        return new AABB(minX + dx, minY + dy, minZ + dz, maxX + dx, maxY + dy, maxZ + dz);
    }

    public boolean intersects(AABB o) {
        return intersects(o.minX, o.minY, o.minZ, o.maxX, o.maxY, o.maxZ);
    }

    public boolean intersects(double x1, double y1, double z1, double x2, double y2, double z2) {
        return minX < x2 && maxX > x1 && minY < y2 && maxY > y1 && minZ < z2 && maxZ > z1;
    }

    @Override
    public boolean equals(Object o) {
        // Uses == where Minecraft compares with Double.compare. So here 0.0 and -0.0 count as
        // equal (though their hash codes differ), and a NaN bound never equals itself.
        return o instanceof AABB b && b.minX == minX && b.minY == minY && b.minZ == minZ
                && b.maxX == maxX && b.maxY == maxY && b.maxZ == maxZ;
    }

    @Override
    public int hashCode() {
        long h = Double.doubleToLongBits(minX);
        h = 31 * h + Double.doubleToLongBits(minY);
        h = 31 * h + Double.doubleToLongBits(minZ);
        h = 31 * h + Double.doubleToLongBits(maxX);
        h = 31 * h + Double.doubleToLongBits(maxY);
        h = 31 * h + Double.doubleToLongBits(maxZ);
        return Long.hashCode(h);
    }

    @Override
    public String toString() {
        return "AABB[" + minX + ", " + minY + ", " + minZ + "] -> [" + maxX + ", " + maxY + ", " + maxZ + "]";
    }
}
