// Stand-in of Minecraft's net.minecraft.world.level.storage.loot.parameters.LootContextParamSets, written from the mod's callers.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

public final class LootContextParamSets {
    public static final LootContextParamSet EMPTY = new LootContextParamSet(Set.of(), Set.of());
    public static final LootContextParamSet CHEST = new LootContextParamSet(
            Set.of(LootContextParams.ORIGIN), Set.of(LootContextParams.THIS_ENTITY, LootContextParams.ATTACKING_ENTITY));
    public static final LootContextParamSet GIFT = new LootContextParamSet(
            Set.of(LootContextParams.ORIGIN, LootContextParams.THIS_ENTITY), Set.of());
    public static final LootContextParamSet ENTITY = new LootContextParamSet(
            Set.of(LootContextParams.THIS_ENTITY, LootContextParams.ORIGIN, LootContextParams.DAMAGE_SOURCE),
            Set.of(LootContextParams.ATTACKING_ENTITY, LootContextParams.DIRECT_ATTACKING_ENTITY, LootContextParams.LAST_DAMAGE_PLAYER));

    private LootContextParamSets() {}
}
