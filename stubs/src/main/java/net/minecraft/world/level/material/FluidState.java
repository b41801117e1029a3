// Stand-in of Minecraft's net.minecraft.world.level.material.FluidState, written from the mod's callers.
package net.minecraft.world.level.material;

import java.util.Objects;

import net.minecraft.tags.TagKey;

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

    public boolean isSource() {
        return type.isSource(this);
    }

    public boolean isEmpty() {
        return type == Fluids.EMPTY;
    }

    public boolean is(TagKey<Fluid> tag) {
        return type.is(tag);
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
