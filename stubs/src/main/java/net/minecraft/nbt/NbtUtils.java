// Stand-in of Minecraft's net.minecraft.nbt.NbtUtils, written from the mod's callers.
package net.minecraft.nbt;

import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class NbtUtils {
    private NbtUtils() {}

    /** A UUID as an int array of four (most significant first). */
    public static IntArrayTag createUUID(UUID id) {
        return new IntArrayTag(UUIDUtil.uuidToIntArray(id));
    }

    public static UUID loadUUID(Tag tag) {
        if (!(tag instanceof IntArrayTag a)) {
            throw new IllegalArgumentException("Expected UUID-Tag to be of type IntArrayTag, but found " + tag + ".");
        }
        int[] v = a.getAsIntArray();
        if (v.length != 4) {
            throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + v.length + ".");
        }
        return UUIDUtil.uuidFromIntArray(v);
    }

    /** {"Name": "minecraft:stone", "Properties": {...}}; air when the name is unknown. */
    public static BlockState readBlockState(HolderGetter<Block> blocks, CompoundTag tag) {
        if (!tag.contains("Name", Tag.TAG_STRING)) return Blocks.AIR.defaultBlockState();
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("Name"));
        if (id == null) return Blocks.AIR.defaultBlockState();
        var holder = blocks.get(ResourceKey.create(Registries.BLOCK, id));
        if (holder.isEmpty()) return Blocks.AIR.defaultBlockState();
        BlockState state = holder.get().value().defaultBlockState();
        CompoundTag props = tag.getCompound("Properties");
        for (String key : props.getAllKeys()) {
            Property<?> p = state.getBlock().getStateDefinition().getProperty(key);
            if (p != null) state = set(state, p, props.getString(key));
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState set(BlockState state, Property<T> p, String value) {
        return p.getValue(value).map(v -> state.setValue(p, v)).orElse(state);
    }

    public static CompoundTag writeBlockState(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.putString("Name", state.getBlock().builtInRegistryHolder().key().location().toString());
        Map<Property<?>, Comparable<?>> values = state.getValues();
        if (!values.isEmpty()) {
            CompoundTag props = new CompoundTag();
            values.forEach((p, v) -> props.putString(p.getName(), String.valueOf(v).toLowerCase(java.util.Locale.ROOT)));
            tag.put("Properties", props);
        }
        return tag;
    }
}
