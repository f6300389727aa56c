/*
 * Game tests for the Vearth urn. They check that the crafting recipe turns the sherds at a grid's
 * edges into the urn's four sides, and that a placed urn keeps its sides through save, load and
 * breaking. They also check that an urn with no chosen sides draws them from its position alone,
 * that each motif's sherd is named in some loot table, and that the ruins' ground processor turns
 * a share of the grass into gravel carrying the brushing table. The tests share no state: grid,
 * sherd, craft and sidesOf build their inputs and read their results.
 */
package com.garrezo.inosky.gametest;

import com.garrezo.inosky.blocks.VearthUrnBlockEntity;
import com.garrezo.inosky.init.SkyUrns;
import com.garrezo.inosky.init.SkyVillageBlocks;
import com.garrezo.inosky.items.VearthUrnRecipe;
import com.garrezo.inosky.worldgen.SuspiciousGroundProcessor;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * The Vearth urns' pledge: a recipe makes one out of what you put in it, the urn draws its
 * sides from where it stands when nobody chose any, keeps the ones it wore through save,
 * drop and break, and every sherd lies in some loot table.
 */
@GameTestHolder("inosky")
@PrefixGameTestTemplate(false)
public final class SkyUrnGameTests {

    /**
     * Name of the structure template that every test below passes as m_177046_.
     */
    private static final String FLOOR = "empty";

    private SkyUrnGameTests() {}

    /**
     * Slots fill in argument order, row by row, with null standing for an empty slot; fewer than
     * nine items leave the remaining slots as the container made them.
     */
    private static CraftingContainer grid(ItemStack... items) {
        // A stub menu that exists only so TransientCraftingContainer can be built; its two
        // overrides return an empty stack and true.
        AbstractContainerMenu menu = new AbstractContainerMenu(null, -1) {
            @Override public ItemStack m_7648_(Player player, int slot) { return ItemStack.f_41583_; }
            @Override public boolean m_6875_(Player player) { return true; }
        };
        // With a width of 3, argument i lands in row i / 3 and column i % 3: index 1 is top
        // middle, 3 middle left, 4 the centre, 5 middle right and 7 bottom middle.
        TransientCraftingContainer container = new TransientCraftingContainer(menu, 3, 3);
        for (int i = 0; i < items.length; i++) {
            container.m_6836_(i, items[i] == null ? ItemStack.f_41583_ : items[i]);
        }
        return container;
    }

    /**
     * One item of whatever SkyUrns.SHERDS holds for the motif.
     */
    private static ItemStack sherd(SkyUrns.Motif motif) {
        return new ItemStack(SkyUrns.SHERDS.get(motif).get());
    }

    /**
     * An empty Optional means no recipe of type f_44107_ matches; a match need not be a
     * VearthUrnRecipe, which is why the negative checks filter for that class.
     */
    private static Optional<CraftingRecipe> craft(ServerLevel level, CraftingContainer grid) {
        return level.m_7465_().m_44015_(RecipeType.f_44107_, grid, level);
    }

    /** The sides an urn item carries, read the way a placed one would read them. */
    private static SkyUrns.Motif[] sidesOf(ItemStack urn, GameTestHelper helper) {
        // A detached block entity at BlockPos.f_121853_ with the urn's default state, never put in
        // a level; it serves only to decode the item's sides.
        VearthUrnBlockEntity reader = new VearthUrnBlockEntity(BlockPos.f_121853_,
                SkyVillageBlocks.VEARTH_URN.get().m_49966_());
        reader.setFromItem(urn);
        return reader.sides();
    }

    // ── The recipe ─────────────────────────────────────────────────────────────────────────

