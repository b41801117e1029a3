// Stand-in of Minecraft's net.minecraft.world.level.block.state.properties.Property, written from the mod's callers.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Optional;

/** A block state property: a name and its possible values. */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;

    protected Property(String name, Class<T> clazz) {
        this.name = name;
        this.clazz = clazz;
    }

    public String getName() {
        return name;
    }

    public Class<T> getValueClass() {
        return clazz;
    }

    public abstract List<T> getPossibleValues();

    public String getName(T value) {
        return String.valueOf(value);
    }

    /** The value a text names, if it is one of the possible values. */
    public abstract Optional<T> getValue(String text);

    @Override
    public String toString() {
        return name;
    }
}
