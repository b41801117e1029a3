// Stand-in of Minecraft's net.minecraft.world.level.chunk.LevelChunk, written from the mod's callers.
package net.minecraft.world.level.chunk;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;

/**
 * A 16x16 column of blocks from y=-64 to 319: the level's generated terrain plus the blocks
 * changed since, its heightmaps and how long players have spent in it.
 */
public class LevelChunk implements BlockGetter {
    private final ChunkPos pos;
    private final FlatLevelSource generator;
    private final Map<Integer, BlockState> changed = new HashMap<>();
    private final Map<Heightmap.Types, Heightmap> heightmaps = new EnumMap<>(Heightmap.Types.class);
    private long inhabitedTime;

    public LevelChunk(ChunkPos pos, FlatLevelSource generator) {
        this.pos = pos;
        this.generator = generator;
        for (Heightmap.Types type : Heightmap.Types.values()) {
            Heightmap map = new Heightmap(this, type);
            int first = generator.firstAvailable(type);
            for (int i = 0; i < 256; i++) map.setHeight(i & 15, i >> 4, first);
            heightmaps.put(type, map);
        }
    }

    public ChunkPos getPos() {
        return pos;
    }

    private static int index(int x, int y, int z) {
        return ((y - MIN_BUILD_HEIGHT) << 8) | ((z & 15) << 4) | (x & 15);
    }

    @Override
    public BlockState getBlockState(BlockPos at) {
        return getBlockState(at.getX(), at.getY(), at.getZ());
    }

    public BlockState getBlockState(int x, int y, int z) {
        if (isOutsideBuildHeight(y)) return generator.stateAt(y);
        BlockState state = changed.get(index(x, y, z));
        return state != null ? state : generator.stateAt(y);
    }

    @Override
    public FluidState getFluidState(BlockPos at) {
        return getBlockState(at).getFluidState();
    }

    /**
     * Puts a block in; returns the block that was there, or null when nothing changed. Heightmaps
     * follow the change.
     */
    public BlockState setBlockState(BlockPos at, BlockState state, boolean moved) {
        int y = at.getY();
        if (isOutsideBuildHeight(y)) return null;
        BlockState old = getBlockState(at);
        if (old == state) return null;
        int i = index(at.getX(), y, at.getZ());
        if (state.equals(generator.stateAt(y))) changed.remove(i);
        else changed.put(i, state);
        for (Heightmap map : heightmaps.values()) map.update(at.getX() & 15, y, at.getZ() & 15, state);
        return old;
    }

    /** The y of the highest block of the kind in the column at local x, z (one below the heightmap value). */
    public int getHeight(Heightmap.Types type, int x, int z) {
        return heightmaps.get(type).getFirstAvailable(x & 15, z & 15) - 1;
    }

    public long getInhabitedTime() {
        return inhabitedTime;
    }

    public void setInhabitedTime(long inhabitedTime) {
        this.inhabitedTime = inhabitedTime;
    }

    public void incrementInhabitedTime(long ticks) {
        setInhabitedTime(inhabitedTime + ticks);
    }

    /** The changed blocks, by world position. */
    public Map<BlockPos, BlockState> changedBlocks() {
        Map<BlockPos, BlockState> out = new HashMap<>();
        changed.forEach((i, state) -> out.put(new BlockPos(pos.getMinBlockX() + (i & 15),
                (i >> 8) + MIN_BUILD_HEIGHT, pos.getMinBlockZ() + ((i >> 4) & 15)), state));
        return Collections.unmodifiableMap(out);
    }
}
