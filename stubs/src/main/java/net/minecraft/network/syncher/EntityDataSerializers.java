// Stand-in of Minecraft's net.minecraft.network.syncher.EntityDataSerializers, written from the mod's callers.
package net.minecraft.network.syncher;

import net.minecraft.world.item.ItemStack;

/** The entry types the stand-in's entities use. */
public final class EntityDataSerializers {
    public static final EntityDataSerializer<Byte> BYTE = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<Float> FLOAT = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<ItemStack> ITEM_STACK = new EntityDataSerializer<>() {
        @Override
        public ItemStack copy(ItemStack value) {
            return value.copy();
        }
    };
}
