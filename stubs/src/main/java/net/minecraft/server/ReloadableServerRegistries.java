// Stand-in of Minecraft's net.minecraft.server.ReloadableServerRegistries, written from the mod's callers.
package net.minecraft.server;

import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootTable;

/** The data a server loads from data packs; in the stand-in, the fixed loot tables. */
public final class ReloadableServerRegistries {

    public static class Holder {
        private final Map<ResourceKey<LootTable>, LootTable> lootTables;

        public Holder() {
            this.lootTables = BuiltInLootTables.all();
        }

        /** The table, or {@link LootTable#EMPTY} for an unknown key. */
        public LootTable getLootTable(ResourceKey<LootTable> key) {
            return lootTables.getOrDefault(key, LootTable.EMPTY);
        }
    }
}
