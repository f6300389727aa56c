// Stand-in for Minecraft's Items: the vanilla items the mod names, each registered under its id.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

/**
 * Only the items named in this file are registered. Several are plain items here although
 * Minecraft gives them their own class. The wools, flowers, stone bricks, cake and bell are not
 * block items. The milk bucket, saddle, snowball, oak boat, fishing rod, bow and lead lack their
 * vanilla behaviour.
 */
public class Items {
    /** AIR */
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));
    /** DIRT */
    public static final BlockItem f_42329_ = register("dirt", new BlockItem(Blocks.f_50493_, new Item.Properties()));
    /** TORCH */
    public static final BlockItem f_42000_ = register("torch", new BlockItem(Blocks.f_50081_, new Item.Properties()));
    /** JUNGLE_LOG */
    public static final BlockItem f_41840_ = register("jungle_log", new BlockItem(Blocks.f_50002_, new Item.Properties()));
    /** WHITE_WOOL */
    public static final Item f_41870_ = register("white_wool", new Item(new Item.Properties()));
    /** STONE */
    public static final BlockItem f_41905_ = register("stone", new BlockItem(Blocks.f_50069_, new Item.Properties()));
    /** RED_WOOL */
    public static final Item f_41937_ = register("red_wool", new Item(new Item.Properties()));
    /** DANDELION */
    public static final Item f_41939_ = register("dandelion", new Item(new Item.Properties()));
    /** POPPY */
    public static final Item f_41940_ = register("poppy", new Item(new Item.Properties()));
    /** STONE_BRICKS */
    public static final Item f_42018_ = register("stone_bricks", new Item(new Item.Properties()));
    /** MOSSY_STONE_BRICKS */
    public static final BlockItem f_42019_ = register("mossy_stone_bricks", new BlockItem(Blocks.f_50223_, new Item.Properties()));
    /** VINE */
    public static final BlockItem f_42029_ = register("vine", new BlockItem(Blocks.f_50191_, new Item.Properties()));
    /** IRON_HOE */
    public static final HoeItem f_42387_ = register("iron_hoe", new HoeItem(Tiers.IRON, -2, -1.0F, new Item.Properties()));
    /** STICK */
    public static final Item f_42398_ = register("stick", new Item(new Item.Properties()));
    /** FEATHER */
    public static final Item f_42402_ = register("feather", new Item(new Item.Properties()));
    /** WHEAT_SEEDS */
    public static final Item f_42404_ = register("wheat_seeds", new Item(new Item.Properties()));
    /** WHEAT */
    public static final Item f_42405_ = register("wheat", new Item(new Item.Properties()));
    /** ARROW */
    public static final Item f_42412_ = register("arrow", new Item(new Item.Properties()));
    /** IRON_INGOT */
    public static final Item f_42416_ = register("iron_ingot", new Item(new Item.Properties()));
    /** GOLD_INGOT */
    public static final Item f_42417_ = register("gold_ingot", new Item(new Item.Properties()));
    /** BUCKET */
    public static final BucketItem f_42446_ = register("bucket", new BucketItem(Fluids.f_76191_, new Item.Properties().m_41487_(16)));
    /** WATER_BUCKET */
    public static final BucketItem f_42447_ = register("water_bucket", new BucketItem(Fluids.f_76193_, new Item.Properties().m_41495_(Items.f_42446_).m_41487_(1)));
    /** SADDLE */
    public static final Item f_42450_ = register("saddle", new Item(new Item.Properties().m_41487_(1)));
    /** SNOWBALL */
    public static final Item f_42452_ = register("snowball", new Item(new Item.Properties().m_41487_(16)));
    /** OAK_BOAT */
    public static final Item f_42453_ = register("oak_boat", new Item(new Item.Properties().m_41487_(1)));
    /** LEATHER */
    public static final Item f_42454_ = register("leather", new Item(new Item.Properties()));
    /** BRICK */
    public static final Item f_42460_ = register("brick", new Item(new Item.Properties()));
    /** PORKCHOP */
    public static final Item f_42485_ = register("porkchop", new Item(new Item.Properties().m_41489_(new FoodProperties.Builder().m_38760_(3).m_38758_(0.3F).m_38757_().m_38767_())));
    /** COOKED_PORKCHOP */
    public static final Item f_42486_ = register("cooked_porkchop", new Item(new Item.Properties().m_41489_(new FoodProperties.Builder().m_38760_(8).m_38758_(0.8F).m_38757_().m_38767_())));
    /** CYAN_DYE */
    public static final DyeItem f_42492_ = register("cyan_dye", new DyeItem(DyeColor.CYAN, new Item.Properties()));
    /** PURPLE_DYE */
    public static final DyeItem f_42493_ = register("purple_dye", new DyeItem(DyeColor.PURPLE, new Item.Properties()));
    /** BLUE_DYE */
    public static final DyeItem f_42494_ = register("blue_dye", new DyeItem(DyeColor.BLUE, new Item.Properties()));
    /** RED_DYE */
    public static final DyeItem f_42497_ = register("red_dye", new DyeItem(DyeColor.RED, new Item.Properties()));
    /** FISHING_ROD */
    public static final Item f_42523_ = register("fishing_rod", new Item(new Item.Properties().m_41503_(64)));
    /** COD */
    public static final Item f_42526_ = register("cod", new Item(new Item.Properties().m_41489_(new FoodProperties.Builder().m_38760_(2).m_38758_(0.1F).m_38767_())));
    /** SALMON */
    public static final Item f_42527_ = register("salmon", new Item(new Item.Properties().m_41489_(new FoodProperties.Builder().m_38760_(2).m_38758_(0.1F).m_38767_())));
    /** PUFFERFISH */
    public static final Item f_42529_ = register("pufferfish", new Item(new Item.Properties().m_41489_(new FoodProperties.Builder().m_38760_(1).m_38758_(0.1F).m_38767_())));
    /** INK_SAC */
    public static final Item f_42532_ = register("ink_sac", new Item(new Item.Properties()));
    /** ORANGE_DYE */
    public static final DyeItem f_42536_ = register("orange_dye", new DyeItem(DyeColor.ORANGE, new Item.Properties()));
    /** LIGHT_BLUE_DYE */
    public static final DyeItem f_42538_ = register("light_blue_dye", new DyeItem(DyeColor.LIGHT_BLUE, new Item.Properties()));
    /** PUMPKIN_SEEDS */
    public static final Item f_42577_ = register("pumpkin_seeds", new Item(new Item.Properties()));
    /** MELON_SEEDS */
    public static final Item f_42578_ = register("melon_seeds", new Item(new Item.Properties()));
    /** BEEF */
    public static final Item f_42579_ = register("beef", new Item(new Item.Properties().m_41489_(new FoodProperties.Builder().m_38760_(3).m_38758_(0.3F).m_38757_().m_38767_())));
    /** COOKED_BEEF */
    public static final Item f_42580_ = register("cooked_beef", new Item(new Item.Properties().m_41489_(new FoodProperties.Builder().m_38760_(8).m_38758_(0.8F).m_38757_().m_38767_())));
    /** CHICKEN */
    public static final Item f_42581_ = register("chicken", new Item(new Item.Properties().m_41489_(new FoodProperties.Builder().m_38760_(2).m_38758_(0.3F).m_38757_().m_38767_())));
    /** COOKED_CHICKEN */
    public static final Item f_42582_ = register("cooked_chicken", new Item(new Item.Properties().m_41489_(new FoodProperties.Builder().m_38760_(6).m_38758_(0.6F).m_38757_().m_38767_())));
    /** GOLD_NUGGET */
    public static final Item f_42587_ = register("gold_nugget", new Item(new Item.Properties()));
    /** LEAD */
    public static final Item f_42655_ = register("lead", new Item(new Item.Properties()));
    /** MUTTON */
    public static final Item f_42658_ = register("mutton", new Item(new Item.Properties().m_41489_(new FoodProperties.Builder().m_38760_(2).m_38758_(0.3F).m_38757_().m_38767_())));
    /** COOKED_MUTTON */
    public static final Item f_42659_ = register("cooked_mutton", new Item(new Item.Properties().m_41489_(new FoodProperties.Builder().m_38760_(6).m_38758_(0.8F).m_38757_().m_38767_())));
    /** COOKED_RABBIT */
    public static final Item f_42698_ = register("cooked_rabbit", new Item(new Item.Properties().m_41489_(new FoodProperties.Builder().m_38760_(5).m_38758_(0.6F).m_38757_().m_38767_())));
    /** BEETROOT_SEEDS */
    public static final Item f_42733_ = register("beetroot_seeds", new Item(new Item.Properties()));
    /** MILK_BUCKET */
    public static final Item f_42455_ = register("milk_bucket", new Item(new Item.Properties().m_41495_(Items.f_42446_).m_41487_(1)));
    /** BELL */
    public static final Item f_42777_ = register("bell", new Item(new Item.Properties()));
    /** RAW_IRON */
    public static final Item f_151050_ = register("raw_iron", new Item(new Item.Properties()));
    /** TORCHFLOWER_SEEDS */
    public static final Item f_271133_ = register("torchflower_seeds", new Item(new Item.Properties()));
    /** HEART_POTTERY_SHERD */
    public static final Item f_279623_ = register("heart_pottery_sherd", new Item(new Item.Properties()));

    static {
        // Vanilla items the mod's data (loot tables, recipes, the vanilla tags it takes) names only by their id or colour.
        for (String name : java.util.List.of("amethyst_shard", "apple", "bone_meal", "book", "bread", "charcoal", "clock",
                "compass", "diamond", "emerald", "enchanted_golden_apple", "glass", "glass_bottle", "golden_apple", "honey_bottle",
                "iron_nugget", "lapis_lazuli", "lightning_rod", "netherite_ingot", "netherite_scrap", "oak_door", "oak_trapdoor",
                "paper", "raw_gold", "rooted_dirt", "string")) {
            // These ids get bare items with no food, stack limit or behaviour of their own, so
            // none of Minecraft's special handling for them applies in this stub.
            register(name, new Item(new Item.Properties()));
        }
        // The cooked fish of the vanilla furnace recipes.
        register("cooked_cod", new Item(new Item.Properties().m_41489_(new FoodProperties.Builder().m_38760_(5).m_38758_(0.6F).m_38767_())));
        // The cooked fish match vanilla hunger and saturation, but the raw foods above carry no
        // effects, unlike Minecraft, where raw chicken may cause hunger and pufferfish poisons.
        register("cooked_salmon", new Item(new Item.Properties().m_41489_(new FoodProperties.Builder().m_38760_(6).m_38758_(0.8F).m_38767_())));
        for (String name : java.util.List.of("bow", "cake", "totem_of_undying")) {
            register(name, new Item(new Item.Properties().m_41487_(1)));
        }
        for (DyeColor colour : DyeColor.values()) {
            // A colour whose dye is not declared above gets a plain dye item here. A colour whose
            // wool is not declared gets a plain wool item, where Minecraft's wools are block
            // items.
            if (DyeItem.m_41082_(colour) == null) register(colour.m_41065_() + "_dye", new DyeItem(colour, new Item.Properties()));
            if (!ForgeRegistries.ITEMS.containsKey(new ResourceLocation(colour.m_41065_() + "_wool"))) {
                register(colour.m_41065_() + "_wool", new Item(new Item.Properties()));
            }
        }
        // No field holds these four block items, unlike Minecraft's constants, so code here
        // reaches them only by id through the item registry.
        register("coarse_dirt", new BlockItem(Blocks.f_50546_, new Item.Properties()));
        register("gold_block", new BlockItem(Blocks.f_50074_, new Item.Properties()));
        register("oak_planks", new BlockItem(Blocks.f_50705_, new Item.Properties()));
        register("oak_sapling", new BlockItem(Blocks.f_50746_, new Item.Properties()));
    }

    /**
     * Registration happens in Forge's item registry under the minecraft namespace when the class
     * first loads.
     */
    private static <T extends Item> T register(String name, T item) {
        ((ForgeRegistry<Item>) ForgeRegistries.ITEMS).register(new ResourceLocation("minecraft", name), item);
        return item;
    }
}
