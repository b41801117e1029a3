// Stand-in of Minecraft's net.minecraft.world.entity.EquipmentSlot, written from the mod's callers.
package net.minecraft.world.entity;

/** Where a living entity holds or wears an item. */
public enum EquipmentSlot {
    MAINHAND(Type.HAND, 0, "mainhand"),
    OFFHAND(Type.HAND, 1, "offhand"),
    FEET(Type.HUMANOID_ARMOR, 0, "feet"),
    LEGS(Type.HUMANOID_ARMOR, 1, "legs"),
    CHEST(Type.HUMANOID_ARMOR, 2, "chest"),
    HEAD(Type.HUMANOID_ARMOR, 3, "head");

    private final Type type;
    private final int index;
    private final String name;

    EquipmentSlot(Type type, int index, String name) {
        this.type = type;
        this.index = index;
        this.name = name;
    }

    public Type getType() { return type; }

    /** The index within its type: hands 0-1, armor feet 0 to head 3. */
    public int getIndex() { return index; }

    public String getName() { return name; }

    public static EquipmentSlot byName(String name) {
        for (EquipmentSlot s : values()) if (s.name.equals(name)) return s;
        throw new IllegalArgumentException("Invalid slot '" + name + "'");
    }

    public enum Type { HAND, HUMANOID_ARMOR }
}
