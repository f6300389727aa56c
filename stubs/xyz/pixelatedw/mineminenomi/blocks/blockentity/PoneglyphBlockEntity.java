// Stand-in for mineminenomi's PoneglyphBlockEntity: the challenge carved into a poneglyph, saved as "entryId".
package xyz.pixelatedw.mineminenomi.blocks.blockentity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import xyz.pixelatedw.mineminenomi.api.WyRegistry;
import xyz.pixelatedw.mineminenomi.api.challenges.ChallengeCore;
import xyz.pixelatedw.mineminenomi.init.ModBlocks;

public class PoneglyphBlockEntity extends BlockEntity {
    @Nullable
    private ChallengeCore<?> challenge;

    public PoneglyphBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.PONEGLYPH_BLOCK_ENTITY.get(), pos, state);
    }

    @Nullable
    public ChallengeCore<?> getChallenge() {
        return this.challenge;
    }

    public void setChallenge(@Nullable ChallengeCore<?> challenge) {
        this.challenge = challenge;
        this.m_6596_();
    }

    /** saveAdditional */
    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (this.challenge != null && this.challenge.getRegistryKey() != null) {
            tag.m_128359_("entryId", this.challenge.getRegistryKey().toString());
        }
    }

    /** load */
    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        this.challenge = tag.m_128441_("entryId")
                ? WyRegistry.CHALLENGES.get().getValue(new ResourceLocation(tag.m_128461_("entryId")))
                : null;
    }
}
