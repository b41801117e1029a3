// Stand-in of Minecraft's net.minecraft.commands.arguments.item.ItemInput, written from the mod's callers.
package net.minecraft.commands.arguments.item;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** An item typed in a command. */
public class ItemInput {
    private final Holder<Item> item;
    private final DataComponentPatch components;

    public ItemInput(Holder<Item> item, DataComponentPatch components) {
        this.item = item;
        this.components = components;
    }

    public Item getItem() {
        return item.value();
    }

    /** A stack of that item; more than a stack holds is refused unless {@code allowOversized}. */
    public ItemStack createItemStack(int count, boolean allowOversized) throws CommandSyntaxException {
        ItemStack stack = new ItemStack(item, count, components);
        if (allowOversized || count <= stack.getMaxStackSize()) return stack;
        throw new CommandSyntaxException("Can't give more than " + stack.getMaxStackSize() + " of " + serialize());
    }

    public String serialize() {
        return BuiltInRegistries.ITEM.getKey(item.value()).toString();
    }
}
