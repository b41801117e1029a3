// Stand-in of NeoForge's net.neoforged.neoforge.event.server.ServerStoppingEvent, written from the mod's callers.
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;

/** Posted as the server begins to stop, before the final save. */
public class ServerStoppingEvent extends ServerLifecycleEvent {
    public ServerStoppingEvent(MinecraftServer server) {
        super(server);
    }
}