    @GameTest(m_177046_ = FLOOR)
    public static void anUrnWearsTheSherdsItWasMadeWith(GameTestHelper helper) {
        // The test reads sides in the order back, left, right, front, the same order the checks
        // below spell out.
        ServerLevel level = helper.m_177100_();
        ItemStack brick = new ItemStack(Items.f_42460_);
        ItemStack dirt = new ItemStack(Items.f_42329_);
        // Bell sits top middle, ark middle left, dirt in the centre, brick middle right and
        // serpent bottom middle, so the expected sides are {BELL, ARK, null, SERPENT}: top becomes
        // back, a brick side stays plain, bottom becomes front.
        CraftingContainer made = grid(
                null, sherd(SkyUrns.Motif.BELL), null,
                sherd(SkyUrns.Motif.ARK), dirt, brick,
                null, sherd(SkyUrns.Motif.SERPENT), null);
        // With no match, recipe is null and the check below fails with its message.
        CraftingRecipe recipe = craft(level, made).orElse(null);
        helper.m_246336_(recipe != null, "bell, ark, brick and serpent round a dirt block must make an urn");
        // The result comes from m_5874_ on the same grid, with the level's m_9598_().
        ItemStack urn = recipe.m_5874_(made, level.m_9598_());
        helper.m_246336_(urn.m_150930_(SkyUrns.VEARTH_URN_ITEM.get()),
                "the recipe must make a Vearth urn, made " + urn);
        SkyUrns.Motif[] sides = sidesOf(urn, helper);
        helper.m_246336_(Arrays.equals(sides, new SkyUrns.Motif[] {
                        SkyUrns.Motif.BELL, SkyUrns.Motif.ARK, null, SkyUrns.Motif.SERPENT }),
                "the urn must wear back bell, left ark, right plain, front serpent; wears "
                        + Arrays.toString(sides));

        // Reuses the recipe found above on a grid with brick on all four edges; the result must
        // compare equal to new Motif[4], four nulls.
        ItemStack plain = recipe.m_5874_(grid(null, brick, null, brick, dirt, brick, null, brick, null),
                level.m_9598_());
        helper.m_246336_(Arrays.equals(sidesOf(plain, helper), new SkyUrns.Motif[4]),
                "four bricks must make a plain urn");

        // The item f_279623_, which the message calls a vanilla sherd, sits top middle; any other
        // recipe matching this grid is filtered out, so only an urn recipe match counts as a
        // failure.
        helper.m_246336_(craft(level, grid(
                        null, new ItemStack(Items.f_279623_), null,
                        brick, dirt, brick, null, brick, null))
                        .filter(r -> r instanceof VearthUrnRecipe).isEmpty(),
                "a vanilla sherd must not go on an urn (the maintainer's rule)");
        // Same edges as a plain urn, but f_41905_ replaces dirt in the centre.
        helper.m_246336_(craft(level, grid(
                        null, brick, null,
                        brick, new ItemStack(Items.f_41905_), brick, null, brick, null))
                        .filter(r -> r instanceof VearthUrnRecipe).isEmpty(),
                "no urn without Vearth in its middle");
        // Slot 0, the top-left corner, holds a brick on top of a plain urn layout.
        helper.m_246336_(craft(level, grid(
                        brick, brick, null,
                        brick, dirt, brick, null, brick, null))
                        .filter(r -> r instanceof VearthUrnRecipe).isEmpty(),
                "no urn with a corner filled");
        helper.m_177412_();
    }

    // ── The sides as an urn keeps them ─────────────────────────────────────────────────────

    @GameTest(m_177046_ = FLOOR)
    public static void anUrnKeepsItsSidesWhenSavedAndBroken(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        // The relative position (1, 2, 1) is turned by the helper into the position used in the
        // level.
        BlockPos pos = helper.m_177449_(new BlockPos(1, 2, 1));
        // Back cloud, left plain, right thunder, front beanstalk; the null checks that a plain
        // side survives each round trip as plain.
        SkyUrns.Motif[] worn = {
                SkyUrns.Motif.CLOUD, null, SkyUrns.Motif.THUNDER, SkyUrns.Motif.BEANSTALK };
        // Setting the block is what makes the block entity that the next line casts.
        level.m_46597_(pos, SkyVillageBlocks.VEARTH_URN.get().m_49966_());
        VearthUrnBlockEntity urn = (VearthUrnBlockEntity) level.m_7702_(pos);
        helper.m_246336_(urn != null, "a Vearth urn must have its block entity");
        // VearthUrnBlockEntity.item builds an urn item carrying these sides, as a player's urn
        // would.
        urn.setFromItem(VearthUrnBlockEntity.item(worn));
        helper.m_246336_(Arrays.equals(urn.sides(), worn), "a placed urn must show its item's sides");

        // The tag is read into a fresh block entity at the same position and state, so the check
        // covers the saved data alone and not the live object.
        CompoundTag saved = urn.m_187480_();
        VearthUrnBlockEntity read = new VearthUrnBlockEntity(pos, urn.m_58900_());
        read.m_142466_(saved);
        helper.m_246336_(Arrays.equals(read.sides(), worn),
                "an urn must read back the sides it saved, read " + Arrays.toString(read.sides()));

        // Drops are computed from the state together with this block entity; exactly one urn item
        // is expected.
        List<ItemStack> drops = Block.m_49869_(urn.m_58900_(), level, pos, urn);
        helper.m_246336_(drops.size() == 1 && drops.get(0).m_150930_(SkyUrns.VEARTH_URN_ITEM.get()),
                "a broken urn must drop itself, dropped " + drops);
        helper.m_246336_(Arrays.equals(sidesOf(drops.get(0), helper), worn),
                "a broken urn must keep its sides");

        // And an item with no sides makes a plain urn.
        urn.setFromItem(new ItemStack(SkyUrns.VEARTH_URN_ITEM.get()));
        // The urn wore sides a moment ago, so this shows setFromItem with a sideless item clears
        // them rather than keeping the old ones.
        helper.m_246336_(Arrays.equals(urn.sides(), new SkyUrns.Motif[4]),
                "a plain urn set down must stay plain");
        helper.m_177412_();
    }

