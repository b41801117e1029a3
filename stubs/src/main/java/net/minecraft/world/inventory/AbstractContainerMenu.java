// Stand-in of Minecraft's net.minecraft.world.inventory.AbstractContainerMenu, written from the mod's callers.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** An open screen over some containers, with the stack held on the cursor. */
public abstract class AbstractContainerMenu {
    private ItemStack carried = ItemStack.EMPTY;

    public ItemStack getCarried() { return carried; }

    public void setCarried(ItemStack stack) { this.carried = stack; }

    /** The stand-in client shows no slots, so there is nothing to send. */
    public void broadcastChanges() {}

    public abstract boolean stillValid(Player player);

    /** One of the menu's containers changed (a crafting grid updates its result here). */
    public void slotsChanged(Container container) {}

    /** Closed: the cursor stack goes back to the player. */
    public void removed(Player player) {
        if (!carried.isEmpty()) {
            ItemStack back = carried;
            carried = ItemStack.EMPTY;
            player.getInventory().placeItemBackInInventory(back);
        }
    }
}
