// Stand-in of Minecraft's net.minecraft.world.level.material.FlowingFluid, written from the mod's callers.
package net.minecraft.world.level.material;

import java.util.function.Supplier;

/** Water or lava: a source kind and a flowing kind, linked to each other. */
public class FlowingFluid extends Fluid {
    private final boolean source;
    private final Supplier<FlowingFluid> sourceKind;
    private final Supplier<FlowingFluid> flowingKind;

    public FlowingFluid(boolean source, Supplier<FlowingFluid> sourceKind, Supplier<FlowingFluid> flowingKind) {
        this.source = source;
        this.sourceKind = sourceKind;
        this.flowingKind = flowingKind;
    }

    @Override
    public boolean isSource(FluidState state) {
        return source;
    }

    /** A source state (amount 8). */
    public FluidState getSource(boolean falling) {
        return new FluidState(sourceKind.get(), 8, falling);
    }

    /** A flowing state with an amount from 1 to 8. */
    public FluidState getFlowing(int amount, boolean falling) {
        return new FluidState(flowingKind.get(), Math.max(1, Math.min(8, amount)), falling);
    }
}
