// Stand-in of Minecraft's net.minecraft.world.level.block.state.properties.Property, written from the mod's callers.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

/** A block state property: a name and its possible values. */
public abstract class Property<T extends Comparable<T>> {
    private final String name;

    protected Property(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract List<T> getPossibleValues();

    @Override
    public String toString() {
        return name;
    }
}
