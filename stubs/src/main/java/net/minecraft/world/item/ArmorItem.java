// Stand-in of Minecraft's net.minecraft.world.item.ArmorItem, written from the mod's callers.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

/** A piece of armor: the slot it is worn in and the armor points it gives there. */
public class ArmorItem extends Item {
    private final Type type;
    private final int defense;

    public ArmorItem(Type type, int defense, Properties properties) {
        super(properties.stacksTo(1));
        this.type = type;
        this.defense = defense;
    }

    public EquipmentSlot getEquipmentSlot() {
        return type.getSlot();
    }

    public int getDefense() {
        return defense;
    }

    public enum Type {
        HELMET(EquipmentSlot.HEAD),
        CHESTPLATE(EquipmentSlot.CHEST),
        LEGGINGS(EquipmentSlot.LEGS),
        BOOTS(EquipmentSlot.FEET);

        private final EquipmentSlot slot;

        Type(EquipmentSlot slot) {
            this.slot = slot;
        }

        public EquipmentSlot getSlot() {
            return slot;
        }
    }
}
