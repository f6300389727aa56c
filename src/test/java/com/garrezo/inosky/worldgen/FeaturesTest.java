/*
 * Tests the mod's worldgen features and template processors against the generated sky level.
 * Birka's crater and strike pits must lie below the generator's own height and be burnt. The yard
 * trees' clearing filter must drop positions near the giant jack and on altars. The house style
 * processor must pick colours from position alone. The suspicious ground processor must turn some
 * top-layer grass into suspicious blocks that carry the ruins' loot table. The template helper
 * builds small templates from NBT, so these processors run without any structure files.
 */
package com.garrezo.inosky.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.inosky.init.SkyBlocks;
import com.garrezo.inosky.init.SkyVillageBlocks;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.placement.PlacementContext;
import net.minecraft.world.level.levelgen.placement.PlacementModifier;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraftforge.fml.loading.StandInHost;

import org.junit.jupiter.api.Test;

/** The mod's features and processors: Birka's scars, the trees' clearings, house colours and the ruins' suspicious ground. */
class FeaturesTest {

    /** The column's top before any feature: the generator's own height there. */
    private static int generated(ServerLevel sky, int x, int z) {
        // The WORLD_SURFACE_WG height comes from the generator's terrain alone, so a live surface
        // below it shows that blocks were removed afterwards.
        return sky.m_7726_().m_8481_().m_214096_(x, z, Heightmap.Types.WORLD_SURFACE_WG, sky, sky.m_7726_().m_214994_());
    }

