// Stand-in of Minecraft's net.minecraft.world.level.levelgen.FlatLevelSource, written from the mod's callers.
package net.minecraft.world.level.levelgen;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The default terrain of every level: bedrock at y=-64, stone up to 59, dirt from 60 to 63 and
 * grass at 64, so the top surface is y=64 and players stand at y=65. Air above.
 */
public class FlatLevelSource {
    public static final int SURFACE_Y = 64;

    private final Map<Heightmap.Types, Integer> firstAvailable = new EnumMap<>(Heightmap.Types.class);

    public FlatLevelSource() {
        for (Heightmap.Types type : Heightmap.Types.values()) {
            int first = BlockGetter.MIN_BUILD_HEIGHT;
            for (int y = BlockGetter.MAX_BUILD_HEIGHT - 1; y >= BlockGetter.MIN_BUILD_HEIGHT; y--) {
                if (type.isOpaque().test(stateAt(y))) {
                    first = y + 1;
                    break;
                }
            }
            firstAvailable.put(type, first);
        }
    }

    /** The generated block at height y (the same in every column). */
    public BlockState stateAt(int y) {
        if (y == BlockGetter.MIN_BUILD_HEIGHT) return Blocks.BEDROCK.defaultBlockState();
        if (y < BlockGetter.MIN_BUILD_HEIGHT || y > SURFACE_Y) return Blocks.AIR.defaultBlockState();
        if (y < 60) return Blocks.STONE.defaultBlockState();
        if (y < SURFACE_Y) return Blocks.DIRT.defaultBlockState();
        return Blocks.GRASS_BLOCK.defaultBlockState();
    }

    /** The heightmap value of an untouched column. */
    public int firstAvailable(Heightmap.Types type) {
        return firstAvailable.get(type);
    }
}
