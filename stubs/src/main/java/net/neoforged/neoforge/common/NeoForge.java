// Stand-in of NeoForge's net.neoforged.neoforge.common.NeoForge, written from the mod's callers.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

/** Holds the game event bus: the real bus from net.neoforged:bus. */
public final class NeoForge {
    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();
}
