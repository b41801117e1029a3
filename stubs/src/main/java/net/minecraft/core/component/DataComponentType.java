// Stand-in of Minecraft's net.minecraft.core.component.DataComponentType, written from the mod's callers.
package net.minecraft.core.component;

/** The type of an item stack component, compared by identity. */
public final class DataComponentType<T> {
    private final String name;

    public DataComponentType(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
