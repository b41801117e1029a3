// Stand-in of Minecraft's net.minecraft.world.entity.Mob, written from the mod's callers.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A living entity that is not a player: holds its own equipment and may be kept from despawning. */
public abstract class Mob extends LivingEntity {
    /**
     * Equipment held here never drops on death, since this stub keeps the empty dropEquipment of
     * LivingEntity; in Minecraft a mob's worn and held items can drop by their drop chances.
     */
    private final ItemStack[] equipment = new ItemStack[EquipmentSlot.values().length];
    private boolean persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        java.util.Arrays.fill(equipment, ItemStack.EMPTY);
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment[slot.ordinal()]; }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment[slot.ordinal()] = stack; }

    public void setPersistenceRequired() { persistenceRequired = true; }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("PersistenceRequired", persistenceRequired);
        CompoundTag eq = new CompoundTag();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (!equipment[slot.ordinal()].isEmpty()) eq.put(slot.getName(), saveStack(equipment[slot.ordinal()]));
        }
        tag.put("equipment", eq);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        persistenceRequired = tag.getBoolean("PersistenceRequired");
        CompoundTag eq = tag.getCompound("equipment");
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (eq.contains(slot.getName())) equipment[slot.ordinal()] = loadStack(eq.getCompound(slot.getName()));
        }
    }
}
