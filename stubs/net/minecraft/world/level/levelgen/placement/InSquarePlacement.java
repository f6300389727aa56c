// Stand-in for Minecraft's InSquarePlacement: moves a position anywhere in its chunk column square.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.Codec;

import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;

public class InSquarePlacement extends PlacementModifier {
    private static final InSquarePlacement INSTANCE = new InSquarePlacement();

    private InSquarePlacement() {
    }

    /** spread */
    public static InSquarePlacement m_191715_() {
        return INSTANCE;
    }

    @Override
    public Stream<BlockPos> m_213676_(PlacementContext context, RandomSource random, BlockPos pos) {
        return Stream.of(pos.m_7918_(random.m_188503_(16), 0, random.m_188503_(16)));
    }

    /** The type's codec gives back this very modifier. */
    @Override
    public PlacementModifierType<?> m_183327_() {
        // Minecraft gives the one registered type of each kind; this type is made here and
        // registered nowhere.
        return () -> Codec.unit(() -> this);
    }
}
