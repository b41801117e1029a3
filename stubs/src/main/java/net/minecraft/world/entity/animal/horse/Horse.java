// Stand-in of Minecraft's net.minecraft.world.entity.animal.horse.Horse, written from the mod's callers.
package net.minecraft.world.entity.animal.horse;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** minecraft:horse. */
public class Horse extends AbstractHorse {

    public Horse(EntityType<? extends Horse> type, Level level) {
        super(type, level);
    }
}
