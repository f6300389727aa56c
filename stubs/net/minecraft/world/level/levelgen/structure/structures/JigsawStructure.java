// Stand-in for Minecraft's JigsawStructure: keeps its settings; the stand-in assembles no jigsaw pieces.
package net.minecraft.world.level.levelgen.structure.structures;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.heightproviders.HeightProvider;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;

public final class JigsawStructure extends Structure {
    private final Holder<StructureTemplatePool> startPool;
    private final Optional<ResourceLocation> startJigsawName;
    private final int maxDepth;
    private final HeightProvider startHeight;
    private final boolean useExpansionHack;
    private final Optional<Heightmap.Types> projectStartToHeightmap;
    private final int maxDistanceFromCenter;

    public JigsawStructure(StructureSettings settings, Holder<StructureTemplatePool> startPool,
                           Optional<ResourceLocation> startJigsawName, int maxDepth, HeightProvider startHeight,
                           boolean useExpansionHack, Optional<Heightmap.Types> projectStartToHeightmap,
                           int maxDistanceFromCenter) {
        super(settings);
        this.startPool = startPool;
        this.startJigsawName = startJigsawName;
        this.maxDepth = maxDepth;
        this.startHeight = startHeight;
        this.useExpansionHack = useExpansionHack;
        this.projectStartToHeightmap = projectStartToHeightmap;
        this.maxDistanceFromCenter = maxDistanceFromCenter;
    }

    /** Jigsaw assembly is the game's engine, which the stand-in leaves out: no start anywhere. */
    @Override
    protected Optional<GenerationStub> m_214086_(GenerationContext context) {
        return Optional.empty();
    }

    /** The jigsaw type is the game's own registration, absent from the stand-in. */
    @Override
    public StructureType<?> m_213658_() {
        throw new UnsupportedOperationException("the stand-in registers no jigsaw structure type");
    }
}
