// Stand-in of Minecraft's net.minecraft.world.level.block.Block, written from the mod's callers.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A block kind. Its states are value objects (one per combination of property values, shared).
 * Its id comes from {@link BuiltInRegistries#BLOCK}, its tags from its registry holder.
 */
public class Block implements ItemLike {
    private final Properties properties;
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();
    private final BlockState defaultState;
    private String descriptionId;

    public Block(Properties properties) {
        this(properties, List.of());
    }

    protected Block(Properties properties, List<Property<?>> stateProperties) {
        this.properties = properties;
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> p : stateProperties) values.put(p, p.getPossibleValues().get(0));
        this.defaultState = stateFor(values);
    }

    /** The one state for these property values. */
    public synchronized BlockState stateFor(Map<Property<?>, Comparable<?>> values) {
        return states.computeIfAbsent(Map.copyOf(values), v -> new BlockState(this, new LinkedHashMap<>(values)));
    }

    /** A box in pixels (0 to 16 for a full block). */
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.box(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }

    public static boolean isShapeFullBlock(VoxelShape shape) {
        return shape.toAabbs().equals(Shapes.block().toAabbs());
    }

    public final BlockState defaultBlockState() {
        return defaultState;
    }

    public Properties properties() {
        return properties;
    }

    @SuppressWarnings("unchecked")
    public Holder.Reference<Block> builtInRegistryHolder() {
        return (Holder.Reference<Block>) BuiltInRegistries.BLOCK.wrapAsHolder(this);
    }

    @Override
    public Item asItem() {
        return Item.byBlock(this);
    }

    /** {@code block.minecraft.<path>}. */
    public String getDescriptionId() {
        if (descriptionId == null) {
            descriptionId = BuiltInRegistries.BLOCK.getKey(this).toLanguageKey("block");
        }
        return descriptionId;
    }

    /** The name, translatable with its English name as the fallback. */
    public MutableComponent getName() {
        return Component.translatableWithFallback(getDescriptionId(), Item.englishName(BuiltInRegistries.BLOCK.getKey(this)));
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }

    /** What a block is like: its collision shape, air or not, solid or not. */
    public static class Properties {
        VoxelShape shape = Shapes.block();
        boolean air;
        boolean solid = true;

        public static Properties of() {
            return new Properties();
        }

        /** No collision (the game's spelling). */
        public Properties noCollission() {
            this.shape = Shapes.empty();
            this.solid = false;
            return this;
        }

        /** A collision shape other than the full block. */
        public Properties shape(VoxelShape shape) {
            this.shape = shape;
            return this;
        }

        public Properties air() {
            this.air = true;
            return noCollission();
        }

        public Properties forceSolidOff() {
            this.solid = false;
            return this;
        }

        public VoxelShape shape() { return shape; }
        public boolean isAir() { return air; }
        public boolean isSolid() { return solid; }
    }

    /** A list of state properties, for subclasses. */
    protected static List<Property<?>> props(Property<?>... p) {
        return new ArrayList<>(List.of(p));
    }
}
