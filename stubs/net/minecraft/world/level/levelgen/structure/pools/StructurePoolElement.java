// Stand-in for Minecraft's StructurePoolElement: one entry of a template pool.
package net.minecraft.world.level.levelgen.structure.pools;

import java.util.function.Function;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorList;

import org.jetbrains.annotations.Nullable;

public abstract class StructurePoolElement {
    @Nullable
    private final StructureTemplatePool.Projection projection;

    protected StructurePoolElement(@Nullable StructureTemplatePool.Projection projection) {
        this.projection = projection;
    }

    /** legacy: a template placed as it is. */
    public static Function<StructureTemplatePool.Projection, LegacySinglePoolElement> m_210526_(String id) {
        // Where the game passes an empty processor list, this stub passes null, so the element
        // holds no processors.
        return projection -> new LegacySinglePoolElement(new ResourceLocation(id), null, projection);
    }

    /** legacy, with processors. */
    public static Function<StructureTemplatePool.Projection, LegacySinglePoolElement> m_210531_(
            String id, Holder<StructureProcessorList> processors) {
        return projection -> new LegacySinglePoolElement(new ResourceLocation(id), processors, projection);
    }

    /** empty: the element that places nothing. */
    public static Function<StructureTemplatePool.Projection, EmptyPoolElement> m_210541_() {
        return projection -> EmptyPoolElement.f_210175_;
    }
}
