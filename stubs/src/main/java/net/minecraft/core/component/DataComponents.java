// Stand-in of Minecraft's net.minecraft.core.component.DataComponents, written from the mod's callers.
package net.minecraft.core.component;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/** The item stack components the stand-in knows. */
public final class DataComponents {
    /**
     * Only these five, unregistered and without codecs; Minecraft registers many more.
     */
    public static final DataComponentType<CustomData> CUSTOM_DATA = new DataComponentType<>("minecraft:custom_data");
    public static final DataComponentType<Integer> MAX_STACK_SIZE = new DataComponentType<>("minecraft:max_stack_size");
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = new DataComponentType<>("minecraft:enchantments");
    public static final DataComponentType<Component> CUSTOM_NAME = new DataComponentType<>("minecraft:custom_name");
    public static final DataComponentType<Integer> DAMAGE = new DataComponentType<>("minecraft:damage");
}
