// Stand-in of Minecraft's net.minecraft.commands.arguments.item.ItemInput, written from the mod's callers.
package net.minecraft.commands.arguments.item;

import net.minecraft.core.Holder;
import net.minecraft.world.item.Item;

/** An item typed in a command. */
public class ItemInput {
    private final Holder<Item> item;

    public ItemInput(Holder<Item> item) {
        this.item = item;
    }

    public Item getItem() {
        return item.value();
    }
}
