// Stand-in for mineminenomi's DialBlock: a dial shell, placed as a block.
package xyz.pixelatedw.mineminenomi.blocks;

import net.minecraft.world.level.block.Block;

public class DialBlock extends Block {
    public DialBlock(Properties properties) {
        super(properties);
    }
}
