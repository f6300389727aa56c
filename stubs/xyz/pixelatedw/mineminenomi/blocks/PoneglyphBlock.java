// Stand-in for mineminenomi's PoneglyphBlock: a stone that carves a challenge drawn at random.
package xyz.pixelatedw.mineminenomi.blocks;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import xyz.pixelatedw.mineminenomi.api.WyRegistry;
import xyz.pixelatedw.mineminenomi.api.challenges.ChallengeCore;
import xyz.pixelatedw.mineminenomi.blocks.blockentity.PoneglyphBlockEntity;

public class PoneglyphBlock extends Block implements EntityBlock {
    public PoneglyphBlock(Properties properties) {
        super(properties);
    }

    /** newBlockEntity */
    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new PoneglyphBlockEntity(pos, state);
    }

    /** A stone with no challenge carved yet gets one drawn from every registered challenge. */
    public void initPoneglyph(Level level, BlockPos pos) {
        if (!(level.m_7702_(pos) instanceof PoneglyphBlockEntity stone) || stone.getChallenge() != null) {
            return;
        }
        List<ChallengeCore<?>> challenges = new ArrayList<>(WyRegistry.CHALLENGES.get().getValues());
        if (!challenges.isEmpty()) {
            stone.setChallenge(challenges.get(level.f_46441_.m_188503_(challenges.size())));
        }
    }
}
