// Stand-in of Minecraft's net.minecraft.world.level.storage.loot.BuiltInLootTables, written from the mod's callers.
package net.minecraft.world.level.storage.loot;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.LootTable.Entry;
import net.minecraft.world.level.storage.loot.LootTable.Pool;

/** The loot table keys, and the stand-in's own small tables for them. */
public final class BuiltInLootTables {
    public static final ResourceKey<LootTable> SIMPLE_DUNGEON = key("chests/simple_dungeon");

    private static ResourceKey<LootTable> key(String path) {
        return ResourceKey.create(Registries.LOOT_TABLE, ResourceLocation.withDefaultNamespace(path));
    }

    /** The tables the stand-in knows, by key. */
    public static Map<ResourceKey<LootTable>, LootTable> all() {
        Map<ResourceKey<LootTable>, LootTable> out = new LinkedHashMap<>();
        // A small pool of the stand-in's own: one to four stacks with random counts.
        out.put(SIMPLE_DUNGEON, new LootTable(List.of(
                new Pool(1, 4, List.of(
                        new Entry(Items.BREAD, 1, 4, 20),
                        new Entry(Items.IRON_INGOT, 1, 4, 10),
                        new Entry(Items.GOLD_INGOT, 1, 3, 5),
                        new Entry(Items.STRING, 1, 8, 10),
                        new Entry(Items.BONE, 1, 8, 10),
                        new Entry(Items.SADDLE, 1, 1, 5))))));
        return out;
    }
}
