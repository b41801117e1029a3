// Stand-in of Minecraft's net.minecraft.world.level.block.state.properties.IntegerProperty, written from the mod's callers.
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.List;

public final class IntegerProperty extends Property<Integer> {
    private final List<Integer> values;

    /**
     * Unlike the game, nothing checks that min is at least 0 and below max.
     */
    private IntegerProperty(String name, int min, int max) {
        super(name);
        List<Integer> v = new ArrayList<>();
        for (int i = min; i <= max; i++) v.add(i);
        this.values = List.copyOf(v);
    }

    public static IntegerProperty create(String name, int min, int max) {
        return new IntegerProperty(name, min, max);
    }

    @Override
    public List<Integer> getPossibleValues() {
        return values;
    }
}
