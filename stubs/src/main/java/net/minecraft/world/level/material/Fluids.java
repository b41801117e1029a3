// Stand-in of Minecraft's net.minecraft.world.level.material.Fluids, written from the mod's callers.
package net.minecraft.world.level.material;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;

public final class Fluids {
    public static final Fluid EMPTY = register("empty", new Fluid());
    public static final FlowingFluid FLOWING_WATER = register("flowing_water",
            new FlowingFluid(false, () -> Fluids.WATER, () -> Fluids.FLOWING_WATER), FluidTags.WATER);
    public static final FlowingFluid WATER = register("water",
            new FlowingFluid(true, () -> Fluids.WATER, () -> Fluids.FLOWING_WATER), FluidTags.WATER);
    public static final FlowingFluid FLOWING_LAVA = register("flowing_lava",
            new FlowingFluid(false, () -> Fluids.LAVA, () -> Fluids.FLOWING_LAVA), FluidTags.LAVA);
    public static final FlowingFluid LAVA = register("lava",
            new FlowingFluid(true, () -> Fluids.LAVA, () -> Fluids.FLOWING_LAVA), FluidTags.LAVA);

    @SafeVarargs
    private static <T extends Fluid> T register(String name, T fluid, TagKey<Fluid>... tags) {
        var ref = Registry.registerForHolder(BuiltInRegistries.FLUID,
                ResourceKey.create(Registries.FLUID, ResourceLocation.withDefaultNamespace(name)), fluid);
        // Tags are bound here at registration. In Minecraft, fluid tags such as water and lava are
        // loaded later from data pack tag files.
        ref.bindTags(List.of(tags));
        return fluid;
    }
}
