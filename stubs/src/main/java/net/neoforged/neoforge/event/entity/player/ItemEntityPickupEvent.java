// Stand-in of NeoForge's net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent, written from the mod's callers.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.util.TriState;

/** A player touches an item entity. */
public abstract class ItemEntityPickupEvent extends Event {
    private final Player player;

    protected ItemEntityPickupEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() { return player; }

    /**
     * Before the pickup: FALSE refuses it, TRUE allows it even with a pickup delay or another
     * target, DEFAULT keeps the usual checks.
     */
    public static class Pre extends ItemEntityPickupEvent {
        private TriState canPickup = TriState.DEFAULT;

        public Pre(Player player) {
            super(player);
        }

        public void setCanPickup(TriState state) { this.canPickup = state; }

        public TriState canPickup() { return canPickup; }
    }

    /** After some or all of the stack went into the inventory. */
    public static class Post extends ItemEntityPickupEvent {
        public Post(Player player) {
            super(player);
        }
    }
}
