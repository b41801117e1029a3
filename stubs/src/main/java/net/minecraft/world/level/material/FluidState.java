// Stand-in of Minecraft's net.minecraft.world.level.material.FluidState, written from the mod's callers.
package net.minecraft.world.level.material;

import java.util.Objects;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** The fluid at a position: its kind, its amount (1 to 8, 8 full) and whether it falls. */
public final class FluidState {
    private final Fluid type;
    private final int amount;
    private final boolean falling;

    public FluidState(Fluid type, int amount, boolean falling) {
        this.type = type;
        this.amount = amount;
        this.falling = falling;
    }

    public Fluid getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public boolean isFalling() {
        return falling;
    }

    public boolean isSource() {
        return type.isSource(this);
    }

    public boolean isSourceOfType(Fluid fluid) {
        return type == fluid && isSource();
    }

    public boolean isEmpty() {
        return type == Fluids.EMPTY;
    }

    public boolean is(TagKey<Fluid> tag) {
        return type.is(tag);
    }

    public boolean is(Fluid fluid) {
        return type == fluid;
    }

    /** How high the fluid stands in its block, 0 to 8/9. */
    public float getOwnHeight() {
        return amount / 9.0F;
    }

    public BlockState createLegacyBlock() {
        return type instanceof FlowingFluid f ? f.createLegacyBlock(this) : Blocks.AIR.defaultBlockState();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FluidState f && f.type == type && f.amount == amount && f.falling == falling;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, falling);
    }

    @Override
    public String toString() {
        return isEmpty() ? "empty" : type + "[amount=" + amount + (falling ? ",falling" : "") + "]";
    }
}
