// Stand-in of Minecraft's net.minecraft.world.level.storage.loot.parameters.LootContextParams, written from the mod's callers.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Only three of Minecraft's loot parameters are defined here. Minecraft has many more, such as the
 * tool and the block state.
 */
public final class LootContextParams {
    public static final LootContextParam<Entity> THIS_ENTITY = create("this_entity");
    public static final LootContextParam<Entity> ATTACKING_ENTITY = create("attacking_entity");
    public static final LootContextParam<Vec3> ORIGIN = create("origin");

    private static <T> LootContextParam<T> create(String name) {
        return new LootContextParam<>(ResourceLocation.withDefaultNamespace(name));
    }
}
