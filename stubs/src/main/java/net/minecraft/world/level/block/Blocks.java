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
 * The blocks of the stand-in: those the mod, the loot and the tests name and the flat world's.
 * Full blocks collide as a cube; plants, fire, air and fluids do not collide; a few (chest,
 * cactus, campfires, dripstone) have smaller boxes.
 */
public final class Blocks {
    /**
     * Only these blocks exist in this stub; the game registers hundreds more.
     */
    public static final Block AIR = register("air", new Block(Block.Properties.of().air()));
    public static final Block VOID_AIR = register("void_air", new Block(Block.Properties.of().air()));
    public static final Block STONE = register("stone", new Block(Block.Properties.of()));
    public static final Block DIRT = register("dirt", new Block(Block.Properties.of()));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Block.Properties.of()));
    public static final Block BEDROCK = register("bedrock", new Block(Block.Properties.of()));
    public static final Block OAK_LOG = register("oak_log", new Block(Block.Properties.of()));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(Block.Properties.of()));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, Block.Properties.of()));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA, Block.Properties.of()));
    public static final Block CHEST = register("chest", new Block(Block.Properties.of().shape(Block.box(1, 0, 1, 15, 14, 15))));
    public static final Block TRAPPED_CHEST = register("trapped_chest", new Block(Block.Properties.of().shape(Block.box(1, 0, 1, 15, 14, 15))));
    public static final Block BARREL = register("barrel", new Block(Block.Properties.of()));
    public static final Block WHITE_WOOL = register("white_wool", new Block(Block.Properties.of()));
    public static final Block GOLD_BLOCK = register("gold_block", new Block(Block.Properties.of()));
    public static final Block EMERALD_BLOCK = register("emerald_block", new Block(Block.Properties.of()));
    public static final Block MAGMA_BLOCK = register("magma_block", new Block(Block.Properties.of()));
    public static final Block CACTUS = register("cactus", new Block(Block.Properties.of().forceSolidOff().shape(Block.box(1, 0, 1, 15, 15, 15))));
    public static final Block CAMPFIRE = register("campfire", new Block(Block.Properties.of().shape(Block.box(0, 0, 0, 16, 7, 16))));
    public static final Block SOUL_CAMPFIRE = register("soul_campfire", new Block(Block.Properties.of().shape(Block.box(0, 0, 0, 16, 7, 16))));
    public static final Block SWEET_BERRY_BUSH = register("sweet_berry_bush", new Block(Block.Properties.of().noCollission()));
    /**
     * Powder snow never collides here, whereas the game's powder snow holds up entities wearing
     * leather boots.
     */
    public static final Block POWDER_SNOW = register("powder_snow", new Block(Block.Properties.of().noCollission()));
    public static final Block WITHER_ROSE = register("wither_rose", new Block(Block.Properties.of().noCollission()));
    public static final Block POINTED_DRIPSTONE = register("pointed_dripstone", new Block(Block.Properties.of().forceSolidOff().shape(Block.box(5, 0, 5, 11, 16, 11))));
    public static final Block TORCH = register("torch", new Block(Block.Properties.of().noCollission()));
    public static final Block FIRE = register("fire", new Block(Block.Properties.of().noCollission()), BlockTags.FIRE);
    public static final Block SOUL_FIRE = register("soul_fire", new Block(Block.Properties.of().noCollission()), BlockTags.FIRE);

    @SafeVarargs
    private static Block register(String name, Block block, TagKey<Block>... tags) {
        var ref = Registry.registerForHolder(BuiltInRegistries.BLOCK,
                ResourceKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace(name)), block);
        // Tags are bound at registration here, so only fire and soul fire carry one; the game
        // loads block tags from data packs instead.
        ref.bindTags(List.of(tags));
        return block;
    }
}
