/*
 * Game tests for the waver entity: floating on the cloud sea in the sky dimension, ground friction
 * on island cloud and on stone, refusing riders that are not players, breaking and falling, its
 * crafting recipe, the dealer's trade loot table and the workshop template's spawners. Several
 * tests use standOn, which spawns a waver centred on the block above a given test position. The
 * cloud sea test runs in the real sky level through SkyGameTests helpers instead of the test
 * structure.
 */
package com.garrezo.inosky.gametest;

import com.garrezo.inosky.entities.WaverDealerEntity;
import com.garrezo.inosky.entities.WaverEntity;
import com.garrezo.inosky.init.SkyBlocks;
import com.garrezo.inosky.init.SkyEntities;
import com.garrezo.inosky.worldgen.SkyDimensions;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

/** A waver and what holds it up, what breaks it, and who rides it. */
@GameTestHolder("inosky")
@PrefixGameTestTemplate(false)
public final class SkyWaverGameTests
{
    /**
     * Template name shared by every test in the class, looked up without a class prefix.
     */
    private static final String FLOOR = "empty";

    private SkyWaverGameTests()
    {
    }

    /** A waver put on the cloud sea floats there. */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 600)
    public static void aWaverFloatsOnTheCloudSea(GameTestHelper helper)
    {
        ServerLevel sky = helper.m_177100_().m_7654_().m_129880_(SkyDimensions.SKYPIEA_LEVEL);
        // The waver is tested over open water found in the sky level, with top as the cloud
        // surface height at that column; top must be positive for the test to make sense.
        BlockPos open = SkyGameTests.openWater(sky);
        int top = SkyGameTests.cloudTop(sky, open.m_123341_(), open.m_123343_());
        helper.m_246336_(top > 0, "no cloud sea to put a waver on");
        // Generating the 3×3 chunks around the spot, 16 blocks apart, gives the waver terrain
        // under and around it before it is ticked.
        for (int cx = -1; cx <= 1; cx++)
        {
            for (int cz = -1; cz <= 1; cz++)
            {
                SkyGameTests.generate(sky, open.m_123341_() + cx * 16, open.m_123343_() + cz * 16);
            }
        }

        // Spawned one block above the cloud top, centred in the block.
        WaverEntity waver = new WaverEntity(sky, open.m_123341_() + 0.5, top + 1.0, open.m_123343_() + 0.5);
        sky.m_7967_(waver);
        double midY = 0;
        // Tick the waver a hundred times as the server would.
        for (int tick = 0; tick < 100; tick++)
        {
            SkyGameTests.tickLikeTheServer(waver);
            if (tick == 59)
            {
                // At tick index 59 the waver has had 60 ticks (three seconds at 20 ticks per
                // second); this height is compared with the height after all 100.
                midY = waver.m_20186_();
            }
        }

        double restY = waver.m_20186_();
        // The waver is removed so it does not stay behind in the shared sky level once the checks
        // run.
        waver.m_146870_();
        // The rest height must lie in a band around the surface, for example between 62 and 68
        // when top is 64.
        helper.m_246336_(restY > top - 2.0 && restY < top + 4.0,
            "a waver put on the cloud sea at y=" + (top + 1) + " is at y="
                + String.format("%.2f", restY) + " five seconds later");
        // Between tick 60 and tick 100 the waver may sink by no more than one block, which
        // separates settling from a slow fall.
        helper.m_246336_(restY > midY - 1.0,
            "a waver on the cloud sea is still going down: y=" + String.format("%.2f", midY)
                + " then " + String.format("%.2f", restY));
        helper.m_177412_();
    }

    /** On island cloud the waver glides, on stone it drags. */
    @GameTest(m_177046_ = FLOOR)
    public static void aWaverGlidesOnCloudAndDragsOnStone(GameTestHelper helper)
    {
        // The two blocks are two apart, so the wavers on them stay separate.
        BlockPos cloud = new BlockPos(1, 1, 1);
        BlockPos stone = new BlockPos(3, 1, 1);
        helper.m_177245_(cloud, SkyBlocks.ISLAND_CLOUD.get());
        helper.m_177245_(stone, Blocks.f_50069_);

        WaverEntity onCloud = standOn(helper, cloud);
        WaverEntity onStone = standOn(helper, stone);

        // The friction is read after five ticks, so both wavers have landed and taken up their
        // ground's value.
        helper.m_177306_(5L, () ->
        {
            float glide = onCloud.m_38377_();
            float drag = onStone.m_38377_();
            // Island cloud must give exactly 0.9; stone must give something above zero and below
            // that.
            helper.m_246336_(glide == 0.9F,
                "on island cloud the waver's ground friction is " + glide + ", not 0.9");
            helper.m_246336_(drag > 0.0F && drag < 0.9F,
                "on stone the waver's ground friction is " + drag
                    + ": it should drag as a boat does");
            helper.m_177412_();
        });
    }

    private static WaverEntity standOn(GameTestHelper helper, BlockPos pos)
    {
        // Converts the centre of the block above pos from test-relative to world coordinates.
        Vec3 at = helper.m_177227_(Vec3.m_82539_(pos.m_7494_()));
        WaverEntity waver = new WaverEntity(helper.m_177100_(), at.f_82479_, at.f_82480_, at.f_82481_);
        helper.m_177100_().m_7967_(waver);
        return waver;
    }

    /** Whoever is not a player is not carried. */
    @GameTest(m_177046_ = FLOOR)
    public static void onlyAPlayerRidesAWaver(GameTestHelper helper)
    {
        WaverEntity waver = standOn(helper, new BlockPos(1, 1, 1));
        Zombie zombie = helper.m_177176_(EntityType.f_20501_, new BlockPos(1, 2, 1));

        // The ride attempt must return false, and the waver must end with no passengers.
        helper.m_277053_(zombie.m_20329_(waver), "a zombie got on a waver");
        helper.m_246336_(waver.m_20197_().isEmpty(), "the waver carries " + waver.m_20197_());
        helper.m_177412_();
    }

    /** Struck too hard, the waver breaks into a waver; and it survives a fall. */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 200)
    public static void aWaverBreaksIntoAWaverAndSurvivesAFall(GameTestHelper helper)
    {
        WaverEntity broken = standOn(helper, new BlockPos(1, 1, 1));
        // A single 100-point hit is dealt to break this waver; the fall test below is spawned
        // separately.
        broken.m_6469_(helper.m_177100_().m_269111_().m_269264_(), 100.0F);

        // Twelve blocks up.
        Vec3 fallFrom = helper.m_177227_(new Vec3(4.5, 12, 4.5));
        // The second waver is spawned in a different column from the broken one, so its landing is
        // judged on its own.
        WaverEntity falling = new WaverEntity(helper.m_177100_(), fallFrom.f_82479_, fallFrom.f_82480_, fallFrom.f_82481_);
        helper.m_177100_().m_7967_(falling);

        helper.m_177306_(60L, () ->
        {
            // The search box is the test origin grown by eight blocks in each direction, which
            // covers both wavers.
            AABB around = new AABB(helper.m_177449_(BlockPos.f_121853_)).m_82400_(8);
            List<ItemEntity> drops = helper.m_177100_().m_45976_(ItemEntity.class, around);
            // Breaking must drop a waver item, and no drop may be planks or sticks.
            helper.m_246336_(drops.stream().anyMatch(item ->
                    item.m_32055_().m_150930_(SkyEntities.WAVER_ITEM.get())),
                "a broken waver dropped " + drops.stream()
                    .map(item -> item.m_32055_().toString()).toList() + ", not a waver");
            helper.m_246336_(drops.stream().noneMatch(item ->
                    item.m_32055_().m_204117_(ItemTags.f_13168_) || item.m_32055_().m_150930_(Items.f_42398_)),
                "a waver that fell twelve blocks broke into planks and sticks");
            // After 60 ticks the falling waver must still be alive and resting on the ground.
            helper.m_246336_(falling.m_6084_() && falling.m_20096_(),
                "the waver that fell is gone, or never landed");
            helper.m_177412_();
        });
    }

    /** A waver is made with a breath dial. */
    @GameTest(m_177046_ = FLOOR)
    public static void aWaverIsMadeWithABreathDial(GameTestHelper helper)
    {
        Recipe<?> recipe = helper.m_177100_().m_7465_()
            .m_44043_(new ResourceLocation("inosky", "waver")).orElse(null);
        helper.m_246336_(recipe != null, "no recipe inosky:waver");
        // The recipe's result is built with the level's registry access and must be the waver
        // item.
        helper.m_246336_(recipe.m_8043_(helper.m_177100_().m_9598_())
                .m_150930_(SkyEntities.WAVER_ITEM.get()),
            "the recipe inosky:waver does not make a waver");

        // The breath dial comes from the mineminenomi item registry, and at least one ingredient
        // must accept a stack of it.
        Item dial = ForgeRegistries.ITEMS.getValue(new ResourceLocation("mineminenomi", "breath_dial"));
        helper.m_246336_(recipe.m_7527_().stream()
                .anyMatch(ingredient -> ingredient.test(new ItemStack(dial))),
            "the waver's recipe takes no Breath Dial");
        helper.m_177412_();
    }

    /** The dealer's stock holds a waver and a dial, and the dealer reads that table. */
    @GameTest(m_177046_ = FLOOR)
    public static void theWaverDealerSellsWaversAndDials(GameTestHelper helper)
    {
        ServerLevel level = helper.m_177100_();
        LootTable table = level.m_7654_().m_278653_().m_278676_(WaverDealerEntity.TRADES);

        // Loot rolls are random, so the stock is rolled ten times and every roll must hold a waver
        // and an item whose registry path ends in _dial.
        for (int roll = 0; roll < 10; roll++)
        {
            List<ItemStack> stock = table.m_287195_(new LootParams.Builder(level)
                .m_287235_(LootContextParamSets.f_81410_));

            helper.m_246336_(stock.stream().anyMatch(stack -> stack.m_150930_(SkyEntities.WAVER_ITEM.get())),
                "the waver dealer's stock has no waver: " + stock);
            helper.m_246336_(stock.stream().anyMatch(stack ->
                        ForgeRegistries.ITEMS.getKey(stack.m_41720_()).m_135815_().endsWith("_dial")),
                "the waver dealer's stock has no dial any more: " + stock);
        }

        WaverDealerEntity dealer = helper.m_177176_(SkyEntities.WAVER_DEALER.get(), new BlockPos(1, 2, 1));
        // A spawned dealer must report the same table id that was rolled above.
        helper.m_246336_(WaverDealerEntity.TRADES.equals(dealer.getTradeTable()),
            "the dealer reads another table");
        helper.m_177412_();
    }

    /** The dial workshop's spawners post the waver dealer. */
    @GameTest(m_177046_ = FLOOR)
    public static void theDialWorkshopPostsTheWaverDealer(GameTestHelper helper)
    {
        StructureTemplate workshop = helper.m_177100_().m_215082_()
            .m_230407_(new ResourceLocation("inosky", "beach/atelier_de_dials")).orElse(null);
        helper.m_246336_(workshop != null, "no template inosky:beach/atelier_de_dials");

        Block spawner = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("mineminenomi", "custom_spawner"));
        // Lists every spawner block in the template; each maps to its entityToSpawn NBT value, or
        // to "?" when the block has no NBT, and one of them must post inosky:waver_dealer.
        List<String> posted = workshop.m_74603_(BlockPos.f_121853_, new StructurePlaceSettings(), spawner).stream()
            .map(info -> info.f_74677_() == null ? "?" : info.f_74677_().m_128461_("entityToSpawn"))
            .toList();
        helper.m_246336_(posted.contains("inosky:waver_dealer"),
            "the dial workshop's spawners post " + posted + ", not the waver dealer");
        helper.m_177412_();
    }
}
