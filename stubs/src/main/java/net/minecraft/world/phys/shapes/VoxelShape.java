// Stand-in of Minecraft's net.minecraft.world.phys.shapes.VoxelShape, written from the mod's callers.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** A shape made of boxes (in block coordinates, 0..1 for a full block). */
public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    public List<AABB> toAabbs() {
        return boxes;
    }

    public AABB bounds() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        AABB out = boxes.get(0);
        for (AABB b : boxes) out = out.minmax(b);
        return out;
    }

    public double min(Direction.Axis axis) {
        return boxes.isEmpty() ? Double.POSITIVE_INFINITY : bounds().min(axis);
    }

    public double max(Direction.Axis axis) {
        return boxes.isEmpty() ? Double.NEGATIVE_INFINITY : bounds().max(axis);
    }

    public VoxelShape move(double dx, double dy, double dz) {
        List<AABB> out = new ArrayList<>(boxes.size());
        for (AABB b : boxes) out.add(b.move(dx, dy, dz));
        return new VoxelShape(out);
    }

    /** The first hit of the segment on this shape placed at {@code pos}, or null. */
    public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        BlockHitResult best = null;
        double bestT = Double.MAX_VALUE;
        for (AABB b : boxes) {
            double[] t = {1.0};
            Direction face = b.move(pos).clipFaceOf(from, to, t);
            if (face != null && t[0] < bestT) {
                bestT = t[0];
                Vec3 at = from.add(to.subtract(from).scale(t[0]));
                best = new BlockHitResult(at, face, pos, false);
            }
        }
        return best;
    }

    @Override
    public String toString() {
        return "VoxelShape" + boxes;
    }
}
