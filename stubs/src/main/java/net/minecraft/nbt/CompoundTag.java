// Stand-in of Minecraft's net.minecraft.nbt.CompoundTag, written from the mod's callers.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Named tags. A getter for a missing key, or a key of another type, gives the default: 0, false,
 * "", an empty compound or list, an empty array.
 */
public class CompoundTag implements Tag {
    private final Map<String, Tag> tags;

    public CompoundTag() {
        this(new HashMap<>());
    }

    CompoundTag(Map<String, Tag> tags) {
        this.tags = tags;
    }

    @Override public byte getId() { return TAG_COMPOUND; }

    /** The keys, live. */
    public Set<String> getAllKeys() {
        return tags.keySet();
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    public Tag put(String key, Tag value) {
        if (value == null) throw new IllegalArgumentException("Invalid null NBT value with key " + key);
        return tags.put(key, value);
    }

    public void putByte(String key, byte v) { tags.put(key, ByteTag.valueOf(v)); }
    public void putShort(String key, short v) { tags.put(key, ShortTag.valueOf(v)); }
    public void putInt(String key, int v) { tags.put(key, IntTag.valueOf(v)); }
    public void putLong(String key, long v) { tags.put(key, LongTag.valueOf(v)); }
    public void putFloat(String key, float v) { tags.put(key, FloatTag.valueOf(v)); }
    public void putDouble(String key, double v) { tags.put(key, DoubleTag.valueOf(v)); }
    public void putString(String key, String v) { tags.put(key, StringTag.valueOf(v)); }
    public void putBoolean(String key, boolean v) { tags.put(key, ByteTag.valueOf(v)); }

    /** Four ints, as {@link NbtUtils#createUUID}. */
    public void putUUID(String key, UUID id) {
        tags.put(key, NbtUtils.createUUID(id));
    }

    public boolean hasUUID(String key) {
        return tags.get(key) instanceof IntArrayTag a && a.size() == 4;
    }

    public UUID getUUID(String key) {
        return NbtUtils.loadUUID(tags.get(key));
    }

    /** The type id stored under the key, 0 when missing. */
    public byte getTagType(String key) {
        Tag t = tags.get(key);
        return t == null ? TAG_END : t.getId();
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    /** Whether the key holds that type; {@link Tag#TAG_ANY_NUMERIC} matches every number. */
    public boolean contains(String key, int type) {
        int id = getTagType(key);
        if (id == type) return true;
        return type == TAG_ANY_NUMERIC && id >= TAG_BYTE && id <= TAG_DOUBLE;
    }

    private NumericTag number(String key) {
        return tags.get(key) instanceof NumericTag n ? n : null;
    }

    public byte getByte(String key) { var n = number(key); return n == null ? 0 : n.getAsByte(); }
    public short getShort(String key) { var n = number(key); return n == null ? 0 : n.getAsShort(); }
    public int getInt(String key) { var n = number(key); return n == null ? 0 : n.getAsInt(); }
    public long getLong(String key) { var n = number(key); return n == null ? 0L : n.getAsLong(); }
    public float getFloat(String key) { var n = number(key); return n == null ? 0.0F : n.getAsFloat(); }
    public double getDouble(String key) { var n = number(key); return n == null ? 0.0 : n.getAsDouble(); }

    public boolean getBoolean(String key) {
        return getByte(key) != 0;
    }

    public String getString(String key) {
        return tags.get(key) instanceof StringTag s ? s.getAsString() : "";
    }

    /** The stored compound, or a new empty one (not stored). */
    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** The stored list when its elements have that type (or it is empty); a new empty one otherwise. */
    public ListTag getList(String key, int type) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == type)) return l;
        return new ListTag();
    }

    @Override
    public CompoundTag copy() {
        Map<String, Tag> out = new HashMap<>();
        tags.forEach((k, v) -> out.put(k, v.copy()));
        return new CompoundTag(out);
    }

    @Override
    public void write(DataOutput out) throws IOException {
        for (var e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(TAG_END);
    }

    @Override
    public String getAsString() {
        StringBuilder b = new StringBuilder("{");
        boolean first = true;
        for (String k : new java.util.TreeSet<>(tags.keySet())) {
            if (!first) b.append(',');
            first = false;
            // Numeric values print through their own toString without type suffixes, so a byte
            // shows as {a:1} where Minecraft prints {a:1b}.
            b.append(k.matches("[A-Za-z0-9._+-]+") ? k : StringTag.quote(k)).append(':').append(tags.get(k));
        }
        return b.append('}').toString();
    }

    @Override
    public String toString() {
        return getAsString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && c.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }
}
