// Stand-in of Minecraft's net.minecraft.world.level.levelgen.Heightmap, written from the mod's callers.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * For each of a chunk's 16x16 columns, the first free y above the highest block of a kind
 * (the level's minimum y when the column has none). Kept up to date on every block change.
 */
public class Heightmap {
    private final LevelChunk chunk;
    private final Types type;
    private final int[] data = new int[256];

    public Heightmap(LevelChunk chunk, Types type) {
        this.chunk = chunk;
        this.type = type;
        java.util.Arrays.fill(data, chunk.getMinBuildHeight());
    }

    /** One above the highest matching block in the column at local x, z. */
    public int getFirstAvailable(int x, int z) {
        return data[(x & 15) + (z & 15) * 16];
    }

    public void setHeight(int x, int z, int height) {
        data[(x & 15) + (z & 15) * 16] = height;
    }

    /** Takes the block now at local x, z and world y into account; true if the height changed. */
    public boolean update(int x, int y, int z, BlockState state) {
        int first = getFirstAvailable(x, z);
        if (y <= first - 2) return false;
        if (type.isOpaque().test(state)) {
            if (y >= first) {
                setHeight(x, z, y + 1);
                return true;
            }
        } else if (first - 1 == y) {
            BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
            int wx = chunk.getPos().getMinBlockX() + (x & 15);
            int wz = chunk.getPos().getMinBlockZ() + (z & 15);
            for (int yy = y - 1; yy >= chunk.getMinBuildHeight(); yy--) {
                if (type.isOpaque().test(chunk.getBlockState(at.set(wx, yy, wz)))) {
                    setHeight(x, z, yy + 1);
                    return true;
                }
            }
            setHeight(x, z, chunk.getMinBuildHeight());
            return true;
        }
        return false;
    }

    public enum Types {
        MOTION_BLOCKING(s -> s.blocksMotion() || !s.getFluidState().isEmpty()),
        MOTION_BLOCKING_NO_LEAVES(s -> (s.blocksMotion() || !s.getFluidState().isEmpty()) && !s.is(BlockTags.LEAVES));

        private final Predicate<BlockState> isOpaque;

        Types(Predicate<BlockState> isOpaque) {
            this.isOpaque = isOpaque;
        }

        public Predicate<BlockState> isOpaque() {
            return isOpaque;
        }
    }
}
