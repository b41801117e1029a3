// Stand-in of Minecraft's net.minecraft.world.item.Items, written from the mod's callers.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * The items of the stand-in: those the mod, its config defaults, the kit, the loot and the tests
 * name. Max stack sizes: 64, 16 for empty buckets, 1 for tools, weapons, armor and other gear.
 * Armor gives its points in its own slot.
 */
public final class Items {
    /**
     * Only the items below are registered in this stub, while the game registers every item, so
     * ItemStack.parse gives an empty result for any other item id.
     */
    public static final Item AIR = registerBlock(Blocks.AIR);
    public static final Item STONE = registerBlock(Blocks.STONE);
    public static final Item DIRT = registerBlock(Blocks.DIRT);
    public static final Item OAK_LOG = registerBlock(Blocks.OAK_LOG);
    public static final Item OAK_PLANKS = registerBlock(Blocks.OAK_PLANKS);
    public static final Item CHEST = registerBlock(Blocks.CHEST);
    public static final Item BARREL = registerBlock(Blocks.BARREL);
    public static final Item WHITE_WOOL = registerBlock(Blocks.WHITE_WOOL);
    public static final Item GOLD_BLOCK = registerBlock(Blocks.GOLD_BLOCK);
    public static final Item EMERALD_BLOCK = registerBlock(Blocks.EMERALD_BLOCK);
    public static final Item TORCH = registerBlock(Blocks.TORCH);
    public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));
    public static final Item IRON_INGOT = register("iron_ingot", new Item(new Item.Properties()));
    public static final Item GOLD_INGOT = register("gold_ingot", new Item(new Item.Properties()));
    public static final Item STRING = register("string", new Item(new Item.Properties()));
    public static final Item BONE = register("bone", new Item(new Item.Properties()));
    public static final Item COOKED_BEEF = register("cooked_beef", new Item(new Item.Properties()));
    public static final Item BREAD = register("bread", new Item(new Item.Properties()));
    public static final Item SADDLE = register("saddle", new Item(new Item.Properties().stacksTo(1)));
    public static final Item ELYTRA = register("elytra", new Item(new Item.Properties().stacksTo(1)));
    public static final Item SHIELD = register("shield", new Item(new Item.Properties().stacksTo(1)));
    public static final Item BOW = register("bow", new Item(new Item.Properties().stacksTo(1)));
    public static final Item TRIDENT = register("trident", new Item(new Item.Properties().stacksTo(1)));
    public static final Item ARROW = register("arrow", new Item(new Item.Properties()));
    /**
     * The 100 is ignored because this stub's durability only sets the stack size to 1, while the
     * game's swords get their tier's maximum damage and a default damage of 0.
     */
    public static final Item WOODEN_SWORD = register("wooden_sword", new Item(new Item.Properties().durability(100)));
    public static final Item IRON_SWORD = register("iron_sword", new Item(new Item.Properties().durability(100)));
    public static final Item DIAMOND_SWORD = register("diamond_sword", new Item(new Item.Properties().durability(100)));
    public static final Item IRON_HELMET = register("iron_helmet", new ArmorItem(ArmorItem.Type.HELMET, 2, new Item.Properties()));
    public static final Item IRON_CHESTPLATE = register("iron_chestplate", new ArmorItem(ArmorItem.Type.CHESTPLATE, 6, new Item.Properties()));
    public static final Item IRON_LEGGINGS = register("iron_leggings", new ArmorItem(ArmorItem.Type.LEGGINGS, 5, new Item.Properties()));
    public static final Item IRON_BOOTS = register("iron_boots", new ArmorItem(ArmorItem.Type.BOOTS, 2, new Item.Properties()));

    private static Item registerBlock(Block block) {
        return register(BuiltInRegistries.BLOCK.getKey(block).getPath(), new BlockItem(block, new Item.Properties()));
    }

    private static Item register(String name, Item item) {
        net.minecraft.core.Registry.registerForHolder(BuiltInRegistries.ITEM,
                ResourceKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace(name)), item);
        return item;
    }
}
