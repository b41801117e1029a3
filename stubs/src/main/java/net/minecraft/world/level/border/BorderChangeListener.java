// Stand-in of Minecraft's net.minecraft.world.level.border.BorderChangeListener, written from the mod's callers.
package net.minecraft.world.level.border;

/** Told of each change to a world border. */
public interface BorderChangeListener {
    default void onBorderSizeSet(WorldBorder border, double size) {
    }

    default void onBorderSizeLerping(WorldBorder border, double from, double to, long millis) {
    }

    default void onBorderCenterSet(WorldBorder border, double x, double z) {
    }

    default void onBorderSetWarningTime(WorldBorder border, int seconds) {
    }

    default void onBorderSetWarningBlocks(WorldBorder border, int blocks) {
    }
}
