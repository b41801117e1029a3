// Stand-in of Minecraft's net.minecraft.world.inventory.InventoryMenu, written from the mod's callers.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** The player's own inventory screen, always there, with its 2x2 crafting grid. */
public class InventoryMenu extends AbstractContainerMenu {
    private final Player owner;
    private final TransientCraftingContainer craftSlots = new TransientCraftingContainer(this, 2, 2);
    /** The result slot, set only when the grid tells the menu it changed. */
    private ItemStack result = ItemStack.EMPTY;

    public InventoryMenu(Player owner) {
        this.owner = owner;
    }

    public CraftingContainer getCraftSlots() { return craftSlots; }

    /** The stand-in's one recipe: an oak log alone in the grid makes four oak planks. */
    @Override
    public void slotsChanged(Container container) {
        ItemStack only = ItemStack.EMPTY;
        int filled = 0;
        for (int i = 0; i < craftSlots.getContainerSize(); i++) {
            if (craftSlots.getItem(i).isEmpty()) continue;
            filled++;
            only = craftSlots.getItem(i);
        }
        result = filled == 1 && only.is(Items.OAK_LOG) ? new ItemStack(Items.OAK_PLANKS, 4) : ItemStack.EMPTY;
    }

    /** Takes what the result slot shows, using one item of each grid stack; empty when it shows nothing. */
    public ItemStack takeResult() {
        ItemStack out = result.copy();
        if (out.isEmpty()) return out;
        for (int i = 0; i < craftSlots.getContainerSize(); i++) craftSlots.removeItem(i, 1);
        return out;
    }

    @Override
    public boolean stillValid(Player player) { return player == owner; }

    /** Closed (as when the player leaves): the grid's items go back to the player, as does the cursor. */
    @Override
    public void removed(Player player) {
        super.removed(player);
        for (ItemStack s : craftSlots.removeAllItems()) player.getInventory().placeItemBackInInventory(s);
        result = ItemStack.EMPTY;
    }
}
