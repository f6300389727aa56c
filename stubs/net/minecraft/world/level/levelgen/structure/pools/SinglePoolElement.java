// Stand-in for Minecraft's SinglePoolElement: a pool element that places one template.
package net.minecraft.world.level.levelgen.structure.pools;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorList;

import org.jetbrains.annotations.Nullable;

/**
 * Unlike the game's class, this stub cannot place, measure or load its template; it only holds the
 * name and processors.
 */
public class SinglePoolElement extends StructurePoolElement {
    /** template */
    protected final ResourceLocation f_210411_;
    /** processors, none if null */
    @Nullable
    protected final Holder<StructureProcessorList> f_210412_;

    protected SinglePoolElement(ResourceLocation template, @Nullable Holder<StructureProcessorList> processors,
                                StructureTemplatePool.Projection projection) {
        super(projection);
        this.f_210411_ = template;
        this.f_210412_ = processors;
    }

    @Override
    public String toString() {
        return "Single[Left[" + f_210411_ + "]]";
    }
}
