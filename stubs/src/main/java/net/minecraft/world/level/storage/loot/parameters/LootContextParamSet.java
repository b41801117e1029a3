// Stand-in of Minecraft's net.minecraft.world.level.storage.loot.parameters.LootContextParamSet, written from the mod's callers.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

/** Which parameters a kind of loot roll needs and which it may have. */
public final class LootContextParamSet {
    private final Set<LootContextParam<?>> required;
    private final Set<LootContextParam<?>> allowed;

    public LootContextParamSet(Set<LootContextParam<?>> required, Set<LootContextParam<?>> optional) {
        this.required = Set.copyOf(required);
        java.util.Set<LootContextParam<?>> all = new java.util.HashSet<>(required);
        all.addAll(optional);
        this.allowed = Set.copyOf(all);
    }

    public Set<LootContextParam<?>> getRequired() {
        return required;
    }

    public boolean isAllowed(LootContextParam<?> param) {
        return allowed.contains(param);
    }
}
