// Stand-in of Minecraft's net.minecraft.world.level.block.state.properties.BlockStateProperties, written from the mod's callers.
package net.minecraft.world.level.block.state.properties;

public final class BlockStateProperties {
    /** A liquid block's level: 0 is a source, 1 to 7 flowing, 8 and up falling. */
    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 0, 15);
}