    @Test
    void birkasCraterAndStrikePitsAreDugAndBurnt() {
        ServerLevel sky = Sky.level();
        long seed = sky.m_7328_();
        AkumaCells.Cell birka = Sky.island(seed, BirkaTown::inRuins);
        BirkaScars.Scars scars = BirkaScars.of(seed, birka);
        BirkaScars.Strike strike = scars.strikes.get(0);
        // The columns are floored, so a negative centre such as -3.5 goes to block -4, where an
        // int cast would give -3.
        int[][] columns = {{(int) Math.floor(scars.great.x()), (int) Math.floor(scars.great.z())},
                {(int) Math.floor(strike.x()), (int) Math.floor(strike.z())}};

        for (int[] column : columns) {
            // The chunk around the column is generated before the heightmap is read, so the top
            // already includes the features.
            Sky.generate(sky, column[0], column[1]);
            int top = sky.m_6924_(Heightmap.Types.WORLD_SURFACE, column[0], column[1]);
            // The check is strictly lower: a column level with the generator's height counts as
            // not dug.
            assertTrue(top < generated(sky, column[0], column[1]), "column " + column[0] + " " + column[1] + " is not dug");
        }
        // The strike's pit is burnt at its bottom.
        int x = columns[1][0];
        int z = columns[1][1];
        // The block one below the WORLD_SURFACE height is the top block left at the pit's bottom.
        BlockState pit = sky.m_8055_(new BlockPos(x, sky.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z) - 1, z));
        assertTrue(pit.m_60713_(SkyBlocks.SCORCHED_CLOUD.get()) || pit.m_60713_(SkyBlocks.ASHEN_CLOUD.get()), "the strike's pit is " + pit);
    }

    @Test
    void upperYardTreesKeepOffTheGiantJacksClearingAndTheAltars() {
        ServerLevel sky = Sky.level();
        long seed = sky.m_7328_();
        // The placed feature is looked up by key in the level's registry, so the filter checked is
        // the one actually attached to the yard's trees.
        PlacedFeature trees = sky.m_9598_().m_175515_(Registries.f_256988_).m_6246_(SkyWorldgenKeys.YARD_TREES);
        PlacementModifier clearing = trees.f_191776_().stream().filter(ClearOfGiantJackFilter.class::isInstance).findFirst()
                .orElseThrow(() -> new AssertionError("the yard's trees are placed without the clearing filter"));
        PlacementContext context = new PlacementContext(sky, sky.m_7726_().m_8481_(), Optional.of(trees));
        // A fixed seed of 1 keeps the filter's random input the same on every run.
        RandomSource random = RandomSource.m_216335_(1L);
        AkumaCells.Cell yard = Sky.island(seed, cell -> UpperYardLandmarks.giantJackSpot(seed, cell) != null);
        BlockPos jack = UpperYardLandmarks.giantJackSpot(seed, yard);
        // The altar is searched for separately, since the island with the jack need not also have
        // an altar.
        AkumaCells.Cell altarYard = Sky.island(seed, cell -> !UpperYardLandmarks.altars(seed, cell).isEmpty());
        UpperYardLandmarks.Altar altar = UpperYardLandmarks.altars(seed, altarYard).get(0);

        // The position is offset 10, 70, -10 from the jack; a count of 0 means the filter dropped
        // it.
        assertEquals(0, clearing.m_213676_(context, random, jack.m_7918_(10, 70, -10)).count(), "a tree beside the jack");
        assertEquals(0, clearing.m_213676_(context, random, new BlockPos(altar.x(), 70, altar.z())).count(), "a tree on the altar");
        // A position CLEARING + 2 blocks along x, with CLEARING cast to int, lies past the
        // clearing, so the single input position must come back.
        assertEquals(1, clearing.m_213676_(context, random, jack.m_7918_((int) ClearOfGiantJackFilter.CLEARING + 2, 70, 0)).count(),
                "no tree just past the jack's clearing");
    }

    /** A template of the blocks at the positions, in template space. */
    private static StructureTemplate template(List<BlockPos> positions, List<BlockState> states) {
        CompoundTag tag = new CompoundTag();
        ListTag palette = new ListTag();
        ListTag blocks = new ListTag();
        for (int i = 0; i < positions.size(); i++) {
            // Each block gets its own palette entry, so state index i always points to block i's
            // state.
            palette.add(NbtUtils.m_129202_(states.get(i)));
            CompoundTag block = new CompoundTag();
            ListTag pos = new ListTag();
            // Each position is written as a list of three ints, x, y and z, the form in which
            // templates store block positions.
            pos.add(IntTag.m_128679_(positions.get(i).m_123341_()));
            pos.add(IntTag.m_128679_(positions.get(i).m_123342_()));
            pos.add(IntTag.m_128679_(positions.get(i).m_123343_()));
            block.m_128365_("pos", pos);
            block.m_128405_("state", i);
            blocks.add(block);
        }
        ListTag size = new ListTag();
        // The same declared size of 4, 2, 4 is used for every template built here.
        for (int side : new int[] {4, 2, 4}) size.add(IntTag.m_128679_(side));
        tag.m_128365_("size", size);
        tag.m_128365_("palette", palette);
        tag.m_128365_("blocks", blocks);
        StructureTemplate template = new StructureTemplate();
        // Loading resolves the palette's block names through the built-in block registry's lookup.
        template.m_248061_(BuiltInRegistries.f_256975_.m_255303_(), tag);
        return template;
    }

    @Test
    void aHousesColoursComeFromItsPositionAlone() {
        ServerLevel sky = Sky.level();
        ServerLevel overworld = StandInHost.server().m_129783_();
        BlockState tile = SkyVillageBlocks.SHELL_TILE.get().m_49966_();
        // The first three blocks are shell tiles at different corners and heights and are checked
        // as the roof; the fourth is a cloud brick.
        List<BlockPos> at = List.of(new BlockPos(0, 0, 0), new BlockPos(3, 0, 0), new BlockPos(0, 1, 3), new BlockPos(2, 0, 2));
        StructureTemplate house = template(at, List.of(tile, tile, tile, SkyVillageBlocks.CLOUD_BRICK.get().m_49966_()));
        // Only the house style processor runs on placement, so any change of state comes from it.
        StructurePlaceSettings settings = new StructurePlaceSettings().m_74383_(HouseStyleProcessor.INSTANCE);

        Set<BlockState> roofs = new HashSet<>();
        // Twelve houses are placed at corners spread 37 and -53 blocks apart per step; for
        // example, i = 2 gives 200074, 150, 199894.
        for (int i = 0; i < 12; i++) {
            BlockPos corner = new BlockPos(200_000 + 37 * i, 150, 200_000 - 53 * i);
            house.m_230328_(sky, corner, corner, settings, RandomSource.m_216335_(i), 2);
            // The same corner gets different random seeds in each level (i and i + 99), so
            // matching blocks show the colour depends on position, not on the level or the random.
            house.m_230328_(overworld, corner, corner, settings, RandomSource.m_216335_(i + 99), 2);
            // The corner itself is where template position 0, 0, 0 lands, which is the first roof
            // tile.
            BlockState roof = sky.m_8055_(corner);
            for (BlockPos pos : at) {
                assertEquals(sky.m_8055_(corner.m_121955_(pos)), overworld.m_8055_(corner.m_121955_(pos)), "the same house differs at " + corner);
            }
            // The subList(0, 3) call takes the three shell tiles, and each must match the corner's
            // state.
            for (BlockPos pos : at.subList(0, 3)) assertEquals(roof, sky.m_8055_(corner.m_121955_(pos)), "two colours on one roof at " + corner);
            roofs.add(roof);
        }
        // More than one roof across the twelve corners shows that the colour really varies with
        // position.
        assertTrue(roofs.size() > 1, "every house has the roof " + roofs);
    }

    @Test
    void aboutOneRuinGrassInEightTurnsSuspiciousWithTheRuinsLoot() {
        BlockState grass = Blocks.f_50440_.m_49966_();
        BlockPos ruin = new BlockPos(1_000, 90, -2_000);
        BlockPos found = null;
        int suspicious = 0;
        // Scans 32 by 32 columns at template heights 4 and 5, so the processor is called 2048
        // times.
        for (int x = 0; x < 32; x++) {
            for (int z = 0; z < 32; z++) {
                for (int y : new int[] {4, 5}) {
                    BlockPos local = new BlockPos(x, y, z);
                    StructureTemplate.StructureBlockInfo original = new StructureTemplate.StructureBlockInfo(local, grass, null);
                    StructureTemplate.StructureBlockInfo placed = new StructureTemplate.StructureBlockInfo(ruin.m_121955_(local), grass, null);
                    StructureTemplate.StructureBlockInfo out = SuspiciousGroundProcessor.INSTANCE.m_7382_(Sky.level(), ruin, ruin,
                            original, placed, new StructurePlaceSettings());
                    if (out.f_74676_().m_60713_(Blocks.f_276445_)) {
                        // Only y 5 may turn suspicious, so y 4 grass must always come out
                        // unchanged.
                        assertEquals(5, y, "suspicious ground off the ground layer at " + local);
                        assertEquals(SuspiciousGroundProcessor.LOOT.toString(), out.f_74677_().m_128461_("LootTable"));
                        found = local;
                        suspicious++;
                    }
                }
            }
        }
        // Of the 1024 grass blocks at y 5, the count must lie strictly between 64 and 256, which
        // brackets one in eight, that is 128.
        assertTrue(suspicious > 1024 / 16 && suspicious < 1024 / 4, suspicious + " of 1024 ground grass turned suspicious");
        // Placed as a ruin's template is, the suspicious block keeps the loot table in its block entity.
        template(List.of(found), List.of(grass)).m_230328_(Sky.level(), ruin, ruin,
                new StructurePlaceSettings().m_74383_(SuspiciousGroundProcessor.INSTANCE), RandomSource.m_216335_(0L), 2);
        // The value in found is the last suspicious position of the scan, placed at the same ruin
        // origin so the processor sees the same placed position.
        assertEquals(SuspiciousGroundProcessor.LOOT.toString(),
                Sky.level().m_7702_(ruin.m_121955_(found)).m_187482_().m_128461_("LootTable"), "the placed suspicious block lost its loot");
    }
}
