// Stand-in of Minecraft's net.minecraft.world.level.block.state.StateDefinition, written from the mod's callers.
package net.minecraft.world.level.block.state;

import java.util.List;

import net.minecraft.world.level.block.state.properties.Property;

/** The properties an owner's states have. */
public final class StateDefinition<O, S> {
    private final O owner;
    private final List<Property<?>> properties;

    public StateDefinition(O owner, List<Property<?>> properties) {
        this.owner = owner;
        this.properties = List.copyOf(properties);
    }
}
