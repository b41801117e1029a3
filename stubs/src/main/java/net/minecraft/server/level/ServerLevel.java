// Stand-in of Minecraft's net.minecraft.server.level.ServerLevel, written from the mod's callers.
package net.minecraft.server.level;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.game.ClientboundInitializeBorderPacket;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.network.protocol.game.ClientboundSetBorderCenterPacket;
import net.minecraft.network.protocol.game.ClientboundSetBorderLerpSizePacket;
import net.minecraft.network.protocol.game.ClientboundSetBorderSizePacket;
import net.minecraft.network.protocol.game.ClientboundSetBorderWarningDelayPacket;
import net.minecraft.network.protocol.game.ClientboundSetBorderWarningDistancePacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.BorderChangeListener;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/**
 * A level on the server: ticks its entities, keeps chunks loaded around players, tracks what
 * each player sees, and saves its changed blocks and entities into the world folder.
 */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private final EntityTracker tracker;
    private final DamageSources damageSources;
    private DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension);
        this.server = server;
        this.chunkSource = new ServerChunkCache(this);
        this.tracker = new EntityTracker(this);
        this.damageSources = new DamageSources(server.registryAccess());
        // Border changes go only to this level's players here. Minecraft's player list broadcasts
        // the overworld border's changes to every player on the server.
        getWorldBorder().addListener(new BorderChangeListener() {
            @Override
            public void onBorderSizeSet(WorldBorder border, double size) {
                broadcastBorder(new ClientboundSetBorderSizePacket(border));
            }

            @Override
            public void onBorderSizeLerping(WorldBorder border, double from, double to, long millis) {
                broadcastBorder(new ClientboundSetBorderLerpSizePacket(border));
            }

            @Override
            public void onBorderCenterSet(WorldBorder border, double x, double z) {
                broadcastBorder(new ClientboundSetBorderCenterPacket(border));
            }

            @Override
            public void onBorderSetWarningTime(WorldBorder border, int seconds) {
                broadcastBorder(new ClientboundSetBorderWarningDelayPacket());
            }

            @Override
            public void onBorderSetWarningBlocks(WorldBorder border, int blocks) {
                broadcastBorder(new ClientboundSetBorderWarningDistancePacket());
            }
        });
    }

    private void broadcastBorder(net.minecraft.network.protocol.Packet<?> packet) {
        for (ServerPlayer p : players()) if (p.connection != null) p.connection.send(packet);
    }

    /** Sends a player this level's whole border (on login and when arriving from another level). */
    public void sendBorder(ServerPlayer player) {
        if (player.connection != null) player.connection.send(new ClientboundInitializeBorderPacket(getWorldBorder()));
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public DamageSources damageSources() {
        return damageSources;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public DimensionDataStorage getDataStorage() {
        if (dataStorage == null) {
            dataStorage = new DimensionDataStorage(folder().resolve("data").toFile(), registryAccess());
        }
        return dataStorage;
    }

    /** The overworld keeps its data in the world folder; other levels in dimensions/NS/PATH. */
    private Path folder() {
        if (dimension() == OVERWORLD) return server.getWorldPath();
        ResourceLocation id = dimension().location();
        return server.getWorldPath().resolve("dimensions").resolve(id.getNamespace()).resolve(id.getPath());
    }

    @Override
    public boolean hasChunk(int chunkX, int chunkZ) {
        return chunkSource.hasChunk(chunkX, chunkZ);
    }

    // ---- entities ----

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entitiesById.values()) if (e instanceof ServerPlayer p && !p.isRemoved()) out.add(p);
        return out;
    }

    /**
     * Posts the cancellable {@link EntityJoinLevelEvent}; when nobody cancels it the entity joins
     * this level (keeping its own id and UUID). False when cancelled or the UUID is taken.
     */
    @Override
    public boolean addFreshEntity(Entity entity) {
        // Minecraft refuses any UUID the level already knows, even the same entity added twice.
        // Here, adding the same object again returns true, and an entity that holds the UUID but
        // was removed is replaced.
        Entity same = entitiesByUuid.get(entity.getUUID());
        if (same == entity) return true;
        if (same != null && !same.isRemoved()) {
            MinecraftServer.LOGGER.warn("UUID of added entity already exists: {}", entity);
            return false;
        }
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity)).isCanceled()) return false;
        entity.setLevel(this);
        entitiesById.put(entity.getId(), entity);
        entitiesByUuid.put(entity.getUUID(), entity);
        return true;
    }

    /** A player logging in joins the level without an event that could refuse it. */
    public void addNewPlayer(ServerPlayer player) {
        player.setLevel(this);
        entitiesById.put(player.getId(), player);
        entitiesByUuid.put(player.getUUID(), player);
    }

    /**
     * The reason is ignored here. Minecraft's version marks the player removed with that reason.
     */
    public void removePlayerImmediately(ServerPlayer player, Entity.RemovalReason reason) {
        removeEntity(player);
    }

    // ---- ticking ----

    /** One tick: the clock, every entity's tick, inhabited time, then the tracker. */
    public void tick(BooleanSupplier hasTime) {
        // A tick here does much less than in Minecraft's level. Minecraft also advances weather
        // and day time, runs scheduled block and fluid ticks, and ticks chunks with mob spawning.
        gameTime++;
        getWorldBorder().tick();
        for (Entity e : getAllEntities()) {
            if (!e.isRemoved() && e.level() == this) e.tick();
        }
        for (Entity e : getAllEntities()) {
            if (e.isRemoved() || e.level() != this) removeEntity(e);
        }
        // Inhabited time grows only for the chunk each player stands in, once per chunk however
        // many players share it. Minecraft adds it to every ticking chunk close enough to a player
        // for mob spawning.
        Set<Long> occupied = new HashSet<>();
        for (ServerPlayer p : players()) occupied.add(ChunkPos.asLong(p.getBlockX() >> 4, p.getBlockZ() >> 4));
        for (long c : occupied) getChunk(ChunkPos.getX(c), ChunkPos.getZ(c)).incrementInhabitedTime(1L);
        tracker.tick();
    }

    /** Forgets what a player was shown (on logout or when it leaves for another level). */
    public void untrack(ServerPlayer viewer) {
        tracker.forget(viewer);
    }

    // ---- particles and sounds ----

    /** Particles for one player (within 32 blocks, or 512 when forced). */
    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T type, boolean force,
            double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
        if (player.level() != this || player.connection == null) return false;
        double d = player.position().distanceToSqr(new net.minecraft.world.phys.Vec3(x, y, z));
        if (d > (force ? 512.0 * 512.0 : 32.0 * 32.0)) return false;
        player.connection.send(new ClientboundLevelParticlesPacket(type, force, x, y, z, (float) xDist,
                (float) yDist, (float) zDist, (float) speed, count));
        return true;
    }

    /** A sound heard by players in range (16 blocks, more for loud sounds), except {@code except}. */
    @Override
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
        double range = volume > 1.0F ? 16.0 * volume : 16.0;
        long seed = random.nextLong();
        for (ServerPlayer p : players()) {
            if (p == except || p.connection == null) continue;
            double dx = x - p.getX(), dy = y - p.getY(), dz = z - p.getZ();
            if (dx * dx + dy * dy + dz * dz < range * range) {
                p.connection.send(new ClientboundSoundPacket(sound, source, x, y, z, volume, pitch, seed));
            }
        }
    }

    // ---- saving ----

    private Path regionFile() {
        // Every level, the overworld included, writes one file into the world folder's region and
        // entities directories. Minecraft keeps each dimension's chunk files in that dimension's
        // own folder.
        return server.getWorldPath().resolve("region").resolve(fileName());
    }

    private Path entitiesFile() {
        return server.getWorldPath().resolve("entities").resolve(fileName());
    }

    /** "overworld.dat", "the_nether.dat"; another namespace gives "ns_path.dat". */
    private String fileName() {
        ResourceLocation id = dimension().location();
        return (id.getNamespace().equals("minecraft") ? "" : id.getNamespace() + "_") + id.getPath() + ".dat";
    }

    /** Writes the changed blocks and inhabited times, the entities (not players) and saved data. */
    public void save() {
        try {
            // Minecraft saves per-chunk region files with full block states. Here one compressed
            // NBT file per level holds the changed blocks of the loaded chunks by registry id
            // only, so loadBlocks restores each block's default state.
            CompoundTag region = new CompoundTag();
            ListTag blocks = new ListTag();
            ListTag inhabited = new ListTag();
            for (LevelChunk chunk : allChunks()) {
                for (Map.Entry<BlockPos, BlockState> e : chunk.changedBlocks().entrySet()) {
                    CompoundTag b = new CompoundTag();
                    b.putInt("x", e.getKey().getX());
                    b.putInt("y", e.getKey().getY());
                    b.putInt("z", e.getKey().getZ());
                    b.putString("state", BuiltInRegistries.BLOCK.getKey(e.getValue().getBlock()).toString());
                    blocks.add(b);
                }
                if (chunk.getInhabitedTime() > 0) {
                    CompoundTag c = new CompoundTag();
                    c.putInt("x", chunk.getPos().x);
                    c.putInt("z", chunk.getPos().z);
                    c.putLong("time", chunk.getInhabitedTime());
                    inhabited.add(c);
                }
            }
            region.put("blocks", blocks);
            region.put("inhabited", inhabited);
            region.putLong("time", gameTime);
            write(regionFile(), region);

            CompoundTag entities = new CompoundTag();
            ListTag list = new ListTag();
            for (Entity e : getAllEntities()) {
                if (e instanceof Player || e.isRemoved()) continue;
                CompoundTag t = new CompoundTag();
                if (e.save(t)) list.add(t);
            }
            entities.put("entities", list);
            write(entitiesFile(), entities);
        } catch (IOException e) {
            MinecraftServer.LOGGER.error("Could not save level {}", dimension().location(), e);
        }
        if (dataStorage != null) dataStorage.save();
    }

    private static void write(Path file, CompoundTag tag) throws IOException {
        Files.createDirectories(file.getParent());
        Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
        NbtIo.writeCompressed(tag, tmp);
        Files.move(tmp, file, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    private static CompoundTag read(Path file) throws IOException {
        return Files.exists(file) ? NbtIo.readCompressed(file) : null;
    }

    /** Re-applies the saved blocks and inhabited times. */
    public void loadBlocks() {
        try {
            CompoundTag region = read(regionFile());
            if (region == null) return;
            gameTime = region.getLong("time");
            ListTag blocks = region.getList("blocks", Tag.TAG_COMPOUND);
            for (int i = 0; i < blocks.size(); i++) {
                CompoundTag b = blocks.getCompound(i);
                ResourceLocation id = ResourceLocation.tryParse(b.getString("state"));
                Block block = id == null ? null : BuiltInRegistries.BLOCK.getOptional(id).orElse(null);
                if (block == null) {
                    MinecraftServer.LOGGER.warn("Unknown saved block {} in {}", b.getString("state"), fileName());
                    continue;
                }
                setBlock(new BlockPos(b.getInt("x"), b.getInt("y"), b.getInt("z")), block.defaultBlockState(), 3);
            }
            ListTag inhabited = region.getList("inhabited", Tag.TAG_COMPOUND);
            for (int i = 0; i < inhabited.size(); i++) {
                CompoundTag c = inhabited.getCompound(i);
                getChunk(c.getInt("x"), c.getInt("z")).setInhabitedTime(c.getLong("time"));
            }
        } catch (IOException e) {
            MinecraftServer.LOGGER.error("Could not read the blocks of {}", dimension().location(), e);
        }
    }

    /** Builds the saved entities and adds each through the join event, which may refuse it. */
    public void loadEntities() {
        try {
            CompoundTag saved = read(entitiesFile());
            if (saved == null) return;
            ListTag list = saved.getList("entities", Tag.TAG_COMPOUND);
            int joined = 0, refused = 0;
            for (int i = 0; i < list.size(); i++) {
                Entity e = EntityType.loadEntityRecursive(list.getCompound(i), this, en -> en);
                if (e == null) continue;
                if (addEntityWithPassengers(e)) joined++;
                else refused++;
            }
            if (joined + refused > 0) {
                MinecraftServer.LOGGER.info("Loaded {} entities in {} ({} refused to join)", joined,
                        dimension().location(), refused);
            }
        } catch (IOException e) {
            MinecraftServer.LOGGER.error("Could not read the entities of {}", dimension().location(), e);
        }
    }

    private boolean addEntityWithPassengers(Entity e) {
        boolean ok = addFreshEntity(e);
        for (Entity passenger : e.getPassengers()) {
            if (!ok || !addEntityWithPassengers(passenger)) passenger.stopRiding();
        }
        return ok;
    }

    @Override
    public String toString() {
        return "ServerLevel[" + dimension().location() + "]";
    }
}
