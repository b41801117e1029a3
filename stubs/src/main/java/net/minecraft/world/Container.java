// Stand-in of Minecraft's net.minecraft.world.Container, written from the mod's callers.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Numbered item slots. */
public interface Container {

    int getContainerSize();

    ItemStack getItem(int slot);

    /** Takes up to {@code count} from a slot; what was taken. */
    ItemStack removeItem(int slot, int count);

    /** Empties a slot; what it held. */
    ItemStack removeItemNoUpdate(int slot);

    void setItem(int slot, ItemStack stack);

    void setChanged();

    boolean stillValid(Player player);

    void clearContent();
}
