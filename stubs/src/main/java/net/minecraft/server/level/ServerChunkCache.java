// Stand-in of Minecraft's net.minecraft.server.level.ServerChunkCache, written from the mod's callers.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.LevelChunk;

/**
 * A level's chunks as the server holds them: a chunk is loaded while a player in the level is
 * within the view distance (in chunks, square) of it.
 */
public class ServerChunkCache {
    public static final int VIEW_DISTANCE = 10;

    private final ServerLevel level;

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    /** Whether a player keeps the chunk loaded. */
    public boolean hasChunk(int chunkX, int chunkZ) {
        for (ServerPlayer p : level.players()) {
            int px = p.getBlockX() >> 4, pz = p.getBlockZ() >> 4;
            if (Math.abs(px - chunkX) <= VIEW_DISTANCE && Math.abs(pz - chunkZ) <= VIEW_DISTANCE) return true;
        }
        return false;
    }

    /** The chunk if it is loaded, else null. */
    public LevelChunk getChunkNow(int chunkX, int chunkZ) {
        return hasChunk(chunkX, chunkZ) ? level.getChunk(chunkX, chunkZ) : null;
    }
}
