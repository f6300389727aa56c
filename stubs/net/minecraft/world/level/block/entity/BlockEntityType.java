// Stand-in for Minecraft's BlockEntityType: makes a kind of block entity, valid on some blocks.
package net.minecraft.world.level.block.entity;

import com.mojang.datafixers.types.Type;
import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityType<T extends BlockEntity> {
    /** CHEST */
    public static final BlockEntityType<ChestBlockEntity> f_58918_ = new BlockEntityType<>(ChestBlockEntity::new, Set.of());
    /** BRUSHABLE_BLOCK */
    public static final BlockEntityType<BrushableBlockEntity> f_276581_ = new BlockEntityType<>(BrushableBlockEntity::new, Set.of());

    private final BlockEntitySupplier<? extends T> factory;
    private final Set<Block> validBlocks;

    public BlockEntityType(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) {
        this.factory = factory;
        this.validBlocks = validBlocks;
    }

    /** isValid: made for the state's block (a type made for no block takes any) */
    public boolean m_155262_(BlockState state) {
        // An empty set accepts every block here; Minecraft accepts only the listed blocks, so an
        // empty set accepts none.
        return validBlocks.isEmpty() || validBlocks.contains(state.m_60734_());
    }

    /** Makes a block entity. */
    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        /** create */
        T m_155267_(BlockPos pos, BlockState state);
    }

    public static final class Builder<T extends BlockEntity> {
        private final BlockEntitySupplier<? extends T> factory;
        private final Set<Block> validBlocks;

        private Builder(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) {
            this.factory = factory;
            this.validBlocks = validBlocks;
        }

        /** of */
        public static <T extends BlockEntity> Builder<T> m_155273_(BlockEntitySupplier<? extends T> factory, Block... validBlocks) {
            return new Builder<>(factory, Set.of(validBlocks));
        }

        /** build */
        public BlockEntityType<T> m_58966_(@Nullable Type<?> dataType) {
            // The data type is dropped here; Minecraft keeps it on the type.
            return new BlockEntityType<>(factory, validBlocks);
        }
    }
}
