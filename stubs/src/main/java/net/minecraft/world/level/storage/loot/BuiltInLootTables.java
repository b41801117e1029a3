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
    public static final ResourceKey<LootTable> ABANDONED_MINESHAFT = key("chests/abandoned_mineshaft");
    public static final ResourceKey<LootTable> SPAWN_BONUS_CHEST = key("chests/spawn_bonus_chest");

    private static ResourceKey<LootTable> key(String path) {
        return ResourceKey.create(Registries.LOOT_TABLE, ResourceLocation.withDefaultNamespace(path));
    }

    /** The tables the stand-in knows, by key. */
    public static Map<ResourceKey<LootTable>, LootTable> all() {
        Map<ResourceKey<LootTable>, LootTable> out = new LinkedHashMap<>();
        out.put(SIMPLE_DUNGEON, new LootTable(List.of(
                new Pool(1, 3, List.of(
                        new Entry(Items.SADDLE, 1, 1, 20),
                        new Entry(Items.GOLDEN_APPLE, 1, 1, 15),
                        new Entry(Items.NAME_TAG, 1, 1, 20),
                        new Entry(Items.IRON_HORSE_ARMOR, 1, 1, 15),
                        new Entry(Items.ENCHANTED_BOOK, 1, 1, 10))),
                new Pool(1, 4, List.of(
                        new Entry(Items.IRON_INGOT, 1, 4, 10),
                        new Entry(Items.GOLD_INGOT, 1, 4, 5),
                        new Entry(Items.BREAD, 1, 1, 20),
                        new Entry(Items.WHEAT, 1, 4, 20),
                        new Entry(Items.BUCKET, 1, 1, 10),
                        new Entry(Items.REDSTONE, 1, 4, 15),
                        new Entry(Items.COAL, 1, 4, 15))),
                new Pool(3, 3, List.of(
                        new Entry(Items.BONE, 1, 8, 10),
                        new Entry(Items.GUNPOWDER, 1, 8, 10),
                        new Entry(Items.ROTTEN_FLESH, 1, 8, 10),
                        new Entry(Items.STRING, 1, 8, 10))))));
        out.put(ABANDONED_MINESHAFT, new LootTable(List.of(
                new Pool(2, 4, List.of(
                        new Entry(Items.IRON_INGOT, 1, 5, 10),
                        new Entry(Items.GOLD_INGOT, 1, 3, 5),
                        new Entry(Items.REDSTONE, 4, 9, 5),
                        new Entry(Items.DIAMOND, 1, 2, 3),
                        new Entry(Items.COAL, 3, 8, 10),
                        new Entry(Items.BREAD, 1, 3, 15),
                        new Entry(Items.TORCH, 1, 16, 15))))));
        out.put(SPAWN_BONUS_CHEST, new LootTable(List.of(
                new Pool(3, 3, List.of(
                        new Entry(Items.STICK, 1, 12, 10),
                        new Entry(Items.OAK_PLANKS, 1, 12, 10),
                        new Entry(Items.OAK_LOG, 1, 3, 10),
                        new Entry(Items.APPLE, 1, 2, 5),
                        new Entry(Items.BREAD, 1, 2, 3))))));
        return out;
    }
}
