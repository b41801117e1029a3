// Stand-in of Minecraft's net.minecraft.world.level.block.state.BlockState, written from the mod's callers.
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A block with its property values. There is one object per combination, so == compares. */
public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = Collections.unmodifiableMap(values);
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean is(TagKey<Block> tag) {
        return block.builtInRegistryHolder().is(tag);
    }

    public boolean isAir() {
        return block.properties().isAir();
    }

    /** Solid ground: has a collision shape and is not a plant, liquid or air. */
    public boolean isSolid() {
        return block.properties().isSolid() && !block.properties().shape().isEmpty();
    }

    /** Stops movement (what MOTION_BLOCKING heightmaps count, with fluids). */
    public boolean blocksMotion() {
        return isSolid();
    }

    public FluidState getFluidState() {
        return block instanceof LiquidBlock l ? l.getFluidState(this) : Fluids.EMPTY.defaultFluidState();
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        return block.properties().shape();
    }

    /** Whether the face is a full square of collision (something can rest on it). */
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) {
        return isCollisionShapeFullBlock(level, pos);
    }

    public boolean isCollisionShapeFullBlock(BlockGetter level, BlockPos pos) {
        return Block.isShapeFullBlock(getCollisionShape(level, pos));
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        return (T) v;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder(block.toString());
        if (!values.isEmpty()) {
            b.append('[');
            boolean first = true;
            for (var e : values.entrySet()) {
                if (!first) b.append(',');
                first = false;
                b.append(e.getKey().getName()).append('=').append(e.getValue());
            }
            b.append(']');
        }
        return b.toString();
    }
}
