package com.garrezo.inosky.structures;

import com.garrezo.inosky.init.SkyStructures;
import com.garrezo.inosky.worldgen.UpperYardLandmarks;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/**
 * The great altar: its lake ({@link AltarLakePiece}), the altar itself ({@link GreatAltarPiece})
 * and, where it leads on, a trail toward the next altar ({@link AltarTrailPiece}).
 */
public class GreatAltarStructure extends Structure {

    public static final Codec<GreatAltarStructure> CODEC = m_226607_(GreatAltarStructure::new);

    public GreatAltarStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    protected Optional<GenerationStub> m_214086_(GenerationContext context) {
        UpperYardLandmarks.GreatAltar altar = UpperYardLandmarks.greatAltarIn(context.f_226627_(),
                context.f_226628_().f_45578_, context.f_226628_().f_45579_);
        if (altar == null) return Optional.empty();

        // bank is the seventh lowest of 25 samples; the lake surface sits two below it.
        int bank = bankLevel(context, altar);
        int surface = bank - 2;
        BlockPos centre = new BlockPos(altar.x(), bank, altar.z());

        return Optional.of(new GenerationStub(centre, builder -> {
            builder.m_142679_(new AltarLakePiece(altar.x(), altar.z(), surface));
            builder.m_142679_(new GreatAltarPiece(context.f_226625_(), centre, surface, altar.rotation()));
            if (altar.leads()) {
                Trail trail = trail(altar);
                // The trail is built at bank height, with the great altar's reach.
                builder.m_142679_(new AltarTrailPiece(trail.slabs(), trail.posts(), bank,
                        AltarTrailPiece.GREAT_REACH));
            }
        }));
    }

    /** The trail's slab and post columns, as {x, z} pairs. */
    public record Trail(List<int[]> slabs, List<int[]> posts) {
    }

    /**
     * The trail out of the lake toward the next altar: it starts two blocks past the shore on the
     * altar's opening side, flanked by two posts, with a slab there and then every two blocks toward
     * the next altar, outside the lake and off the posts.
     */
    public static Trail trail(UpperYardLandmarks.GreatAltar altar) {
        int[] back = UpperYardLandmarks.opening(altar.rotation());
        // out is the shore's distance on the opening side, rounded up, plus two blocks.
        int out = (int) Math.ceil(AltarLakePiece.shore(altar.x(), altar.z(),
                Math.atan2(back[1], back[0]))) + 2;
        int startX = altar.x() + back[0] * out;
        int startZ = altar.z() + back[1] * out;
        // The two posts stand two blocks to either side of the trail's start.
        List<int[]> posts = List.of(
                new int[]{startX - back[1] * 2, startZ + back[0] * 2},
                new int[]{startX + back[1] * 2, startZ - back[0] * 2});
        List<int[]> slabs = new ArrayList<>();
        slabs.add(new int[]{startX, startZ});
        // A slab every two blocks toward the next altar, skipping columns in the lake or under a post.
        double length = Math.hypot(altar.nextX() - startX, altar.nextZ() - startZ);
        // At most four more slabs, at 2, 4, 6 and 8 blocks, and none within four blocks of the
        // next altar.
        for (int step = 2; step <= 8 && step < length - 4; step += 2) {
            int x = startX + (int) Math.round((altar.nextX() - startX) / length * step);
            int z = startZ + (int) Math.round((altar.nextZ() - startZ) / length * step);
            if (AltarLakePiece.inLake(altar.x(), altar.z(), x, z)) continue;
            // A slab on a post column is skipped, so the list may hold fewer slabs than steps.
            if (posts.stream().noneMatch(post -> post[0] == x && post[1] == z)) slabs.add(new int[]{x, z});
        }
        return new Trail(slabs, posts);
    }

    // A low surface height, the seventh lowest of the centre and two rings (radius 28 and 14)
    // around the altar.
    private static int bankLevel(GenerationContext context, UpperYardLandmarks.GreatAltar altar) {
        // One centre sample plus 12 angles on each of two rings gives 25.
        int[] samples = new int[25];
        samples[0] = top(context, altar.x(), altar.z());
        for (int k = 0; k < 12; k++) {
            double a = 2 * Math.PI * k / 12;
            samples[1 + k] = top(context, altar.x() + (int) Math.round(Math.cos(a) * 28),
                    altar.z() + (int) Math.round(Math.sin(a) * 28));
            samples[13 + k] = top(context, altar.x() + (int) Math.round(Math.cos(a) * 28 / 2),
                    altar.z() + (int) Math.round(Math.sin(a) * 28 / 2));
        }
        Arrays.sort(samples);
        // Sorted ascending, index 6 is the seventh lowest, so up to six low spots such as holes
        // are passed over.
        return samples[6];
    }

    private static int top(GenerationContext context, int x, int z) {
        return context.f_226622_().m_223235_(x, z, Heightmap.Types.OCEAN_FLOOR_WG,
                context.f_226629_(), context.f_226624_());
    }

    @Override
    public StructureType<?> m_213658_() {
        return SkyStructures.GREAT_ALTAR.get();
    }
}