    /**
     * Six hundred positions are sampled first, then one urn is placed in the test level.
     */
    @GameTest(m_177046_ = FLOOR)
    public static void anUrnOfATemplateDrawsItsSidesFromWhereItStands(GameTestHelper helper) {
        // About a third of the sides drawn wear a sherd, every motif comes up, and the same
        // position always draws the same sides.
        Set<SkyUrns.Motif> seen = EnumSet.noneOf(SkyUrns.Motif.class);
        int sides = 0;
        int sherds = 0;
        for (int i = 0; i < 600; i++) {
            // Positions form 30 columns spaced 7 apart in x from -2400 and 20 rows spaced 9 apart
            // in z from 5100, with y cycling 92 to 94; for i = 31 this gives (-2393, 93, 5109).
            BlockPos pos = new BlockPos(-2400 + (i % 30) * 7, 92 + (i % 3), 5100 + (i / 30) * 9);
            SkyUrns.Motif[] drawn = VearthUrnBlockEntity.drawn(pos);
            // A second draw through pos.m_7949_() must give an equal array, so drawing depends
            // only on the position.
            helper.m_246336_(Arrays.equals(drawn, VearthUrnBlockEntity.drawn(pos.m_7949_())),
                    "the same position must draw the same sides");
            for (SkyUrns.Motif side : drawn) {
                sides++;
                if (side != null) { sherds++; seen.add(side); }
            }
        }
        // Sides counts every entry drawn and sherds the non-null ones.
        double share = (double) sherds / sides;
        // Both bounds are exclusive and bracket one third; for 2400 sides, 600 sherds give 0.25
        // and fail.
        helper.m_246336_(share > 0.25 && share < 0.42, "about one side in three must wear a sherd, " + share);
        // Every Motif constant must turn up at least once across all the draws.
        helper.m_246336_(seen.size() == SkyUrns.Motif.values().length,
                "every motif must come up, saw " + seen);

        // And in the world: an urn nobody chose sides for wears the ones its position draws.
        ServerLevel level = helper.m_177100_();
        // Nothing calls setFromItem on this urn, so its sides can only come from its position.
        BlockPos pos = helper.m_177449_(new BlockPos(2, 2, 2));
        level.m_46597_(pos, SkyVillageBlocks.VEARTH_URN.get().m_49966_());
        VearthUrnBlockEntity urn = (VearthUrnBlockEntity) level.m_7702_(pos);
        // Drawn at the same absolute position the block was set at.
        SkyUrns.Motif[] drawn = VearthUrnBlockEntity.drawn(pos);
        helper.m_246336_(Arrays.equals(urn.sides(), drawn),
                "an urn nobody chose sides for must draw them");
        // Breaking it gives back the sides it showed.
        List<ItemStack> drops = Block.m_49869_(urn.m_58900_(), level, pos, urn);
        // The drop's sides, read through sidesOf, must match what the position drew, so drawn
        // sides are written into the dropped item.
        helper.m_246336_(Arrays.equals(sidesOf(drops.get(0), helper), drawn),
                "a broken template urn must give back the sides it showed");
        helper.m_177412_();
    }

    // ── The sherds' homes: loot ────────────────────────────────────────────────────────────

