// Stand-in of Minecraft's net.minecraft.commands.arguments.item.ItemInput, written from the mod's callers.
package net.minecraft.commands.arguments.item;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.world.item.Item;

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
}
