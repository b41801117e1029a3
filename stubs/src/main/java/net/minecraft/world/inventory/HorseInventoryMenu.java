// Stand-in of Minecraft's net.minecraft.world.inventory.HorseInventoryMenu, written from the mod's callers.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.player.Player;

/** A horse's inventory screen (saddle and armor slots, maybe a chest). */
public class HorseInventoryMenu extends AbstractContainerMenu {
    private final Container horseContainer;
    private final AbstractHorse horse;

    public HorseInventoryMenu(Container horseContainer, AbstractHorse horse) {
        this.horseContainer = horseContainer;
        this.horse = horse;
    }

    /** Open while the horse lives and the player is within 8 blocks of it. */
    @Override
    public boolean stillValid(Player player) {
        return horse.isAlive() && horseContainer.stillValid(player) && player.distanceTo(horse) < 8f;
    }
}
