// Stand-in of Minecraft's net.minecraft.world.level.storage.loot.parameters.LootContextParam, written from the mod's callers.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.ResourceLocation;

/** A named, typed value a loot roll can be given (its origin, the opener...). */
public final class LootContextParam<T> {
    private final ResourceLocation name;

    public LootContextParam(ResourceLocation name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "<parameter " + name + ">";
    }
}
