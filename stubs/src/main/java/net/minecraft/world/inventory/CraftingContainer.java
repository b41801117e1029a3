// Stand-in of Minecraft's net.minecraft.world.inventory.CraftingContainer, written from the mod's callers.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;

/** A crafting grid. */
public interface CraftingContainer extends Container {
}
