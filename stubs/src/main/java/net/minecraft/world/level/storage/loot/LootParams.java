// Stand-in of Minecraft's net.minecraft.world.level.storage.loot.LootParams, written from the mod's callers.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

/** What a loot roll is given: the level (whose random it uses), parameters and luck. */
public class LootParams {
    private final ServerLevel level;
    private final Map<LootContextParam<?>, Object> params;
    private final float luck;

    LootParams(ServerLevel level, Map<LootContextParam<?>, Object> params, float luck) {
        this.level = level;
        this.params = Map.copyOf(params);
        this.luck = luck;
    }

    public RandomSource getRandom() {
        return level.getRandom();
    }

    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();
        /**
         * Luck is stored but nothing in this stub reads it. In Minecraft, luck raises loot entry
         * weights by their quality.
         */
        private float luck;

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public <T> Builder withParameter(LootContextParam<T> param, T value) {
            params.put(param, value);
            return this;
        }

        public Builder withLuck(float luck) {
            this.luck = luck;
            return this;
        }

        /** Checks the parameters against the set: every required one given, nothing else. */
        public LootParams create(LootContextParamSet set) {
            // Throws on the first bad parameter and names only that one. Minecraft collects every
            // disallowed or missing parameter into one message.
            for (LootContextParam<?> p : params.keySet()) {
                if (!set.isAllowed(p)) throw new IllegalArgumentException("Parameters not allowed in this parameter set: [" + p + "]");
            }
            for (LootContextParam<?> p : set.getRequired()) {
                if (!params.containsKey(p)) throw new IllegalArgumentException("Missing required parameters: [" + p + "]");
            }
            return new LootParams(level, params, luck);
        }
    }
}
