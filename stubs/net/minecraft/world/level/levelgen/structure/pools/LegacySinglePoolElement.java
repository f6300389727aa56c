// Stand-in for Minecraft's LegacySinglePoolElement: a single element that also places its air.
package net.minecraft.world.level.levelgen.structure.pools;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorList;

import org.jetbrains.annotations.Nullable;

/**
 * The game's class changes its parent's placement settings; this stub's differs from its parent
 * only in toString.
 */
public class LegacySinglePoolElement extends SinglePoolElement {
    protected LegacySinglePoolElement(ResourceLocation template, @Nullable Holder<StructureProcessorList> processors,
                                      StructureTemplatePool.Projection projection) {
        super(template, processors, projection);
    }

    @Override
    public String toString() {
        return "LegacySingle[Left[" + f_210411_ + "]]";
    }
}
