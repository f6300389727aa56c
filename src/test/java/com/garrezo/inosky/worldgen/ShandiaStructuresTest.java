package com.garrezo.inosky.worldgen;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.inosky.structures.CampPiece;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.structure.StructureStart;

import org.junit.jupiter.api.Test;

/**
 * The Shandia's camps and hidden village. Both are templates alone and none is shipped, so what is
 * checked is what the structures decide: a start at the planner's site with its camp piece.
 */
class ShandiaStructuresTest {

    @Test
    void aCampAndAHiddenVillageStartAtTheirSites() {
        ServerLevel sky = Sky.level();
        long seed = sky.m_7328_();
        // The camp and the village are looked up apart and may lie on different islands.
        AkumaCells.Cell campCell = Sky.island(seed, c -> !UpperYardLandmarks.camps(seed, c).isEmpty());
        UpperYardLandmarks.Camp camp = UpperYardLandmarks.camps(seed, campCell).get(0);
        AkumaCells.Cell villageCell = Sky.island(seed, c -> UpperYardLandmarks.hiddenVillage(seed, c) != null);
        UpperYardLandmarks.HiddenVillage village = UpperYardLandmarks.hiddenVillage(seed, villageCell);

        StructureStart campStart = Sky.start(sky, SkyStructureData.CAMP, camp.x(), camp.z());
        StructureStart villageStart = Sky.start(sky, SkyStructureData.HIDDEN_VILLAGE, village.x(), village.z());
        assertNotNull(campStart, "no camp start at " + camp);
        assertNotNull(villageStart, "no hidden village start at " + village);
        // The camp and the hidden village both start with a CampPiece.
        assertTrue(campStart.m_73602_().get(0) instanceof CampPiece && villageStart.m_73602_().get(0) instanceof CampPiece,
                "pieces " + campStart.m_73602_() + " " + villageStart.m_73602_());
    }
}
