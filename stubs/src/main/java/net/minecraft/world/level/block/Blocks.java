// Stand-in of Minecraft's net.minecraft.world.level.block.Blocks, written from the mod's callers.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.material.Fluids;

/**
 * The blocks of the stand-in: those the mod names, the flat world's, and common building,
 * plant and hazard blocks. Full blocks collide as a cube; plants, fire, air and fluids do not
 * collide; a few (chest, cactus, campfires, dripstone, ladder) have smaller boxes.
 */
public final class Blocks {
    public static final Block AIR = register("air", new Block(Block.Properties.of().air()));
    public static final Block CAVE_AIR = register("cave_air", new Block(Block.Properties.of().air()));
    public static final Block VOID_AIR = register("void_air", new Block(Block.Properties.of().air()));
    public static final Block STONE = register("stone", new Block(Block.Properties.of().strength(1.5F)), BlockTags.BASE_STONE_OVERWORLD, BlockTags.STONE_ORE_REPLACEABLES, BlockTags.MINEABLE_WITH_PICKAXE);
    public static final Block GRANITE = register("granite", new Block(Block.Properties.of().strength(1.5F)), BlockTags.BASE_STONE_OVERWORLD, BlockTags.STONE_ORE_REPLACEABLES, BlockTags.MINEABLE_WITH_PICKAXE);
    public static final Block DEEPSLATE = register("deepslate", new Block(Block.Properties.of().strength(3.0F)), BlockTags.BASE_STONE_OVERWORLD, BlockTags.MINEABLE_WITH_PICKAXE);
    public static final Block DIRT = register("dirt", new Block(Block.Properties.of().strength(0.5F)), BlockTags.DIRT, BlockTags.MINEABLE_WITH_SHOVEL);
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Block.Properties.of().strength(0.6F)), BlockTags.DIRT, BlockTags.MINEABLE_WITH_SHOVEL);
    public static final Block COARSE_DIRT = register("coarse_dirt", new Block(Block.Properties.of().strength(0.5F)), BlockTags.DIRT, BlockTags.MINEABLE_WITH_SHOVEL);
    public static final Block COBBLESTONE = register("cobblestone", new Block(Block.Properties.of().strength(2.0F)), BlockTags.MINEABLE_WITH_PICKAXE);
    public static final Block BEDROCK = register("bedrock", new Block(Block.Properties.of().strength(-1.0F)));
    public static final Block SAND = register("sand", new Block(Block.Properties.of().strength(0.5F)), BlockTags.SAND, BlockTags.MINEABLE_WITH_SHOVEL);
    public static final Block RED_SAND = register("red_sand", new Block(Block.Properties.of().strength(0.5F)), BlockTags.SAND, BlockTags.MINEABLE_WITH_SHOVEL);
    public static final Block GRAVEL = register("gravel", new Block(Block.Properties.of().strength(0.6F)), BlockTags.MINEABLE_WITH_SHOVEL);
    public static final Block OAK_LOG = register("oak_log", new Block(Block.Properties.of().strength(2.0F)), BlockTags.LOGS, BlockTags.LOGS_THAT_BURN, BlockTags.OAK_LOGS, BlockTags.MINEABLE_WITH_AXE);
    public static final Block BIRCH_LOG = register("birch_log", new Block(Block.Properties.of().strength(2.0F)), BlockTags.LOGS, BlockTags.LOGS_THAT_BURN, BlockTags.BIRCH_LOGS, BlockTags.MINEABLE_WITH_AXE);
    public static final Block SPRUCE_LOG = register("spruce_log", new Block(Block.Properties.of().strength(2.0F)), BlockTags.LOGS, BlockTags.LOGS_THAT_BURN, BlockTags.SPRUCE_LOGS, BlockTags.MINEABLE_WITH_AXE);
    public static final Block OAK_PLANKS = register("oak_planks", new Block(Block.Properties.of().strength(2.0F)), BlockTags.PLANKS, BlockTags.MINEABLE_WITH_AXE);
    public static final Block BIRCH_PLANKS = register("birch_planks", new Block(Block.Properties.of().strength(2.0F)), BlockTags.PLANKS, BlockTags.MINEABLE_WITH_AXE);
    public static final Block SPRUCE_PLANKS = register("spruce_planks", new Block(Block.Properties.of().strength(2.0F)), BlockTags.PLANKS, BlockTags.MINEABLE_WITH_AXE);
    public static final Block OAK_LEAVES = register("oak_leaves", new Block(Block.Properties.of().strength(0.2F)), BlockTags.LEAVES, BlockTags.REPLACEABLE_BY_TREES);
    public static final Block BIRCH_LEAVES = register("birch_leaves", new Block(Block.Properties.of().strength(0.2F)), BlockTags.LEAVES, BlockTags.REPLACEABLE_BY_TREES);
    public static final Block SPRUCE_LEAVES = register("spruce_leaves", new Block(Block.Properties.of().strength(0.2F)), BlockTags.LEAVES, BlockTags.REPLACEABLE_BY_TREES);
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, Block.Properties.of().strength(100.0F)));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA, Block.Properties.of().strength(100.0F).lightLevel(15)));
    public static final Block CHEST = register("chest", new Block(Block.Properties.of().strength(2.5F).blockEntity().shape(Block.box(1, 0, 1, 15, 14, 15))), BlockTags.GUARDED_BY_PIGLINS, BlockTags.MINEABLE_WITH_AXE);
    public static final Block TRAPPED_CHEST = register("trapped_chest", new Block(Block.Properties.of().strength(2.5F).blockEntity().shape(Block.box(1, 0, 1, 15, 14, 15))), BlockTags.GUARDED_BY_PIGLINS, BlockTags.MINEABLE_WITH_AXE);
    public static final Block BARREL = register("barrel", new Block(Block.Properties.of().strength(2.5F).blockEntity()), BlockTags.GUARDED_BY_PIGLINS, BlockTags.MINEABLE_WITH_AXE);
    public static final Block GLASS = register("glass", new Block(Block.Properties.of().strength(0.3F)));
    public static final Block WHITE_WOOL = register("white_wool", new Block(Block.Properties.of().strength(0.8F)), BlockTags.WOOL);
    public static final Block RED_WOOL = register("red_wool", new Block(Block.Properties.of().strength(0.8F)), BlockTags.WOOL);
    public static final Block BLUE_WOOL = register("blue_wool", new Block(Block.Properties.of().strength(0.8F)), BlockTags.WOOL);
    public static final Block GOLD_BLOCK = register("gold_block", new Block(Block.Properties.of().strength(3.0F)), BlockTags.GUARDED_BY_PIGLINS, BlockTags.MINEABLE_WITH_PICKAXE);
    public static final Block EMERALD_BLOCK = register("emerald_block", new Block(Block.Properties.of().strength(5.0F)), BlockTags.MINEABLE_WITH_PICKAXE);
    public static final Block IRON_BLOCK = register("iron_block", new Block(Block.Properties.of().strength(5.0F)), BlockTags.MINEABLE_WITH_PICKAXE);
    public static final Block DIAMOND_BLOCK = register("diamond_block", new Block(Block.Properties.of().strength(5.0F)), BlockTags.MINEABLE_WITH_PICKAXE);
    public static final Block MAGMA_BLOCK = register("magma_block", new Block(Block.Properties.of().strength(0.5F).lightLevel(3)), BlockTags.INFINIBURN_OVERWORLD, BlockTags.MINEABLE_WITH_PICKAXE);
    public static final Block CACTUS = register("cactus", new Block(Block.Properties.of().strength(0.4F).forceSolidOff().shape(Block.box(1, 0, 1, 15, 15, 15))));
    public static final Block CAMPFIRE = register("campfire", new Block(Block.Properties.of().strength(2.0F).lightLevel(15).shape(Block.box(0, 0, 0, 16, 7, 16))), BlockTags.CAMPFIRES, BlockTags.MINEABLE_WITH_AXE);
    public static final Block SOUL_CAMPFIRE = register("soul_campfire", new Block(Block.Properties.of().strength(2.0F).lightLevel(10).shape(Block.box(0, 0, 0, 16, 7, 16))), BlockTags.CAMPFIRES, BlockTags.MINEABLE_WITH_AXE);
    public static final Block SWEET_BERRY_BUSH = register("sweet_berry_bush", new Block(Block.Properties.of().noCollission().instabreak()));
    public static final Block POWDER_SNOW = register("powder_snow", new Block(Block.Properties.of().strength(0.25F).noCollission()));
    public static final Block WITHER_ROSE = register("wither_rose", new Block(Block.Properties.of().noCollission().instabreak()), BlockTags.SMALL_FLOWERS, BlockTags.FLOWERS);
    public static final Block POINTED_DRIPSTONE = register("pointed_dripstone", new Block(Block.Properties.of().strength(1.5F).forceSolidOff().shape(Block.box(5, 0, 5, 11, 16, 11))));
    public static final Block SHORT_GRASS = register("short_grass", new Block(Block.Properties.of().noCollission().instabreak().replaceable()), BlockTags.REPLACEABLE, BlockTags.REPLACEABLE_BY_TREES);
    public static final Block DANDELION = register("dandelion", new Block(Block.Properties.of().noCollission().instabreak()), BlockTags.SMALL_FLOWERS, BlockTags.FLOWERS);
    public static final Block POPPY = register("poppy", new Block(Block.Properties.of().noCollission().instabreak()), BlockTags.SMALL_FLOWERS, BlockTags.FLOWERS);
    public static final Block OAK_SAPLING = register("oak_sapling", new Block(Block.Properties.of().noCollission().instabreak()), BlockTags.SAPLINGS);
    public static final Block SNOW = register("snow", new Block(Block.Properties.of().strength(0.1F).noCollission().replaceable()), BlockTags.SNOW, BlockTags.REPLACEABLE);
    public static final Block SNOW_BLOCK = register("snow_block", new Block(Block.Properties.of().strength(0.2F)), BlockTags.SNOW);
    public static final Block ICE = register("ice", new Block(Block.Properties.of().strength(0.5F)), BlockTags.ICE);
    public static final Block PACKED_ICE = register("packed_ice", new Block(Block.Properties.of().strength(0.5F)), BlockTags.ICE);
    public static final Block OBSIDIAN = register("obsidian", new Block(Block.Properties.of().strength(50.0F)), BlockTags.MINEABLE_WITH_PICKAXE);
    public static final Block NETHERRACK = register("netherrack", new Block(Block.Properties.of().strength(0.4F)), BlockTags.BASE_STONE_NETHER, BlockTags.INFINIBURN_OVERWORLD, BlockTags.MINEABLE_WITH_PICKAXE);
    public static final Block END_STONE = register("end_stone", new Block(Block.Properties.of().strength(3.0F)), BlockTags.MINEABLE_WITH_PICKAXE);
    public static final Block TORCH = register("torch", new Block(Block.Properties.of().noCollission().instabreak().lightLevel(14)));
    public static final Block GLOWSTONE = register("glowstone", new Block(Block.Properties.of().strength(0.3F).lightLevel(15)));
    public static final Block SANDSTONE = register("sandstone", new Block(Block.Properties.of().strength(0.8F)), BlockTags.MINEABLE_WITH_PICKAXE);
    public static final Block CLAY = register("clay", new Block(Block.Properties.of().strength(0.6F)), BlockTags.MINEABLE_WITH_SHOVEL);
    public static final Block CRAFTING_TABLE = register("crafting_table", new Block(Block.Properties.of().strength(2.5F)), BlockTags.MINEABLE_WITH_AXE);
    public static final Block STONE_BRICKS = register("stone_bricks", new Block(Block.Properties.of().strength(1.5F)), BlockTags.MINEABLE_WITH_PICKAXE);
    public static final Block BRICKS = register("bricks", new Block(Block.Properties.of().strength(2.0F)), BlockTags.MINEABLE_WITH_PICKAXE);
    public static final Block TNT = register("tnt", new Block(Block.Properties.of().instabreak()));
    public static final Block LADDER = register("ladder", new Block(Block.Properties.of().strength(0.4F).forceSolidOff().shape(Block.box(0, 0, 14, 16, 16, 16))), BlockTags.CLIMBABLE);
    public static final Block FIRE = register("fire", new Block(Block.Properties.of().noCollission().instabreak().replaceable().lightLevel(15)), BlockTags.FIRE);
    public static final Block SOUL_FIRE = register("soul_fire", new Block(Block.Properties.of().noCollission().instabreak().replaceable().lightLevel(10)), BlockTags.FIRE);

    private Blocks() {}

    @SafeVarargs
    private static Block register(String name, Block block, TagKey<Block>... tags) {
        var ref = Registry.registerForHolder(BuiltInRegistries.BLOCK,
                ResourceKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace(name)), block);
        ref.bindTags(List.of(tags));
        return block;
    }
}
