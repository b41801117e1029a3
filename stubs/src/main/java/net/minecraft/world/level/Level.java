// Stand-in of Minecraft's net.minecraft.world.level.Level, written from the mod's callers.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A dimension: its blocks (flat generated terrain plus changes, by chunk), its entities, its
 * border and clock. {@link net.minecraft.server.level.ServerLevel} adds the server's side.
 */
public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER =
            ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END =
            ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_end"));

    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final WorldBorder worldBorder = new WorldBorder();
    private final FlatLevelSource generator = new FlatLevelSource();
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    /** Every entity in the level, players too, by id, in the order they joined. */
    protected final Map<Integer, Entity> entitiesById = new LinkedHashMap<>();
    protected final Map<UUID, Entity> entitiesByUuid = new HashMap<>();
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public abstract MinecraftServer getServer();

    public RegistryAccess registryAccess() {
        return getServer().registryAccess();
    }

    public abstract DamageSources damageSources();

    public RandomSource getRandom() {
        return random;
    }

    public long getGameTime() {
        return gameTime;
    }

    public WorldBorder getWorldBorder() {
        return worldBorder;
    }

    public BlockPos getSharedSpawnPos() {
        return new BlockPos(0, FlatLevelSource.SURFACE_Y + 1, 0);
    }

    // ---- chunks and blocks ----

    /** The chunk, made on first use (whether players keep it loaded or not). */
    public LevelChunk getChunk(int chunkX, int chunkZ) {
        return chunks.computeIfAbsent(ChunkPos.asLong(chunkX, chunkZ),
                k -> new LevelChunk(new ChunkPos(chunkX, chunkZ), generator));
    }

    public LevelChunk getChunkAt(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    /** Chunks made so far. */
    public Collection<LevelChunk> allChunks() {
        return chunks.values();
    }

    /** Whether players keep the chunk loaded. */
    public abstract boolean hasChunk(int chunkX, int chunkZ);

    public boolean hasChunkAt(BlockPos pos) {
        return hasChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public boolean isLoaded(BlockPos pos) {
        return !isOutsideBuildHeight(pos) && hasChunkAt(pos);
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) return Blocks.VOID_AIR.defaultBlockState();
        return getChunkAt(pos).getBlockState(pos);
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    /** Puts a block in; false when outside the build height or nothing changed. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) return false;
        return getChunkAt(pos).setBlockState(pos.immutable(), state, false) != null;
    }

    /** One above the highest block of the kind in the column. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        if (x < -30000000 || z < -30000000 || x >= 30000000 || z >= 30000000) return getMinBuildHeight();
        return getChunk(x >> 4, z >> 4).getHeight(type, x & 15, z & 15) + 1;
    }

    /**
     * The biome at a position, from the column: deep water at the surface is ocean, shallow
     * water river, the rest plains (the nether and the end have theirs).
     */
    public Holder<Biome> getBiome(BlockPos pos) {
        return registryAccess().registryOrThrow(Registries.BIOME).getHolderOrThrow(biomeKey(pos));
    }

    /** Water at least this deep at the surface makes an ocean; shallower water is a river. */
    private static final int OCEAN_DEPTH = 8;

    public ResourceKey<Biome> biomeKey(BlockPos pos) {
        if (dimension == NETHER) return Biomes.NETHER_WASTES;
        if (dimension == END) return Biomes.THE_END;
        int top = getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ()) - 1;
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos(pos.getX(), top, pos.getZ());
        int depth = 0;
        while (depth < OCEAN_DEPTH && at.getY() >= getMinBuildHeight()
                && getFluidState(at).is(net.minecraft.tags.FluidTags.WATER)) {
            depth++;
            at.setY(at.getY() - 1);
        }
        if (depth >= OCEAN_DEPTH) return Biomes.OCEAN;
        return depth > 0 ? Biomes.RIVER : Biomes.PLAINS;
    }

    /** Whether no motion-blocking block overlaps the box. */
    public boolean noCollision(AABB box) {
        int x0 = (int) Math.floor(box.minX), x1 = (int) Math.floor(box.maxX - 1.0E-7);
        int y0 = (int) Math.floor(box.minY), y1 = (int) Math.floor(box.maxY - 1.0E-7);
        int z0 = (int) Math.floor(box.minZ), z1 = (int) Math.floor(box.maxZ - 1.0E-7);
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        for (int x = x0; x <= x1; x++)
            for (int y = Math.max(y0, getMinBuildHeight()); y <= Math.min(y1, getMaxBuildHeight() - 1); y++)
                for (int z = z0; z <= z1; z++)
                    if (getBlockState(at.set(x, y, z)).blocksMotion()) return false;
        return true;
    }

    public boolean noCollision(Entity entity, AABB box) {
        return noCollision(box);
    }

    /**
     * A block raycast: walks the blocks the ray crosses, in order, and stops at the first the
     * context's block or fluid rule picks (every picked block counts as a full cube).
     */
    public BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.getFrom();
        Vec3 to = ctx.getTo();
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        int x = (int) Math.floor(from.x), y = (int) Math.floor(from.y), z = (int) Math.floor(from.z);
        int endX = (int) Math.floor(to.x), endY = (int) Math.floor(to.y), endZ = (int) Math.floor(to.z);
        int stepX = dx > 0 ? 1 : dx < 0 ? -1 : 0;
        int stepY = dy > 0 ? 1 : dy < 0 ? -1 : 0;
        int stepZ = dz > 0 ? 1 : dz < 0 ? -1 : 0;
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dx);
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dy);
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dz);
        double tMaxX = stepX == 0 ? Double.MAX_VALUE : tDeltaX * (stepX > 0 ? 1.0 - frac(from.x) : frac(from.x));
        double tMaxY = stepY == 0 ? Double.MAX_VALUE : tDeltaY * (stepY > 0 ? 1.0 - frac(from.y) : frac(from.y));
        double tMaxZ = stepZ == 0 ? Double.MAX_VALUE : tDeltaZ * (stepZ > 0 ? 1.0 - frac(from.z) : frac(from.z));
        Direction face = Direction.getNearest(-dx, -dy, -dz);
        double t = 0.0;
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        for (int guard = 0; guard < 100000; guard++) {
            at.set(x, y, z);
            BlockState state = getBlockState(at);
            if (ctx.block().stops(state) || ctx.fluid().canPick(state.getFluidState())) {
                Vec3 hit = new Vec3(from.x + dx * t, from.y + dy * t, from.z + dz * t);
                return new BlockHitResult(hit, face, at.immutable());
            }
            if (x == endX && y == endY && z == endZ) break;
            if (tMaxX < tMaxY && tMaxX < tMaxZ) {
                t = tMaxX;
                if (t > 1.0) break;
                x += stepX;
                tMaxX += tDeltaX;
                face = stepX > 0 ? Direction.WEST : Direction.EAST;
            } else if (tMaxY < tMaxZ) {
                t = tMaxY;
                if (t > 1.0) break;
                y += stepY;
                tMaxY += tDeltaY;
                face = stepY > 0 ? Direction.DOWN : Direction.UP;
            } else {
                t = tMaxZ;
                if (t > 1.0) break;
                z += stepZ;
                tMaxZ += tDeltaZ;
                face = stepZ > 0 ? Direction.NORTH : Direction.SOUTH;
            }
        }
        return BlockHitResult.miss(to, Direction.getNearest(dx, dy, dz), BlockPos.containing(to));
    }

    private static double frac(double v) {
        return v - Math.floor(v);
    }

    // ---- entities ----

    /** Adds an entity that was not in a level yet; false when it may not join. */
    public abstract boolean addFreshEntity(Entity entity);

    /** Takes an entity out of the level (it was discarded, killed or moved away). */
    public void removeEntity(Entity entity) {
        if (entitiesById.get(entity.getId()) == entity) entitiesById.remove(entity.getId());
        if (entitiesByUuid.get(entity.getUUID()) == entity) entitiesByUuid.remove(entity.getUUID());
    }

    public Entity getEntity(int id) {
        return entitiesById.get(id);
    }

    public Entity getEntity(UUID id) {
        return entitiesByUuid.get(id);
    }

    /** Every entity in the level, players included. */
    public List<Entity> getAllEntities() {
        return new ArrayList<>(entitiesById.values());
    }

    public abstract List<? extends Player> players();

    // ---- sounds ----

    public abstract void playSound(Player except, double x, double y, double z, SoundEvent sound,
            SoundSource source, float volume, float pitch);
}
