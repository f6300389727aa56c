// Stand-in for Minecraft's StructureTemplatePool: weighted pool elements and the pool to fall back on.
package net.minecraft.world.level.levelgen.structure.pools;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.core.Holder;

public class StructureTemplatePool {
    private final Holder<StructureTemplatePool> fallback;
    /** Each element as often as its weight. */
    private final List<StructurePoolElement> templates = new ArrayList<>();

    public StructureTemplatePool(Holder<StructureTemplatePool> fallback,
                                 List<Pair<Function<Projection, ? extends StructurePoolElement>, Integer>> elements,
                                 Projection projection) {
        this.fallback = fallback;
        for (Pair<Function<Projection, ? extends StructurePoolElement>, Integer> element : elements) {
            StructurePoolElement made = element.getFirst().apply(projection);
            for (int i = 0; i < element.getSecond(); i++) {
                templates.add(made);
            }
        }
    }

    /** getFallback */
    public Holder<StructureTemplatePool> m_254935_() {
        return fallback;
    }

    /** size: the elements counted by weight */
    public int m_210590_() {
        return templates.size();
    }

    /** How a pool's pieces meet the ground. */
    public enum Projection {
        TERRAIN_MATCHING,
        RIGID
    }
}
