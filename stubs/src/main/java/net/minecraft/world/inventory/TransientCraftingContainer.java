// Stand-in of Minecraft's net.minecraft.world.inventory.TransientCraftingContainer, written from the mod's callers.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;

/** A crafting grid that lives only while its menu does. */
public class TransientCraftingContainer extends SimpleContainer implements CraftingContainer {
    private final AbstractContainerMenu menu;

    public TransientCraftingContainer(AbstractContainerMenu menu, int width, int height) {
        super(width * height);
        this.menu = menu;
    }

    /** Every change but {@code removeItemNoUpdate} tells the menu, which crafts the result anew. */
    @Override
    public void setChanged() { menu.slotsChanged(this); }

    @Override
    public boolean stillValid(Player player) { return menu.stillValid(player); }
}
