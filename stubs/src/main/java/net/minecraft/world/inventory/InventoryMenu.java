// Stand-in of Minecraft's net.minecraft.world.inventory.InventoryMenu, written from the mod's callers.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** The player's own inventory screen, always there, with its 2x2 crafting grid. */
public class InventoryMenu extends AbstractContainerMenu {
    private final Player owner;
    private final TransientCraftingContainer craftSlots = new TransientCraftingContainer(this, 2, 2);

    public InventoryMenu(Player owner) {
        this.owner = owner;
    }

    public CraftingContainer getCraftSlots() { return craftSlots; }

    @Override
    public boolean stillValid(Player player) { return player == owner; }

    /** Closed (as when the player leaves): the grid's items go back to the player, as does the cursor. */
    @Override
    public void removed(Player player) {
        super.removed(player);
        for (ItemStack s : craftSlots.removeAllItems()) player.getInventory().placeItemBackInInventory(s);
    }
}
