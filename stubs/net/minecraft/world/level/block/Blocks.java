// Stand-in for Minecraft's Blocks: the vanilla blocks the mod names, each registered under its id.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

/**
 * Several blocks here are plain Block instances with a single state where Minecraft uses their own
 * classes and properties: the ladder and wall sign have no facing, the chain has no axis, the
 * barrel has no facing or open flag, the bee nest has no facing or honey level, and the jigsaw and
 * structure block have no orientation or mode. LIGHT is an AirBlock that always gives light 15,
 * while Minecraft's light block takes its level from a block state property.
 */
public class Blocks {
    /** AIR */
    public static final AirBlock f_50016_ = register("air", new AirBlock(Properties.m_284310_().m_60910_().m_222994_().m_280032_()));
    /** STRUCTURE_BLOCK, which template placement leaves out */
    public static final Block f_50677_ = register("structure_block", new Block(Properties.m_284310_().m_60913_(-1.0F, 3600000.0F)));
    /** STONE */
    public static final Block f_50069_ = register("stone", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(1.5F, 6.0F)));
    /** ANDESITE */
    public static final Block f_50334_ = register("andesite", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(1.5F, 6.0F)));
    /** GRASS_BLOCK */
    public static final Block f_50440_ = register("grass_block", new Block(Properties.m_284310_().m_60977_().m_60978_(0.6F)));
    /** DIRT */
    public static final Block f_50493_ = register("dirt", new Block(Properties.m_284310_().m_284180_(MapColor.f_283762_).m_60978_(0.5F)));
    /** COARSE_DIRT */
    public static final Block f_50546_ = register("coarse_dirt", new Block(Properties.m_284310_().m_284180_(MapColor.f_283762_).m_60978_(0.5F)));
    /** PODZOL */
    public static final Block f_50599_ = register("podzol", new Block(Properties.m_284310_().m_60978_(0.5F)));
    /** OAK_PLANKS */
    public static final Block f_50705_ = register("oak_planks", new Block(Properties.m_284310_().m_60913_(2.0F, 3.0F)));
    /** JUNGLE_PLANKS */
    public static final Block f_50743_ = register("jungle_planks", new Block(Properties.m_284310_().m_60913_(2.0F, 3.0F)));
    /** OAK_SAPLING */
    public static final BushBlock f_50746_ = register("oak_sapling", new BushBlock(Properties.m_284310_().m_60910_().m_60966_()));
    /** WATER */
    public static final LiquidBlock f_49990_ = register("water", new LiquidBlock(net.minecraft.world.level.material.Fluids.f_76193_, Properties.m_284310_().m_60910_().m_60978_(100.0F).m_222994_().m_278788_().m_280609_()));
    /** GRAVEL */
    public static final FallingBlock f_49994_ = register("gravel", new FallingBlock(Properties.m_284310_().m_60978_(0.6F)));
    /** SUSPICIOUS_GRAVEL */
    public static final BrushableBlock f_276445_ = register("suspicious_gravel", new BrushableBlock(Properties.m_284310_().m_60978_(0.25F)));
    /** JUNGLE_LOG */
    public static final RotatedPillarBlock f_50002_ = register("jungle_log", new RotatedPillarBlock(Properties.m_284310_().m_60978_(2.0F)));
    /** JUNGLE_WOOD */
    public static final RotatedPillarBlock f_50014_ = register("jungle_wood", new RotatedPillarBlock(Properties.m_284310_().m_60978_(2.0F)));
    /** GREEN_TERRACOTTA */
    public static final Block f_50300_ = register("green_terracotta", new Block(Properties.m_284310_().m_60913_(1.25F, 4.2F)));
    /** OAK_LEAVES */
    public static final LeavesBlock f_50050_ = register("oak_leaves", new LeavesBlock(Properties.m_284310_().m_60978_(0.2F).m_60977_().m_60955_()));
    /** JUNGLE_LEAVES */
    public static final LeavesBlock f_50053_ = register("jungle_leaves", new LeavesBlock(Properties.m_284310_().m_60978_(0.2F).m_60977_().m_60955_()));
    /** FLOWERING_AZALEA_LEAVES */
    public static final LeavesBlock f_152471_ = register("flowering_azalea_leaves", new LeavesBlock(Properties.m_284310_().m_60978_(0.2F).m_60977_().m_60955_()));
    /** GRASS */
    public static final BushBlock f_50034_ = register("grass", new BushBlock(Properties.m_284310_().m_60910_().m_60966_().m_280609_()));
    /** FERN */
    public static final BushBlock f_50035_ = register("fern", new BushBlock(Properties.m_284310_().m_60910_().m_60966_().m_280609_()));
    /** LILY_OF_THE_VALLEY */
    public static final BushBlock f_50071_ = register("lily_of_the_valley", new BushBlock(Properties.m_284310_().m_60910_().m_60966_()));
    /** BLUE_ORCHID */
    public static final BushBlock f_50113_ = register("blue_orchid", new BushBlock(Properties.m_284310_().m_60910_().m_60966_()));
    /** AZURE_BLUET */
    public static final BushBlock f_50115_ = register("azure_bluet", new BushBlock(Properties.m_284310_().m_60910_().m_60966_()));
    /** OXEYE_DAISY */
    public static final BushBlock f_50120_ = register("oxeye_daisy", new BushBlock(Properties.m_284310_().m_60910_().m_60966_()));
    /** CORNFLOWER */
    public static final BushBlock f_50121_ = register("cornflower", new BushBlock(Properties.m_284310_().m_60910_().m_60966_()));
    /** DISPENSER */
    public static final DispenserBlock f_50061_ = register("dispenser", new DispenserBlock(Properties.m_284310_().m_60978_(3.5F)));
    /** GOLD_BLOCK */
    public static final Block f_50074_ = register("gold_block", new Block(Properties.m_284310_().m_60913_(3.0F, 6.0F)));
    /** RAW_GOLD_BLOCK */
    public static final Block f_152600_ = register("raw_gold_block", new Block(Properties.m_284310_().m_60913_(5.0F, 6.0F)));
    /** TORCH */
    public static final Block f_50081_ = register("torch", new Block(Properties.m_284310_().m_60910_().m_60966_().m_60953_(state -> 14)));
    /** FIRE */
    public static final Block f_50083_ = register("fire", new Block(Properties.m_284310_().m_60910_().m_60966_().m_60953_(state -> 15).m_280609_()));
    /** OAK_STAIRS */
    public static final StairBlock f_50086_ = register("oak_stairs", new StairBlock(() -> Blocks.f_50705_.m_49966_(), Properties.m_284310_().m_60913_(2.0F, 3.0F)));
    /** CHEST */
    public static final ChestBlock f_50087_ = register("chest", new ChestBlock(Properties.m_284310_().m_60978_(2.5F)));
    /** WHEAT */
    public static final CropBlock f_50092_ = register("wheat", new CropBlock(Properties.m_284310_().m_60910_().m_60977_().m_60966_()));
    /** FARMLAND */
    public static final FarmBlock f_50093_ = register("farmland", new FarmBlock(Properties.m_284310_().m_60977_().m_60978_(0.6F)));
    /** PUMPKIN_STEM */
    public static final StemBlock f_50189_ = register("pumpkin_stem", new StemBlock(Properties.m_284310_().m_60910_().m_60977_().m_60966_()));
    /** BROWN_WOOL */
    public static final Block f_50106_ = register("brown_wool", new Block(Properties.m_284310_().m_60978_(0.8F)));
    /** OAK_FENCE */
    public static final CrossCollisionBlock f_50132_ = register("oak_fence", new CrossCollisionBlock(Properties.m_284310_().m_60913_(2.0F, 3.0F)));
    /** SOUL_SAND */
    public static final Block f_50135_ = register("soul_sand", new Block(Properties.m_284310_().m_60978_(0.5F)));
    /** GLOWSTONE */
    public static final Block f_50141_ = register("glowstone", new Block(Properties.m_284310_().m_60978_(0.3F).m_60953_(state -> 15)));
    /** LADDER */
    public static final Block f_50155_ = register("ladder", new Block(Properties.m_284310_().m_60978_(0.4F).m_60955_()));
    /** DARK_OAK_WALL_SIGN */
    public static final Block f_50163_ = register("dark_oak_wall_sign", new Block(Properties.m_284310_().m_60910_().m_60978_(1.0F)));
    /** CHAIN */
    public static final Block f_50184_ = register("chain", new Block(Properties.m_284310_().m_60913_(5.0F, 6.0F).m_60955_()));
    /** VINE */
    public static final VineBlock f_50191_ = register("vine", new VineBlock(Properties.m_284310_().m_60910_().m_60977_().m_60978_(0.2F).m_280609_()));
    /** STONE_BRICK_STAIRS */
    public static final StairBlock f_50194_ = register("stone_brick_stairs", new StairBlock(() -> Blocks.f_50222_.m_49966_(), Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    /** MOSSY_STONE_BRICK_STAIRS */
    public static final StairBlock f_50631_ = register("mossy_stone_brick_stairs", new StairBlock(() -> Blocks.f_50223_.m_49966_(), Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    /** LIGHT_BLUE_STAINED_GLASS */
    public static final Block f_50203_ = register("light_blue_stained_glass", new Block(Properties.m_284310_().m_60978_(0.3F).m_60955_()));
    /** STONE_BRICKS */
    public static final Block f_50222_ = register("stone_bricks", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    /** MOSSY_STONE_BRICKS */
    public static final Block f_50223_ = register("mossy_stone_bricks", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    /** CRACKED_STONE_BRICKS */
    public static final Block f_50224_ = register("cracked_stone_bricks", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    /** CHISELED_STONE_BRICKS */
    public static final Block f_50225_ = register("chiseled_stone_bricks", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    /** STRIPPED_JUNGLE_WOOD */
    public static final RotatedPillarBlock f_50047_ = register("stripped_jungle_wood", new RotatedPillarBlock(Properties.m_284310_().m_60978_(2.0F)));
    /** JUNGLE_STAIRS */
    public static final StairBlock f_50271_ = register("jungle_stairs", new StairBlock(() -> Blocks.f_50743_.m_49966_(), Properties.m_284310_().m_60913_(2.0F, 3.0F)));
    /** LIGHT_BLUE_TERRACOTTA */
    public static final Block f_50290_ = register("light_blue_terracotta", new Block(Properties.m_284310_().m_60913_(1.25F, 4.2F)));
    /** QUARTZ_PILLAR */
    public static final RotatedPillarBlock f_50283_ = register("quartz_pillar", new RotatedPillarBlock(Properties.m_284310_().m_60978_(0.8F)));
    /** QUARTZ_STAIRS */
    public static final StairBlock f_50284_ = register("quartz_stairs", new StairBlock(() -> Blocks.f_50333_.m_49966_(), Properties.m_284310_().m_60978_(0.8F)));
    /** QUARTZ_BLOCK */
    public static final Block f_50333_ = register("quartz_block", new Block(Properties.m_284310_().m_60978_(0.8F)));
    /** WHITE_TERRACOTTA */
    public static final Block f_50287_ = register("white_terracotta", new Block(Properties.m_284310_().m_60913_(1.25F, 4.2F)));
    /** LIGHT_BLUE_STAINED_GLASS_PANE */
    public static final CrossCollisionBlock f_50306_ = register("light_blue_stained_glass_pane", new CrossCollisionBlock(Properties.m_284310_().m_60978_(0.3F).m_60955_()));
    /** YELLOW_CARPET */
    public static final Block f_50340_ = register("yellow_carpet", new Block(Properties.m_284310_().m_60978_(0.1F)));
    /** CYAN_CARPET */
    public static final Block f_50345_ = register("cyan_carpet", new Block(Properties.m_284310_().m_60978_(0.1F)));
    /** PURPLE_CARPET */
    public static final Block f_50346_ = register("purple_carpet", new Block(Properties.m_284310_().m_60978_(0.1F)));
    /** RED_CARPET */
    public static final Block f_50350_ = register("red_carpet", new Block(Properties.m_284310_().m_60978_(0.1F)));
    /** BARRIER */
    public static final Block f_50375_ = register("barrier", new Block(Properties.m_284310_().m_60913_(-1.0F, 3600000.8F).m_222994_().m_60955_()));
    /** DARK_PRISMARINE */
    public static final Block f_50379_ = register("dark_prismarine", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    /** PURPLE_WALL_BANNER */
    public static final WallBannerBlock f_50388_ = register("purple_wall_banner", new WallBannerBlock(Properties.m_284310_().m_60910_().m_60978_(1.0F)));
    /** RED_WALL_BANNER */
    public static final WallBannerBlock f_50392_ = register("red_wall_banner", new WallBannerBlock(Properties.m_284310_().m_60910_().m_60978_(1.0F)));
    /** YELLOW_WALL_BANNER */
    public static final WallBannerBlock f_50434_ = register("yellow_wall_banner", new WallBannerBlock(Properties.m_284310_().m_60910_().m_60978_(1.0F)));
    /** CYAN_WALL_BANNER */
    public static final WallBannerBlock f_50439_ = register("cyan_wall_banner", new WallBannerBlock(Properties.m_284310_().m_60910_().m_60978_(1.0F)));
    /** MAGMA_BLOCK */
    public static final Block f_50450_ = register("magma_block", new Block(Properties.m_284310_().m_60978_(0.5F).m_60953_(state -> 3)));
    /** SMOOTH_SANDSTONE */
    public static final Block f_50471_ = register("smooth_sandstone", new Block(Properties.m_284310_().m_60913_(2.0F, 6.0F)));
    /** SMOOTH_QUARTZ */
    public static final Block f_50472_ = register("smooth_quartz", new Block(Properties.m_284310_().m_60913_(2.0F, 6.0F)));
    /** YELLOW_CONCRETE */
    public static final Block f_50494_ = register("yellow_concrete", new Block(Properties.m_284310_().m_60978_(1.8F)));
    /** RED_CONCRETE */
    public static final Block f_50504_ = register("red_concrete", new Block(Properties.m_284310_().m_60978_(1.8F)));
    /** LIGHT_BLUE_CONCRETE */
    public static final Block f_50545_ = register("light_blue_concrete", new Block(Properties.m_284310_().m_60978_(1.8F)));
    /** STONE_BRICK_WALL */
    public static final WallBlock f_50609_ = register("stone_brick_wall", new WallBlock(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    /** BARREL */
    public static final Block f_50618_ = register("barrel", new Block(Properties.m_284310_().m_60978_(2.5F)));
    /** BUBBLE_COLUMN */
    public static final BubbleColumnBlock f_50628_ = register("bubble_column", new BubbleColumnBlock(Properties.m_284310_().m_60910_().m_222994_().m_278788_().m_280609_()));
    /** SMOOTH_QUARTZ_STAIRS */
    public static final StairBlock f_50637_ = register("smooth_quartz_stairs", new StairBlock(() -> Blocks.f_50472_.m_49966_(), Properties.m_284310_().m_60913_(2.0F, 6.0F)));
    /** SMOOTH_QUARTZ_SLAB */
    public static final SlabBlock f_50650_ = register("smooth_quartz_slab", new SlabBlock(Properties.m_284310_().m_60913_(2.0F, 6.0F)));
    /** JIGSAW */
    public static final Block f_50678_ = register("jigsaw", new Block(Properties.m_284310_().m_60913_(-1.0F, 3600000.0F)));
    /** CAMPFIRE */
    public static final CampfireBlock f_50683_ = register("campfire", new CampfireBlock(Properties.m_284310_().m_60978_(2.0F).m_60953_(state -> state.m_61143_(CampfireBlock.f_51227_) ? 15 : 0).m_60955_()));
    /** QUARTZ_BRICKS */
    public static final Block f_50714_ = register("quartz_bricks", new Block(Properties.m_284310_().m_60978_(0.8F)));
    /** BEE_NEST */
    public static final Block f_50717_ = register("bee_nest", new Block(Properties.m_284310_().m_60978_(0.3F)));
    /** POLISHED_BLACKSTONE */
    public static final Block f_50734_ = register("polished_blackstone", new Block(Properties.m_284310_().m_60913_(2.0F, 6.0F)));
    /** CHISELED_POLISHED_BLACKSTONE */
    public static final Block f_50737_ = register("chiseled_polished_blackstone", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    /** LIGHT */
    public static final AirBlock f_152480_ = register("light", new AirBlock(Properties.m_284310_().m_60910_().m_222994_().m_280609_().m_60953_(state -> 15)));
    /** TUFF */
    public static final Block f_152496_ = register("tuff", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    /** CALCITE */
    public static final Block f_152497_ = register("calcite", new Block(Properties.m_284310_().m_60978_(0.75F)));
    /** MOSS_CARPET */
    public static final Block f_152543_ = register("moss_carpet", new Block(Properties.m_284310_().m_60978_(0.1F)));
    /** MOSS_BLOCK */
    public static final Block f_152544_ = register("moss_block", new Block(Properties.m_284310_().m_60978_(0.1F)));

    private static <T extends Block> T register(String name, T block) {
        ((ForgeRegistry<Block>) ForgeRegistries.BLOCKS).register(new ResourceLocation("minecraft", name), block);
        return block;
    }
}
