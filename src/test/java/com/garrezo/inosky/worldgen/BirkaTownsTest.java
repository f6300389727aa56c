package com.garrezo.inosky.worldgen;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.inosky.init.SkyBirkaBlocks;
import com.garrezo.inosky.init.SkyBlocks;
import com.garrezo.inosky.structures.BirkaBuildingPiece;
import com.garrezo.inosky.structures.BirkanHomePiece;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;

import org.junit.jupiter.api.Test;

/** Birka's towns: the burnt ruins on a ravaged Birka and the living town on a spared one. */
class BirkaTownsTest {

    /** How many blocks of this kind lie in the piece's box, in the chunk of its box's first corner, generated for it. */
    private static long laid(ServerLevel sky, StructurePiece piece, Block block) {
        // Only the chunk of the box's first corner is generated and scanned. Blocks the piece lays
        // in other chunks are not counted, so the piece needs some of them in this chunk.
        BoundingBox box = piece.m_73547_();
        ChunkPos chunk = Sky.generate(sky, box.m_162395_(), box.m_162398_());
        return sky.blocksIn(chunk.f_45578_, chunk.f_45579_).stream()
                .filter(pos -> box.m_71051_(pos) && sky.m_8055_(pos).m_60713_(block)).count();
    }

    @Test
    void theRuinedTownStandsOnARavagedBirka() {
        ServerLevel sky = Sky.level();
        long seed = sky.m_7328_();
        // The same inRuins test picks the cell here and in the features test, so both look at one
        // ravaged Birka.
        AkumaCells.Cell cell = Sky.island(seed, BirkaTown::inRuins);
        BirkaTown.Town town = BirkaTown.of(seed, cell);

        StructureStart start = Sky.start(sky, SkyStructureData.BIRKA_RUINS, town.vaultX(), town.vaultZ());
        assertNotNull(start, "no ruined town at " + town.vaultX() + " " + town.vaultZ());
        // The building is looked for among all pieces, not just the first, since the start holds
        // other pieces too.
        StructurePiece building = start.m_73602_().stream().filter(BirkaBuildingPiece.class::isInstance).findFirst()
                .orElseThrow(() -> new AssertionError("no ruined building in " + start.m_73602_()));
        // A ruin is burnt cloud walls over Birkan brick.
        assertTrue(laid(sky, building, SkyBlocks.ASHEN_CLOUD.get()) > 0 && laid(sky, building, SkyBirkaBlocks.BRICK.get()) > 0,
                "the ruined building at " + building.m_73547_() + " is not built");
    }

    @Test
    void theLivingTownStandsOnASparedBirka() {
        ServerLevel sky = Sky.level();
        long seed = sky.m_7328_();
        // The predicate builds the same town that is read next, so the town found is one that
        // stands.
        AkumaCells.Cell cell = Sky.island(seed, c -> BirkaLiving.spared(c) && BirkaLiving.of(seed, c).stands());
        BirkaLiving.Town town = BirkaLiving.of(seed, cell);

        StructureStart start = Sky.start(sky, SkyStructureData.BIRKA_TOWN, town.heartX(), town.heartZ());
        assertNotNull(start, "no living town at " + town.heartX() + " " + town.heartZ());
        // The homes are templates (none is shipped); the brick steps up to their doors are the town's own.
        assertTrue(start.m_73602_().stream().allMatch(BirkanHomePiece.class::isInstance), "pieces " + start.m_73602_());
        // At most the first three homes are generated and scanned. A nonzero sum needs steps at
        // any one of them, not at each.
        long steps = start.m_73602_().stream().limit(3).mapToLong(home -> laid(sky, home, SkyBirkaBlocks.BRICK_STAIRS.get())).sum();
        assertTrue(steps > 0, "no steps up to the first homes of the town at " + town.heartX() + " " + town.heartZ());
    }
}
