// Stand-in of Minecraft's net.minecraft.world.level.BlockGetter, written from the mod's callers.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

/** Something blocks can be read from: a level or one of its chunks. */
public interface BlockGetter {
    int MIN_BUILD_HEIGHT = -64;
    int MAX_BUILD_HEIGHT = 320;

    BlockState getBlockState(BlockPos pos);

    FluidState getFluidState(BlockPos pos);

    default int getMinBuildHeight() {
        return MIN_BUILD_HEIGHT;
    }

    /** One above the highest y a block can be at. */
    default int getMaxBuildHeight() {
        return MAX_BUILD_HEIGHT;
    }

    default boolean isOutsideBuildHeight(int y) {
        return y < getMinBuildHeight() || y >= getMaxBuildHeight();
    }

    default boolean isOutsideBuildHeight(BlockPos pos) {
        return isOutsideBuildHeight(pos.getY());
    }
}
