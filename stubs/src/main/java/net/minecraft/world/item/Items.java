// Stand-in of Minecraft's net.minecraft.world.item.Items, written from the mod's callers.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * The items of the stand-in: everything the mod, its config defaults, the kit and the loot name,
 * the block items of the stand-in's blocks, and the common tools, weapons and armor. Max stack
 * sizes: 64, 16 for pearls, snowballs, eggs and empty buckets, 1 for tools, weapons, armor and
 * other gear. Armor gives its points in its own slot.
 */
public final class Items {
    public static final Item AIR = registerBlock(Blocks.AIR);
    public static final Item STONE = registerBlock(Blocks.STONE);
    public static final Item GRANITE = registerBlock(Blocks.GRANITE);
    public static final Item DIRT = registerBlock(Blocks.DIRT);
    public static final Item GRASS_BLOCK = registerBlock(Blocks.GRASS_BLOCK);
    public static final Item COARSE_DIRT = registerBlock(Blocks.COARSE_DIRT);
    public static final Item COBBLESTONE = registerBlock(Blocks.COBBLESTONE);
    public static final Item BEDROCK = registerBlock(Blocks.BEDROCK);
    public static final Item SAND = registerBlock(Blocks.SAND, ItemTags.SAND);
    public static final Item RED_SAND = registerBlock(Blocks.RED_SAND, ItemTags.SAND);
    public static final Item GRAVEL = registerBlock(Blocks.GRAVEL);
    public static final Item OAK_LOG = registerBlock(Blocks.OAK_LOG, ItemTags.LOGS);
    public static final Item BIRCH_LOG = registerBlock(Blocks.BIRCH_LOG, ItemTags.LOGS);
    public static final Item SPRUCE_LOG = registerBlock(Blocks.SPRUCE_LOG, ItemTags.LOGS);
    public static final Item OAK_PLANKS = registerBlock(Blocks.OAK_PLANKS, ItemTags.PLANKS);
    public static final Item BIRCH_PLANKS = registerBlock(Blocks.BIRCH_PLANKS, ItemTags.PLANKS);
    public static final Item SPRUCE_PLANKS = registerBlock(Blocks.SPRUCE_PLANKS, ItemTags.PLANKS);
    public static final Item OAK_LEAVES = registerBlock(Blocks.OAK_LEAVES, ItemTags.LEAVES);
    public static final Item BIRCH_LEAVES = registerBlock(Blocks.BIRCH_LEAVES, ItemTags.LEAVES);
    public static final Item SPRUCE_LEAVES = registerBlock(Blocks.SPRUCE_LEAVES, ItemTags.LEAVES);
    public static final Item CHEST = registerBlock(Blocks.CHEST);
    public static final Item TRAPPED_CHEST = registerBlock(Blocks.TRAPPED_CHEST);
    public static final Item BARREL = registerBlock(Blocks.BARREL);
    public static final Item GLASS = registerBlock(Blocks.GLASS);
    public static final Item WHITE_WOOL = registerBlock(Blocks.WHITE_WOOL, ItemTags.WOOL);
    public static final Item RED_WOOL = registerBlock(Blocks.RED_WOOL, ItemTags.WOOL);
    public static final Item BLUE_WOOL = registerBlock(Blocks.BLUE_WOOL, ItemTags.WOOL);
    public static final Item GOLD_BLOCK = registerBlock(Blocks.GOLD_BLOCK);
    public static final Item EMERALD_BLOCK = registerBlock(Blocks.EMERALD_BLOCK);
    public static final Item IRON_BLOCK = registerBlock(Blocks.IRON_BLOCK);
    public static final Item DIAMOND_BLOCK = registerBlock(Blocks.DIAMOND_BLOCK);
    public static final Item MAGMA_BLOCK = registerBlock(Blocks.MAGMA_BLOCK);
    public static final Item CACTUS = registerBlock(Blocks.CACTUS);
    public static final Item CAMPFIRE = registerBlock(Blocks.CAMPFIRE);
    public static final Item SOUL_CAMPFIRE = registerBlock(Blocks.SOUL_CAMPFIRE);
    public static final Item WITHER_ROSE = registerBlock(Blocks.WITHER_ROSE);
    public static final Item POINTED_DRIPSTONE = registerBlock(Blocks.POINTED_DRIPSTONE);
    public static final Item SHORT_GRASS = registerBlock(Blocks.SHORT_GRASS);
    public static final Item DANDELION = registerBlock(Blocks.DANDELION);
    public static final Item POPPY = registerBlock(Blocks.POPPY);
    public static final Item SNOW = registerBlock(Blocks.SNOW);
    public static final Item SNOW_BLOCK = registerBlock(Blocks.SNOW_BLOCK);
    public static final Item ICE = registerBlock(Blocks.ICE);
    public static final Item PACKED_ICE = registerBlock(Blocks.PACKED_ICE);
    public static final Item OBSIDIAN = registerBlock(Blocks.OBSIDIAN);
    public static final Item NETHERRACK = registerBlock(Blocks.NETHERRACK);
    public static final Item END_STONE = registerBlock(Blocks.END_STONE);
    public static final Item TORCH = registerBlock(Blocks.TORCH);
    public static final Item GLOWSTONE = registerBlock(Blocks.GLOWSTONE);
    public static final Item SANDSTONE = registerBlock(Blocks.SANDSTONE);
    public static final Item CLAY = registerBlock(Blocks.CLAY);
    public static final Item DEEPSLATE = registerBlock(Blocks.DEEPSLATE);
    public static final Item CRAFTING_TABLE = registerBlock(Blocks.CRAFTING_TABLE);
    public static final Item STONE_BRICKS = registerBlock(Blocks.STONE_BRICKS);
    public static final Item BRICKS = registerBlock(Blocks.BRICKS);
    public static final Item TNT = registerBlock(Blocks.TNT);
    public static final Item LADDER = registerBlock(Blocks.LADDER);
    public static final Item OAK_SAPLING = registerBlock(Blocks.OAK_SAPLING);
    public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));
    public static final Item IRON_INGOT = register("iron_ingot", new Item(new Item.Properties()));
    public static final Item GOLD_INGOT = register("gold_ingot", new Item(new Item.Properties()));
    public static final Item EMERALD = register("emerald", new Item(new Item.Properties()));
    public static final Item COAL = register("coal", new Item(new Item.Properties()));
    public static final Item REDSTONE = register("redstone", new Item(new Item.Properties()));
    public static final Item STRING = register("string", new Item(new Item.Properties()));
    public static final Item BONE = register("bone", new Item(new Item.Properties()));
    public static final Item ROTTEN_FLESH = register("rotten_flesh", new Item(new Item.Properties()));
    public static final Item GUNPOWDER = register("gunpowder", new Item(new Item.Properties()));
    public static final Item WHEAT = register("wheat", new Item(new Item.Properties()));
    public static final Item STICK = register("stick", new Item(new Item.Properties()));
    public static final Item FEATHER = register("feather", new Item(new Item.Properties()));
    public static final Item FLINT = register("flint", new Item(new Item.Properties()));
    public static final Item LEATHER = register("leather", new Item(new Item.Properties()));
    public static final Item PAPER = register("paper", new Item(new Item.Properties()));
    public static final Item BOOK = register("book", new Item(new Item.Properties()));
    public static final Item NAME_TAG = register("name_tag", new Item(new Item.Properties()));
    public static final Item LEAD = register("lead", new Item(new Item.Properties()));
    public static final Item COMPASS = register("compass", new Item(new Item.Properties()));
    public static final Item CLOCK = register("clock", new Item(new Item.Properties()));
    public static final Item EXPERIENCE_BOTTLE = register("experience_bottle", new Item(new Item.Properties()));
    public static final Item COOKED_BEEF = register("cooked_beef", new Item(new Item.Properties()));
    public static final Item BREAD = register("bread", new Item(new Item.Properties()));
    public static final Item APPLE = register("apple", new Item(new Item.Properties()));
    public static final Item GOLDEN_APPLE = register("golden_apple", new Item(new Item.Properties()));
    public static final Item CARROT = register("carrot", new Item(new Item.Properties()));
    public static final Item COOKED_PORKCHOP = register("cooked_porkchop", new Item(new Item.Properties()));
    public static final Item FIREWORK_ROCKET = register("firework_rocket", new Item(new Item.Properties()));
    public static final Item ENDER_PEARL = register("ender_pearl", new Item(new Item.Properties().stacksTo(16)));
    public static final Item SNOWBALL = register("snowball", new Item(new Item.Properties().stacksTo(16)));
    public static final Item EGG = register("egg", new Item(new Item.Properties().stacksTo(16)));
    public static final Item BUCKET = register("bucket", new Item(new Item.Properties().stacksTo(16)));
    public static final Item CHORUS_FRUIT = register("chorus_fruit", new Item(new Item.Properties()));
    public static final Item WATER_BUCKET = register("water_bucket", new Item(new Item.Properties().stacksTo(1)));
    public static final Item LAVA_BUCKET = register("lava_bucket", new Item(new Item.Properties().stacksTo(1)));
    public static final Item SADDLE = register("saddle", new Item(new Item.Properties().stacksTo(1)));
    public static final Item ELYTRA = register("elytra", new Item(new Item.Properties().stacksTo(1)));
    public static final Item SHIELD = register("shield", new Item(new Item.Properties().stacksTo(1)));
    public static final Item BOW = register("bow", new Item(new Item.Properties().stacksTo(1)));
    public static final Item CROSSBOW = register("crossbow", new Item(new Item.Properties().stacksTo(1)));
    public static final Item TRIDENT = register("trident", new Item(new Item.Properties().stacksTo(1)));
    public static final Item FISHING_ROD = register("fishing_rod", new Item(new Item.Properties().stacksTo(1)));
    public static final Item FLINT_AND_STEEL = register("flint_and_steel", new Item(new Item.Properties().stacksTo(1)));
    public static final Item TOTEM_OF_UNDYING = register("totem_of_undying", new Item(new Item.Properties().stacksTo(1)));
    public static final Item ENCHANTED_BOOK = register("enchanted_book", new Item(new Item.Properties().stacksTo(1)));
    public static final Item IRON_HORSE_ARMOR = register("iron_horse_armor", new Item(new Item.Properties().stacksTo(1)));
    public static final Item GOLDEN_HORSE_ARMOR = register("golden_horse_armor", new Item(new Item.Properties().stacksTo(1)));
    public static final Item DIAMOND_HORSE_ARMOR = register("diamond_horse_armor", new Item(new Item.Properties().stacksTo(1)));
    public static final Item ARROW = register("arrow", new Item(new Item.Properties()), ItemTags.ARROWS);
    public static final Item SPECTRAL_ARROW = register("spectral_arrow", new Item(new Item.Properties()), ItemTags.ARROWS);
    public static final Item MUSIC_DISC_13 = register("music_disc_13", new Item(new Item.Properties().stacksTo(1)));
    public static final Item MUSIC_DISC_CAT = register("music_disc_cat", new Item(new Item.Properties().stacksTo(1)));
    public static final Item WOODEN_SWORD = register("wooden_sword", new Item(new Item.Properties().durability(100)), ItemTags.SWORDS);
    public static final Item WOODEN_PICKAXE = register("wooden_pickaxe", new Item(new Item.Properties().durability(100)));
    public static final Item WOODEN_AXE = register("wooden_axe", new Item(new Item.Properties().durability(100)));
    public static final Item WOODEN_SHOVEL = register("wooden_shovel", new Item(new Item.Properties().durability(100)));
    public static final Item STONE_SWORD = register("stone_sword", new Item(new Item.Properties().durability(100)), ItemTags.SWORDS);
    public static final Item STONE_PICKAXE = register("stone_pickaxe", new Item(new Item.Properties().durability(100)));
    public static final Item STONE_AXE = register("stone_axe", new Item(new Item.Properties().durability(100)));
    public static final Item STONE_SHOVEL = register("stone_shovel", new Item(new Item.Properties().durability(100)));
    public static final Item IRON_SWORD = register("iron_sword", new Item(new Item.Properties().durability(100)), ItemTags.SWORDS);
    public static final Item IRON_PICKAXE = register("iron_pickaxe", new Item(new Item.Properties().durability(100)));
    public static final Item IRON_AXE = register("iron_axe", new Item(new Item.Properties().durability(100)));
    public static final Item IRON_SHOVEL = register("iron_shovel", new Item(new Item.Properties().durability(100)));
    public static final Item GOLDEN_SWORD = register("golden_sword", new Item(new Item.Properties().durability(100)), ItemTags.SWORDS);
    public static final Item GOLDEN_PICKAXE = register("golden_pickaxe", new Item(new Item.Properties().durability(100)));
    public static final Item GOLDEN_AXE = register("golden_axe", new Item(new Item.Properties().durability(100)));
    public static final Item GOLDEN_SHOVEL = register("golden_shovel", new Item(new Item.Properties().durability(100)));
    public static final Item DIAMOND_SWORD = register("diamond_sword", new Item(new Item.Properties().durability(100)), ItemTags.SWORDS);
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", new Item(new Item.Properties().durability(100)));
    public static final Item DIAMOND_AXE = register("diamond_axe", new Item(new Item.Properties().durability(100)));
    public static final Item DIAMOND_SHOVEL = register("diamond_shovel", new Item(new Item.Properties().durability(100)));
    public static final Item NETHERITE_SWORD = register("netherite_sword", new Item(new Item.Properties().durability(100)), ItemTags.SWORDS);
    public static final Item NETHERITE_PICKAXE = register("netherite_pickaxe", new Item(new Item.Properties().durability(100)));
    public static final Item NETHERITE_AXE = register("netherite_axe", new Item(new Item.Properties().durability(100)));
    public static final Item NETHERITE_SHOVEL = register("netherite_shovel", new Item(new Item.Properties().durability(100)));
    public static final Item LEATHER_HELMET = register("leather_helmet", new ArmorItem(ArmorItem.Type.HELMET, 1, new Item.Properties()), ItemTags.HEAD_ARMOR);
    public static final Item LEATHER_CHESTPLATE = register("leather_chestplate", new ArmorItem(ArmorItem.Type.CHESTPLATE, 3, new Item.Properties()), ItemTags.CHEST_ARMOR);
    public static final Item LEATHER_LEGGINGS = register("leather_leggings", new ArmorItem(ArmorItem.Type.LEGGINGS, 2, new Item.Properties()), ItemTags.LEG_ARMOR);
    public static final Item LEATHER_BOOTS = register("leather_boots", new ArmorItem(ArmorItem.Type.BOOTS, 1, new Item.Properties()), ItemTags.FOOT_ARMOR);
    public static final Item CHAINMAIL_HELMET = register("chainmail_helmet", new ArmorItem(ArmorItem.Type.HELMET, 2, new Item.Properties()), ItemTags.HEAD_ARMOR);
    public static final Item CHAINMAIL_CHESTPLATE = register("chainmail_chestplate", new ArmorItem(ArmorItem.Type.CHESTPLATE, 5, new Item.Properties()), ItemTags.CHEST_ARMOR);
    public static final Item CHAINMAIL_LEGGINGS = register("chainmail_leggings", new ArmorItem(ArmorItem.Type.LEGGINGS, 4, new Item.Properties()), ItemTags.LEG_ARMOR);
    public static final Item CHAINMAIL_BOOTS = register("chainmail_boots", new ArmorItem(ArmorItem.Type.BOOTS, 1, new Item.Properties()), ItemTags.FOOT_ARMOR);
    public static final Item IRON_HELMET = register("iron_helmet", new ArmorItem(ArmorItem.Type.HELMET, 2, new Item.Properties()), ItemTags.HEAD_ARMOR);
    public static final Item IRON_CHESTPLATE = register("iron_chestplate", new ArmorItem(ArmorItem.Type.CHESTPLATE, 6, new Item.Properties()), ItemTags.CHEST_ARMOR);
    public static final Item IRON_LEGGINGS = register("iron_leggings", new ArmorItem(ArmorItem.Type.LEGGINGS, 5, new Item.Properties()), ItemTags.LEG_ARMOR);
    public static final Item IRON_BOOTS = register("iron_boots", new ArmorItem(ArmorItem.Type.BOOTS, 2, new Item.Properties()), ItemTags.FOOT_ARMOR);
    public static final Item GOLDEN_HELMET = register("golden_helmet", new ArmorItem(ArmorItem.Type.HELMET, 2, new Item.Properties()), ItemTags.HEAD_ARMOR);
    public static final Item GOLDEN_CHESTPLATE = register("golden_chestplate", new ArmorItem(ArmorItem.Type.CHESTPLATE, 5, new Item.Properties()), ItemTags.CHEST_ARMOR);
    public static final Item GOLDEN_LEGGINGS = register("golden_leggings", new ArmorItem(ArmorItem.Type.LEGGINGS, 3, new Item.Properties()), ItemTags.LEG_ARMOR);
    public static final Item GOLDEN_BOOTS = register("golden_boots", new ArmorItem(ArmorItem.Type.BOOTS, 1, new Item.Properties()), ItemTags.FOOT_ARMOR);
    public static final Item DIAMOND_HELMET = register("diamond_helmet", new ArmorItem(ArmorItem.Type.HELMET, 3, new Item.Properties()), ItemTags.HEAD_ARMOR);
    public static final Item DIAMOND_CHESTPLATE = register("diamond_chestplate", new ArmorItem(ArmorItem.Type.CHESTPLATE, 8, new Item.Properties()), ItemTags.CHEST_ARMOR);
    public static final Item DIAMOND_LEGGINGS = register("diamond_leggings", new ArmorItem(ArmorItem.Type.LEGGINGS, 6, new Item.Properties()), ItemTags.LEG_ARMOR);
    public static final Item DIAMOND_BOOTS = register("diamond_boots", new ArmorItem(ArmorItem.Type.BOOTS, 3, new Item.Properties()), ItemTags.FOOT_ARMOR);
    public static final Item NETHERITE_HELMET = register("netherite_helmet", new ArmorItem(ArmorItem.Type.HELMET, 3, new Item.Properties()), ItemTags.HEAD_ARMOR);
    public static final Item NETHERITE_CHESTPLATE = register("netherite_chestplate", new ArmorItem(ArmorItem.Type.CHESTPLATE, 8, new Item.Properties()), ItemTags.CHEST_ARMOR);
    public static final Item NETHERITE_LEGGINGS = register("netherite_leggings", new ArmorItem(ArmorItem.Type.LEGGINGS, 6, new Item.Properties()), ItemTags.LEG_ARMOR);
    public static final Item NETHERITE_BOOTS = register("netherite_boots", new ArmorItem(ArmorItem.Type.BOOTS, 3, new Item.Properties()), ItemTags.FOOT_ARMOR);
    public static final Item TURTLE_HELMET = register("turtle_helmet", new ArmorItem(ArmorItem.Type.HELMET, 2, new Item.Properties()), ItemTags.HEAD_ARMOR);

    private Items() {}

    @SafeVarargs
    private static Item registerBlock(Block block, TagKey<Item>... tags) {
        return register(BuiltInRegistries.BLOCK.getKey(block).getPath(), new BlockItem(block, new Item.Properties()), tags);
    }

    @SafeVarargs
    private static Item register(String name, Item item, TagKey<Item>... tags) {
        var ref = net.minecraft.core.Registry.registerForHolder(BuiltInRegistries.ITEM,
                ResourceKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace(name)), item);
        ref.bindTags(List.of(tags));
        return item;
    }
}
