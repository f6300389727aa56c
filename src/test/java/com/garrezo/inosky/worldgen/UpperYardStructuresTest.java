package com.garrezo.inosky.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.inosky.entities.GreatSerpentEntity;
import com.garrezo.inosky.entities.SkySharkEntity;
import com.garrezo.inosky.init.SkyBlocks;
import com.garrezo.inosky.init.SkyVillageBlocks;
import com.garrezo.inosky.structures.AltarLakePiece;
import com.garrezo.inosky.structures.AltarTrailPiece;
import com.garrezo.inosky.structures.GodShrineStairPiece;
import com.garrezo.inosky.structures.RuinPiece;
import com.garrezo.inosky.structures.SerpentLairPiece;
import com.garrezo.inosky.structures.StelePiece;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** The Upper Yard's landmarks: altars and the great altar's lake, the god's shrine, the serpent lair, ruins and steles. */
class UpperYardStructuresTest {

    /**
     * The first piece of that class in the start. A missing one fails the test with the start's
     * full piece list rather than returning null.
     */
    private static StructurePiece piece(StructureStart start, Class<?> kind) {
        return start.m_73602_().stream().filter(kind::isInstance).findFirst()
                .orElseThrow(() -> new AssertionError("no " + kind.getSimpleName() + " in " + start.m_73602_()));
    }

    /** How many blocks of this kind lie in the box, in the chunk of the column (x, z), generated for it. */
    private static long laid(ServerLevel sky, BoundingBox box, int x, int z, Block block) {
        // Only the chunk generated for (x, z) is counted, so blocks of the box in other chunks are
        // missed. Callers pass a column whose chunk the box reaches.
        ChunkPos chunk = Sky.generate(sky, x, z);
        return sky.blocksIn(chunk.f_45578_, chunk.f_45579_).stream()
                .filter(pos -> box.m_71051_(pos) && sky.m_8055_(pos).m_60713_(block)).count();
    }

    @Test
    void theGreatAltarFillsItsLake() {
        ServerLevel sky = Sky.level();
        long seed = sky.m_7328_();
        AkumaCells.Cell cell = Sky.island(seed, c -> UpperYardLandmarks.greatAltar(seed, c) != null);
        // Asked again for the cell the search found, so this relies on greatAltar giving the same
        // result for the same seed and cell.
        UpperYardLandmarks.GreatAltar altar = UpperYardLandmarks.greatAltar(seed, cell);

        StructureStart start = Sky.start(sky, SkyStructureData.GREAT_ALTAR, altar.x(), altar.z());
        assertNotNull(start, "no great altar start at " + altar);
        // The lake is filled with sea cloud high on the island, far above the cloud sea.
        BoundingBox lake = piece(start, AltarLakePiece.class).m_73547_();
        assertTrue(laid(sky, lake, altar.x(), altar.z(), SkyBlocks.SEA_CLOUD.get()) > 0, "no lake round " + altar);
        // Its sharks are posted round it as the chunks of their posts generate.
        List<BlockPos> posts = AltarLakePiece.sharkPosts(lake.m_162399_() - 44, lake.m_162401_() - 44, 0);
        posts.forEach(post -> Sky.generate(sky, post.m_123341_(), post.m_123343_()));
        // One shark per post, exactly: a missing or a doubled shark both fail.
        assertEquals(posts.size(), sky.m_45976_(SkySharkEntity.class, new AABB(lake.m_162395_(), lake.m_162396_(),
                lake.m_162398_(), lake.m_162399_(), lake.m_162400_() + 16, lake.m_162401_())).size(), "sharks round " + altar);
    }