    @GameTest(m_177046_ = FLOOR)
    public static void everySherdIsFoundSomewhere(GameTestHelper helper) {
        // The loot tables live in the datapacks, so what is true of the game is read off
        // them: a sherd nobody's table gives is a sherd nobody can ever dig up.
        ResourceManager resources = helper.m_177100_().m_7654_().m_177941_();
        // Collects the text of every JSON loot table in the inosky namespace into one string.
        StringBuilder all = new StringBuilder();
        // The filter keeps only ids whose namespace is inosky and whose path ends in .json.
        resources.m_214159_("loot_tables", id ->
                        id.m_135827_().equals("inosky") && id.m_135815_().endsWith(".json"))
                .forEach((id, resource) -> {
                    try (InputStream in = resource.m_215507_()) {
                        all.append(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    } catch (IOException e) { throw new IllegalStateException(id.toString(), e); }
                });
        List<String> lost = new ArrayList<>();
        for (SkyUrns.Motif motif : SkyUrns.Motif.values()) {
            // The id is searched with its quotes, so it must appear as a whole JSON string; an id
            // only contained inside a longer one does not count.
            if (!all.toString().contains("\"" + SkyUrns.sherdId(motif) + "\"")) lost.add(motif.id());
        }
        helper.m_246336_(lost.isEmpty(), "sherds no loot table gives: " + lost);

        // And the table the ruins brush from loads (an unknown table comes back as the
        // empty one).
        LootTable brushed = helper.m_177100_().m_7654_().m_278653_()
                .m_278676_(SuspiciousGroundProcessor.LOOT);
        // Compared by reference with LootTable.f_79105_.
        helper.m_246336_(brushed != LootTable.f_79105_,
                "the ruins' brushing table must load: " + SuspiciousGroundProcessor.LOOT);
        helper.m_177412_();
    }

    // ── The patches of dirt in the ruins ───────────────────────────────────────────────────

    @GameTest(m_177046_ = FLOOR)
    public static void aRuinsGrassTurnsToGravelToBrush(GameTestHelper helper) {
        // Default settings; the same instance goes to every call below.
        StructurePlaceSettings settings = new StructurePlaceSettings();
        int grass = 0;
        int gravel = 0;
        Set<Long> seeds = new HashSet<>();
        for (int i = 0; i < 800; i++) {
            // Local positions span x 0 to 12 and z 0 to 61 at y 5, while world positions shift
            // them to start at (3100, 104, -700).
            BlockPos local = new BlockPos(i % 13, 5, i / 13);
            BlockPos world = new BlockPos(3100 + i % 13, 104, -700 + i / 13);
            StructureTemplate.StructureBlockInfo original = new StructureTemplate.StructureBlockInfo(
                    local, Blocks.f_50440_.m_49966_(), null);
            StructureTemplate.StructureBlockInfo placed = new StructureTemplate.StructureBlockInfo(
                    world, Blocks.f_50440_.m_49966_(), null);
            // The block f_50440_, which the test calls grass, is both the template block and the
            // placed block.
            StructureTemplate.StructureBlockInfo out = SuspiciousGroundProcessor.INSTANCE.m_7382_(
                    helper.m_177100_(), BlockPos.f_121853_, BlockPos.f_121853_, original, placed, settings);
            grass++;
            // The block f_276445_ is what the test counts as gravel.
            if (out.f_74676_().m_60713_(Blocks.f_276445_)) {
                gravel++;
                // Its NBT must name a LootTable equal to SuspiciousGroundProcessor.LOOT.
                helper.m_246336_(out.f_74677_() != null && new ResourceLocation(
                                out.f_74677_().m_128461_("LootTable")).equals(SuspiciousGroundProcessor.LOOT),
                        "the gravel must carry the brushing table");
                // Seeds go into a set, so any repeated seed leaves the set smaller than the gravel
                // count.
                seeds.add(out.f_74677_().m_128454_("LootTableSeed"));
            }
            // What is not our ground stays as it was placed.
            StructureTemplate.StructureBlockInfo below = new StructureTemplate.StructureBlockInfo(
                    local.m_7495_(), Blocks.f_50440_.m_49966_(), null);
            // One layer below, at local y 4, the processor must hand back the very same placed
            // object, since the check uses ==.
            helper.m_246336_(SuspiciousGroundProcessor.INSTANCE.m_7382_(helper.m_177100_(),
                            BlockPos.f_121853_, BlockPos.f_121853_, below, placed, settings) == placed,
                    "only the ground layer may turn to gravel");
            // The block f_50222_ stands in the placed slot while the template block is grass, and
            // the processor must return that same object.
            StructureTemplate.StructureBlockInfo paving = new StructureTemplate.StructureBlockInfo(
                    world, Blocks.f_50222_.m_49966_(), null);
            helper.m_246336_(SuspiciousGroundProcessor.INSTANCE.m_7382_(helper.m_177100_(),
                            BlockPos.f_121853_, BlockPos.f_121853_, original, paving, settings) == paving,
                    "a paving stone must stay a paving stone");
        }
        // Around one in eight, 0.125; for example 100 gravel out of 800 gives 0.125, while 64
        // gives 0.08 and fails the exclusive lower bound.
        double share = (double) gravel / grass;
        helper.m_246336_(share > 0.08 && share < 0.18,
                "about one grass in eight must turn to gravel, " + share);
        // Equal sizes mean no two gravel blocks got the same LootTableSeed.
        helper.m_246336_(seeds.size() == gravel, "every gravel must have a loot seed of its own");
        helper.m_177412_();
    }
}
