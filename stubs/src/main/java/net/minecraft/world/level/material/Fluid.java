// Stand-in of Minecraft's net.minecraft.world.level.material.Fluid, written from the mod's callers.
package net.minecraft.world.level.material;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;

/** A fluid kind (empty, water, flowing water...). Its tags come from its registry holder. */
public class Fluid {
    private FluidState defaultState;

    protected Fluid() {}

    public FluidState defaultFluidState() {
        if (defaultState == null) defaultState = new FluidState(this, isSource(null) ? 8 : 0, false);
        return defaultState;
    }

    /** Whether a state of this fluid is a source block. */
    public boolean isSource(FluidState state) {
        return false;
    }

    public boolean is(TagKey<Fluid> tag) {
        return builtInRegistryHolder().is(tag);
    }

    @SuppressWarnings("unchecked")
    public Holder.Reference<Fluid> builtInRegistryHolder() {
        return (Holder.Reference<Fluid>) BuiltInRegistries.FLUID.wrapAsHolder(this);
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.FLUID.getKey(this));
    }
}
