// Stand-in of Minecraft's net.minecraft.world.phys.HitResult, written from the mod's callers.
package net.minecraft.world.phys;

/** What a ray hit, and where. */
public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    public abstract Type getType();

    public enum Type {
        MISS,
        BLOCK
    }
}
