// Stand-in of Minecraft's net.minecraft.world.item.ItemStack, written from the mod's callers.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;

/**
 * A count of an item with components. The components are the item's defaults (max stack size,
 * no enchantments) plus this stack's patch of changes.
 */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Void) null);

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Optional<?>> patch;

    private ItemStack(Void unused) {
        this.item = null;
        this.patch = new LinkedHashMap<>();
    }

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item.asItem(), count, new LinkedHashMap<>());
    }

    private ItemStack(Item item, int count, Map<DataComponentType<?>, Optional<?>> patch) {
        this.item = item;
        this.count = count;
        this.patch = patch;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int n) {
        setCount(count + n);
    }

    public void shrink(int n) {
        grow(-n);
    }

    /** Takes up to {@code n} off this stack into a new one. */
    public ItemStack split(int n) {
        int k = Math.min(n, getCount());
        ItemStack out = copyWithCount(k);
        shrink(k);
        return out;
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count, new LinkedHashMap<>(patch));
    }

    public ItemStack copyWithCount(int n) {
        if (isEmpty()) return EMPTY;
        ItemStack out = copy();
        out.setCount(n);
        return out;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public int getMaxStackSize() {
        return getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    /** The custom name if set, else the item's name. */
    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        return custom != null ? custom : getItem().getName(this);
    }

    // ---- components ----

    private <T> T prototype(DataComponentType<T> type) {
        // Only the maximum stack size and an empty enchantment list come from the item in this
        // stub, while in the game the prototype holds all of the item's default components, such
        // as a damage of 0 on a damageable item, so get gives null for those here.
        if (isEmpty()) return null;
        Object v = null;
        if (type == DataComponents.MAX_STACK_SIZE) v = item.getDefaultMaxStackSize();
        else if (type == DataComponents.ENCHANTMENTS) v = ItemEnchantments.EMPTY;
        @SuppressWarnings("unchecked") T t = (T) v;
        return t;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        Optional<?> change = patch.get(type);
        if (change != null) return (T) change.orElse(null);
        return (T) prototype(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T v = get(type);
        return v != null ? v : fallback;
    }

    /** Sets a component (null removes it); the previous value. */
    public <T> T set(DataComponentType<? super T> type, T value) {
        @SuppressWarnings("unchecked") DataComponentType<T> t = (DataComponentType<T>) type;
        T old = get(t);
        T proto = prototype(t);
        if (Objects.equals(value, proto)) patch.remove(type);
        else patch.put(type, Optional.ofNullable(value));
        return old;
    }

    public <T> T remove(DataComponentType<? extends T> type) {
        @SuppressWarnings("unchecked") DataComponentType<T> t = (DataComponentType<T>) type;
        return set(t, null);
    }

    /** What differs from the item's defaults; empty for a plain stack. */
    public DataComponentPatch getComponentsPatch() {
        return isEmpty() ? DataComponentPatch.EMPTY : new DataComponentPatch(patch);
    }

    public ItemEnchantments getTagEnchantments() {
        return getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
    }

    /** Adds an enchantment, or raises it to {@code level}. */
    public void enchant(Holder<Enchantment> enchantment, int level) {
        var m = new ItemEnchantments.Mutable(getTagEnchantments());
        m.upgrade(enchantment, level);
        set(DataComponents.ENCHANTMENTS, m.toImmutable());
    }

    // ---- comparisons ----

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!a.is(b.getItem())) return false;
        return a.isEmpty() && b.isEmpty() || a.getComponentsPatch().equals(b.getComponentsPatch());
    }

    // ---- NBT ----

    /** {id, count, components}; the patch as component id to value ("!id" for a removal). */
    public Tag save(HolderLookup.Provider registries) {
        if (isEmpty()) throw new IllegalStateException("Cannot encode empty ItemStack");
        return save(registries, new CompoundTag());
    }

    public Tag save(HolderLookup.Provider registries, Tag prefix) {
        CompoundTag tag = prefix instanceof CompoundTag c ? c : new CompoundTag();
        tag.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
        tag.putInt("count", count);
        CompoundTag components = new CompoundTag();
        // Only custom data, integer, text and enchantment values are written, and a patched value
        // of any other type is left out, while the game's codec writes every saved component.
        for (var e : patch.entrySet()) {
            String id = e.getKey().name();
            if (e.getValue().isEmpty()) {
                components.put("!" + id, new CompoundTag());
                continue;
            }
            Object v = e.getValue().get();
            if (v instanceof CustomData d) {
                components.put(id, d.copyTag());
            } else if (v instanceof Integer i) {
                components.putInt(id, i);
            } else if (v instanceof Component c) {
                components.putString(id, Component.Serializer.toJson(c, registries));
            } else if (v instanceof ItemEnchantments en) {
                CompoundTag levels = new CompoundTag();
                for (var le : en.entrySet()) levels.putInt(le.getKey().getRegisteredName(), le.getIntValue());
                CompoundTag t = new CompoundTag();
                t.put("levels", levels);
                components.put(id, t);
            }
        }
        if (!components.isEmpty()) tag.put("components", components);
        return tag;
    }

    /** The stack a tag describes; empty when the id is unknown or the count is not positive. */
    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        if (!(tag instanceof CompoundTag t)) return Optional.empty();
        ResourceLocation id = ResourceLocation.tryParse(t.getString("id"));
        if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) return Optional.empty();
        Item item = BuiltInRegistries.ITEM.get(id);
        // A count above 99 is kept in this stub, while the game's codec accepts only counts from 1
        // to 99.
        int count = t.contains("count", Tag.TAG_ANY_NUMERIC) ? t.getInt("count") : 1;
        if (item == Items.AIR || count <= 0) return Optional.empty();
        ItemStack stack = new ItemStack(item, count);
        CompoundTag components = t.getCompound("components");
        for (String key : components.getAllKeys()) {
            boolean removal = key.startsWith("!");
            String name = removal ? key.substring(1) : key;
            // Only these five component ids are read and any other is skipped, while the game
            // decodes each registered component.
            DataComponentType<?> type = switch (name) {
                case "minecraft:custom_data" -> DataComponents.CUSTOM_DATA;
                case "minecraft:max_stack_size" -> DataComponents.MAX_STACK_SIZE;
                case "minecraft:enchantments" -> DataComponents.ENCHANTMENTS;
                case "minecraft:custom_name" -> DataComponents.CUSTOM_NAME;
                case "minecraft:damage" -> DataComponents.DAMAGE;
                default -> null;
            };
            if (type == null) continue;
            if (removal) {
                stack.remove(type);
            } else if (type == DataComponents.CUSTOM_DATA) {
                stack.set(DataComponents.CUSTOM_DATA, CustomData.of(components.getCompound(key)));
            } else if (type == DataComponents.MAX_STACK_SIZE || type == DataComponents.DAMAGE) {
                stack.set(type == DataComponents.DAMAGE ? DataComponents.DAMAGE : DataComponents.MAX_STACK_SIZE, components.getInt(key));
            } else if (type == DataComponents.CUSTOM_NAME) {
                stack.set(DataComponents.CUSTOM_NAME, Component.Serializer.fromJson(components.getString(key), registries));
            } else {
                var m = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
                CompoundTag levels = components.getCompound(key).getCompound("levels");
                var lookup = registries.lookupOrThrow(Registries.ENCHANTMENT);
                for (String e : levels.getAllKeys()) {
                    ResourceLocation eid = ResourceLocation.tryParse(e);
                    if (eid == null) continue;
                    lookup.get(ResourceKey.create(Registries.ENCHANTMENT, eid)).ifPresent(h -> m.set(h, levels.getInt(e)));
                }
                stack.set(DataComponents.ENCHANTMENTS, m.toImmutable());
            }
        }
        return Optional.of(stack);
    }

    /** Like {@link #parse}, with the empty stack for an empty tag or a bad one. */
    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        return tag.isEmpty() ? EMPTY : parse(registries, tag).orElse(EMPTY);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
