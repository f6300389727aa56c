package com.garrezo.inosky.blocks;

import java.util.Locale;

import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * A conch shell lit by a Lamp Dial. It hangs or stands like a lantern, its mouth faces whoever set
 * it down, and its shell can be dyed: the {@link #TINT} travels with the item in its
 * {@code BlockStateTag} and is kept when the lantern is broken. Every tint lights at 12.
 */
public class ConchLanternBlock extends LanternBlock {
    /**
     * The shell's colour. Its name is the key the item's {@code BlockStateTag} and the drop's copy
     * of the state use.
     */
    public static final EnumProperty<Tint> TINT = EnumProperty.m_61587_("tint", Tint.class);

    /** The way the shell's mouth faces; only the four horizontal ways. */
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    public ConchLanternBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // A new lantern stands, dry, undyed and facing north.
        this.m_49959_(this.m_49966_().m_61124_(TINT, Tint.NATURAL).m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // The parent's properties are added first. Without them the lantern's own hanging and
        // water logic has no property to read.
        super.m_7926_(builder);
        builder.m_61104_(TINT, FACING);
    }

    /**
     * Hangs when set under a block, as a lantern does, and turns its mouth back towards the one who
     * sets it down; the tint is left to the item's {@code BlockStateTag}.
     */
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        BlockState state = super.m_5573_(context);
        // The parent returns null when the lantern has nothing to stand or hang on. That refusal
        // is passed on unchanged.
        if (state == null) return null;
        // Hanging is set anew here: true only when the context's direction is DOWN, whatever the
        // parent chose.
        return state.m_61124_(f_153459_, context.m_43719_() == Direction.DOWN)
                .m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    /** The shell's colours: its own, and one for each dye. */
    public enum Tint implements StringRepresentable {
        NATURAL(null),
        WHITE(DyeColor.WHITE),
        ORANGE(DyeColor.ORANGE),
        MAGENTA(DyeColor.MAGENTA),
        LIGHT_BLUE(DyeColor.LIGHT_BLUE),
        YELLOW(DyeColor.YELLOW),
        LIME(DyeColor.LIME),
        PINK(DyeColor.PINK),
        GRAY(DyeColor.GRAY),
        LIGHT_GRAY(DyeColor.LIGHT_GRAY),
        CYAN(DyeColor.CYAN),
        PURPLE(DyeColor.PURPLE),
        BLUE(DyeColor.BLUE),
        BROWN(DyeColor.BROWN),
        GREEN(DyeColor.GREEN),
        RED(DyeColor.RED),
        BLACK(DyeColor.BLACK);

        /** The shell's own pearly white, as the texture is painted. */
        private static final int NATURAL_RGB = 0xF4E9DC;

        private final DyeColor dye;

        Tint(DyeColor dye) {
            this.dye = dye;
        }

        /** The tint a dye gives. */
        public static Tint of(DyeColor dye) {
            // This relies on every dye having a Tint of the same name. A dye without one throws
            // IllegalArgumentException, and a null dye throws NullPointerException.
            return valueOf(dye.name());
        }

        /** The colour the shell is drawn in, as 0xRRGGBB. */
        public int rgb() {
            // Only NATURAL has no dye, so it needs a colour of its own.
            if (this.dye == null) return NATURAL_RGB;
            float[] parts = this.dye.m_41068_();
            // Each part is scaled and truncated. Parts 1.0, 0.5, 0.0 give 255, 127, 0, which is
            // 0xFF7F00.
            return ((int) (parts[0] * 255.0F) << 16) | ((int) (parts[1] * 255.0F) << 8) | (int) (parts[2] * 255.0F);
        }

        @Override
        public String m_7912_() {
            // The lower-case name, e.g. "light_blue", is the value saved in states and item tags.
            // Renaming a constant orphans saved shells.
            return this.name().toLowerCase(Locale.ROOT);
        }
    }
}
