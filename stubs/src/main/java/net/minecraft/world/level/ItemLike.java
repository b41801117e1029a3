// Stand-in of Minecraft's net.minecraft.world.level.ItemLike, written from the mod's callers.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

/** Something that stands for an item: an item, or a block with an item form. */
public interface ItemLike {
    Item asItem();
}
