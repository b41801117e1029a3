// Stand-in of Minecraft's net.minecraft.world.level.ClipContext, written from the mod's callers.
package net.minecraft.world.level;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

/** A ray from one point to another, with what stops it: which blocks and which fluids. */
public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;
    private final CollisionContext collisionContext;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, CollisionContext collisionContext) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.collisionContext = collisionContext;
    }

    public Vec3 getFrom() {
        return from;
    }

    public Vec3 getTo() {
        return to;
    }

    public Block block() {
        return block;
    }

    public Fluid fluid() {
        return fluid;
    }

    /** Which blocks stop the ray. */
    public enum Block {
        /** Blocks with a collision box (solid, motion-blocking). */
        COLLIDER;

        public boolean stops(BlockState state) {
            return state.blocksMotion();
        }
    }

    /** Which fluids stop the ray: with NONE, none does. */
    public enum Fluid {
        NONE;

        public boolean canPick(FluidState state) {
            return false;
        }
    }
}
