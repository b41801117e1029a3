// Stand-in of Minecraft's net.minecraft.network.syncher.SynchedEntityData, written from the mod's callers.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * An entity's values that viewers see: each entry has an id, a default and a current value, and a
 * dirty mark until it is packed for sending.
 */
public class SynchedEntityData {

    /** Next free id per class; a subclass starts after its superclass's ids. */
    private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();

    private final Map<Integer, DataItem<?>> items = new TreeMap<>();
    private boolean isDirty;

    public static synchronized <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) {
        int id = 0;
        for (Class<?> c = owner; c != null; c = c.getSuperclass()) {
            Integer next = NEXT_ID.get(c);
            if (next != null) {
                id = next;
                break;
            }
        }
        NEXT_ID.put(owner, id + 1);
        return serializer.createAccessor(id);
    }

    /** Adds an entry with its default value. */
    public <T> void define(EntityDataAccessor<T> key, T value) {
        if (items.containsKey(key.id())) throw new IllegalArgumentException("Duplicate id value for " + key.id());
        items.put(key.id(), new DataItem<>(key, value));
    }

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> item(EntityDataAccessor<T> key) {
        DataItem<?> item = items.get(key.id());
        if (item == null) throw new IllegalArgumentException("Unknown data id " + key.id());
        return (DataItem<T>) item;
    }

    public <T> T get(EntityDataAccessor<T> key) {
        return item(key).value;
    }

    public <T> void set(EntityDataAccessor<T> key, T value) {
        set(key, value, false);
    }

    public <T> void set(EntityDataAccessor<T> key, T value, boolean force) {
        DataItem<T> item = item(key);
        if (force || !Objects.equals(value, item.value)) {
            item.value = key.serializer().copy(value);
            item.dirty = true;
            isDirty = true;
        }
    }

    public boolean isDirty() {
        return isDirty;
    }

    /** The changed entries, clearing their marks; empty when nothing changed. */
    public List<DataValue<?>> packDirty() {
        List<DataValue<?>> out = new ArrayList<>();
        if (!isDirty) return out;
        for (DataItem<?> item : items.values()) {
            if (item.dirty) {
                item.dirty = false;
                out.add(item.value());
            }
        }
        isDirty = false;
        return out;
    }

    /** The entries whose value differs from their default; what a new viewer is sent. */
    public List<DataValue<?>> getNonDefaultValues() {
        List<DataValue<?>> out = new ArrayList<>();
        for (DataItem<?> item : items.values()) {
            if (!Objects.equals(item.value, item.initial)) out.add(item.value());
        }
        return out;
    }

    private static final class DataItem<T> {
        final EntityDataAccessor<T> accessor;
        final T initial;
        T value;
        boolean dirty;

        DataItem(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.initial = value;
            this.value = value;
        }

        DataValue<T> value() {
            return DataValue.create(accessor, value);
        }
    }

    /** One entry as sent to a viewer. */
    public record DataValue<T>(int id, EntityDataSerializer<T> serializer, T value) {
        public static <T> DataValue<T> create(EntityDataAccessor<T> key, T value) {
            return new DataValue<>(key.id(), key.serializer(), key.serializer().copy(value));
        }
    }
}
