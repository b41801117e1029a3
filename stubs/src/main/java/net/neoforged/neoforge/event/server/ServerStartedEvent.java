// Stand-in of NeoForge's net.neoforged.neoforge.event.server.ServerStartedEvent, written from the mod's callers.
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;

/** Posted once the levels are up and saved entities have joined. */
public class ServerStartedEvent extends ServerLifecycleEvent {
    public ServerStartedEvent(MinecraftServer server) {
        super(server);
    }
}
