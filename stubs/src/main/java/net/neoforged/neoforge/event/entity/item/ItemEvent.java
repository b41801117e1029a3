// Stand-in of NeoForge's net.neoforged.neoforge.event.entity.item.ItemEvent, written from the mod's callers.
package net.neoforged.neoforge.event.entity.item;

import net.minecraft.world.entity.item.ItemEntity;
import net.neoforged.neoforge.event.entity.EntityEvent;

/** An event about an item entity. */
public abstract class ItemEvent extends EntityEvent {
    private final ItemEntity itemEntity;

    protected ItemEvent(ItemEntity itemEntity) {
        super(itemEntity);
        this.itemEntity = itemEntity;
    }

    @Override
    public ItemEntity getEntity() {
        return itemEntity;
    }
}
