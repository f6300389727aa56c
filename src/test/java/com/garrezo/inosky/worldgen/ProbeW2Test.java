package com.garrezo.inosky.worldgen;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.inosky.structures.*;
import java.util.*;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import org.junit.jupiter.api.Test;

class ProbeW2Test {
    static void probe(ServerLevel sky, String name, ResourceKey<Structure> key, Function<AkumaCells.Cell, BlockPos> site) {
        long t0 = System.currentTimeMillis();
        long seed = sky.m_7328_();
        try {
            AkumaCells.Cell cell = Sky.island(seed, c -> site.apply(c) != null);
            BlockPos at = site.apply(cell);
            Map<String, Integer> before = new TreeMap<>();
            ChunkPos chunk = Sky.generate(sky, at.m_123341_(), at.m_123343_());
            Structure s = sky.m_9598_().m_175515_(Registries.f_256944_).m_6246_(key);
            List<StructureStart> starts = sky.m_215010_().m_220477_(chunk, c -> c == s);
            Map<String, Integer> blocks = new TreeMap<>();
            for (BlockPos p : sky.blocksIn(chunk.f_45578_, chunk.f_45579_)) blocks.merge(sky.m_8055_(p).m_60734_().toString(), 1, Integer::sum);
            StringBuilder b = new StringBuilder();
            for (StructureStart st : starts) { b.append(" start box=").append(st.m_73601_()); st.m_73602_().forEach(p -> b.append(" ").append(p.getClass().getSimpleName()).append(p.m_73547_())); }
            System.out.println("PROBE " + name + " cell=" + cell + " site=" + at + " chunk=" + chunk + " starts=" + starts.size() + b + " blocks=" + blocks + " ms=" + (System.currentTimeMillis() - t0) + " entities=" + sky.entityList().size());
        } catch (Throwable e) {
            System.out.println("PROBE " + name + " FAILED " + e);
            e.printStackTrace(System.out);
        }
    }

    @Test
    void probe() {
        ServerLevel sky = Sky.level();
        long seed = sky.m_7328_();
        AkumaCells.Cell c = IslandCells.grid().cell(seed, -17, 7);
        var lair = UpperYardLandmarks.serpentLair(seed, c);
        var gen = sky.m_7726_().m_8481_();
        int low = 999;
        for (int dx = -15; dx <= 15; dx += 15) for (int dz = -15; dz <= 15; dz += 15) {
            int h = gen.m_223235_(lair.x() + dx, lair.z() + dz, net.minecraft.world.level.levelgen.Heightmap.Types.OCEAN_FLOOR_WG, sky, sky.m_7726_().m_214994_());
            low = Math.min(low, h);
            System.out.println("PROBE h " + dx + "," + dz + " = " + h);
        }
        System.out.println("PROBE biome at rim " + sky.m_204166_(new BlockPos(lair.x(), low, lair.z())));
        int n = 0;
        for (int ring = 0; ring < 30 && n < 6; ring++) for (int i = -ring; i <= ring; i++) for (int k = -ring; k <= ring; k++) {
            if (Math.max(Math.abs(i), Math.abs(k)) != ring) continue;
            AkumaCells.Cell d = IslandCells.grid().cell(seed, i, k);
            if (!MilkyRoads.isIsland(d)) continue;
            BlockPos g = IslandCells.geyserSpot(seed, d);
            if (n++ < 6) System.out.println("PROBE geyser " + d + " g=" + g + " in=" + IslandCells.cellWhoseGeyserIsIn(seed, g.m_123341_() >> 4, g.m_123343_() >> 4) + " filter=" + SkyOcean.FILTER.accepts(d.centerX(), d.centerZ()));
        }
    }
}
