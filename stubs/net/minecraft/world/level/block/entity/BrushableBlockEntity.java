// Stand-in for Minecraft's BrushableBlockEntity: the loot table (and its seed) a suspicious block gives when brushed.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Only the loot table and its seed are read and written here; Minecraft also keeps the buried item
 * under "item".
 */
public class BrushableBlockEntity extends BlockEntity {
    @Nullable
    private ResourceLocation lootTable;
    private long lootTableSeed;

    public BrushableBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.f_276581_, pos, state);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        if (tag.m_128425_("LootTable", 8)) {
            this.lootTable = new ResourceLocation(tag.m_128461_("LootTable"));
            this.lootTableSeed = tag.m_128454_("LootTableSeed");
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (this.lootTable != null) {
            tag.m_128359_("LootTable", this.lootTable.toString());
            if (this.lootTableSeed != 0L) tag.m_128356_("LootTableSeed", this.lootTableSeed);
        }
    }
}