    @Test
    void anAltarLaysItsTrailTowardTheNextStop() {
        ServerLevel sky = Sky.level();
        long seed = sky.m_7328_();
        AkumaCells.Cell cell = Sky.island(seed, c -> UpperYardLandmarks.altars(seed, c).stream().anyMatch(UpperYardLandmarks.Altar::leads));
        // get() relies on altars giving the same list again for this seed and cell, which the
        // search above found to hold a leading altar.
        UpperYardLandmarks.Altar altar = UpperYardLandmarks.altars(seed, cell).stream().filter(UpperYardLandmarks.Altar::leads).findFirst().get();

        StructureStart start = Sky.start(sky, SkyStructureData.ALTAR, altar.x(), altar.z());
        assertNotNull(start, "no altar start at " + altar);
        // Kept only for its check: piece fails the test when the start has no trail piece.
        piece(start, AltarTrailPiece.class);
        // The trail's first gilded slab, on the line to the next stop; nothing else in the Upper Yard lays them.
        int[] first = AltarTrailPiece.columns(altar.x(), altar.z(), altar.nextX(), altar.nextZ()).get(0);
        // The gilded bricks are counted in the whole chunk of that first column, not just on the
        // line.
        assertTrue(Sky.count(sky, Sky.generate(sky, first[0], first[1]), SkyVillageBlocks.GILDED_STONE_BRICKS.get()) > 0,
                "no trail stones from " + altar);
    }

    @Test
    void theGodsShrineClimbsItsStair() {
        ServerLevel sky = Sky.level();
        long seed = sky.m_7328_();
        AkumaCells.Cell cell = Sky.island(seed, c -> UpperYardLandmarks.godShrine(seed, c) != null);
        UpperYardLandmarks.GodShrine shrine = UpperYardLandmarks.godShrine(seed, cell);

        StructureStart start = Sky.start(sky, SkyStructureData.GODS_SHRINE, shrine.x(), shrine.z());
        assertNotNull(start, "no shrine start at " + shrine);
        BoundingBox box = piece(start, GodShrineStairPiece.class).m_73547_();
        // The stair's cut cloud steps, in the chunk of the stair's foot corner.
        assertTrue(laid(sky, box, box.m_162395_(), box.m_162398_(), SkyVillageBlocks.CUT_CLOUD.get()) > 0, "no stair steps to " + shrine);
    }

    @Test
    void ruinsStelesAndTheSerpentLairStartAtTheirSites() {
        ServerLevel sky = Sky.level();
        long seed = sky.m_7328_();
        // All three are templates (none is shipped): their starts and pieces are checked, and the
        // serpent posted in its lair, whose blank test template has the lair's size.
        AkumaCells.Cell cell = Sky.island(seed, c -> !UpperYardLandmarks.ruins(seed, c).isEmpty() && !UpperYardLandmarks.steles(seed, c).isEmpty());
        UpperYardLandmarks.Ruin ruin = UpperYardLandmarks.ruins(seed, cell).get(0);
        UpperYardLandmarks.Stele stele = UpperYardLandmarks.steles(seed, cell).get(0);

        StructureStart ruinStart = Sky.start(sky, SkyStructureData.RUIN, ruin.x(), ruin.z());
        StructureStart steleStart = Sky.start(sky, SkyStructureData.STELE, stele.x(), stele.z());
        assertNotNull(ruinStart, "no ruin start at " + ruin);
        assertNotNull(steleStart, "no stele start at " + stele);
        piece(ruinStart, RuinPiece.class);
        piece(steleStart, StelePiece.class);
        // The lair is searched for separately, so it may stand on another island than the ruin and
        // the stele.
        AkumaCells.Cell lairCell = Sky.island(seed, c -> UpperYardLandmarks.serpentLair(seed, c) != null);
        UpperYardLandmarks.SerpentLair lair = UpperYardLandmarks.serpentLair(seed, lairCell);
        StructureStart lairStart = Sky.start(sky, SkyStructureData.SERPENT_LAIR, lair.x(), lair.z());
        assertNotNull(lairStart, "no serpent lair start at " + lair);
        BlockPos post = ((SerpentLairPiece) piece(lairStart, SerpentLairPiece.class)).post();
        Sky.generate(sky, post.m_123341_(), post.m_123343_());
        // Exactly one serpent near the post: none or a second both fail.
        assertEquals(1, sky.m_45976_(GreatSerpentEntity.class, new AABB(post).m_82400_(2.0)).size(), "no serpent on its post at " + post);
    }
}
