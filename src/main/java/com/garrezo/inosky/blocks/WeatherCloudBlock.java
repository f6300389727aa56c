package com.garrezo.inosky.blocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * A Weather Cloud: a cloud block that shows one of three kinds of weather. Using a matching item on
 * it switches the weather, and it then shows rain or snow falling beneath it, or a breeze puffing
 * off one of its sides. The effects are particles only.
 */
public class WeatherCloudBlock extends Block {
    /**
     * The lower-case names are what the weather property stores and matches against, so changing
     * one breaks any saved state or model that uses it.
     */
    public enum Weather implements StringRepresentable {
        DRIZZLE("drizzle"),
        SNOW("snow"),
        BREEZE("breeze");

        private final String name;

        Weather(String name) {
            this.name = name;
        }

        @Override
        public String m_7912_() {
            return this.name;
        }
    }

    /**
     * Drizzle is the default state, so a freshly placed cloud drizzles.
     */
    public static final EnumProperty<Weather> WEATHER = EnumProperty.m_61587_("weather", Weather.class);

    public WeatherCloudBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(WEATHER, Weather.DRIZZLE));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(new Property[]{WEATHER});
    }

    /** The weather an item summons, or {@code null} if it summons none. */
    @Nullable
    public static Weather weatherFor(ItemStack stack) {
        if (stack.m_150930_(Items.f_42452_)) return Weather.SNOW;
        if (stack.m_150930_(Items.f_42402_)) return Weather.BREEZE;
        if (stack.m_150930_(Items.f_42447_)) return Weather.DRIZZLE;

        return null;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        ItemStack stack = player.m_21120_(hand);
        Weather weather = weatherFor(stack);
        // Passing when the item matches the current weather lets the item's own use go ahead and
        // keeps it from being spent for nothing.
        if (weather == null || state.m_61143_(WEATHER) == weather) {
            return InteractionResult.PASS;
        }

        // Only the server changes the block and spends the item; the client just reports success
        // so the hand swings.
        if (!level.f_46443_) {
            // Flag 3 both updates neighbours and sends the change to clients, so the particle
            // effects switch right away.
            level.m_7731_(pos, state.m_61124_(WEATHER, weather), 3);
            // The drizzle item is not used up.
            if (!player.m_150110_().f_35937_ && !stack.m_150930_(Items.f_42447_)) {
                stack.m_41774_(1);
            }

            level.m_5594_(null, pos, SoundEvents.f_12642_, SoundSource.BLOCKS, 1.0F, 1.2F);
        }
        // On the client this returns success, and on the server it returns consume.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // This runs on the client for display only, so nothing here may change the world.
        switch (state.m_61143_(WEATHER)) {
            case DRIZZLE -> {
                // Drops only appear when the space under the cloud is open.
                if (level.m_8055_(pos.m_7495_()).m_60795_() && random.m_188503_(2) == 0) {
                    level.m_7106_(ParticleTypes.f_123804_, pos.m_123341_() + random.m_188500_(), pos.m_123342_() - 0.05, pos.m_123343_() + random.m_188500_(), 0.0, 0.0, 0.0);
                }
            }
            case SNOW -> {
                if (level.m_8055_(pos.m_7495_()).m_60795_() && random.m_188503_(2) == 0) {
                    // The snowflake gets a small random sideways drift of at most 0.01 in each
                    // direction and a steady downward speed of 0.06.
                    level.m_7106_(ParticleTypes.f_175821_, pos.m_123341_() + random.m_188500_(), pos.m_123342_() - 0.05, pos.m_123343_() + random.m_188500_(), (random.m_188500_() - 0.5) * 0.02, -0.06, (random.m_188500_() - 0.5) * 0.02);
                }
            }
            case BREEZE -> {
                // A puff of wind off one open side of the cloud, purely visual.
                if (random.m_188503_(3) == 0) {
                    // A side is chosen at random each time, so the puffs come from every side over
                    // time and a blocked side simply skips its turn.
                    Direction side = Direction.Plane.HORIZONTAL.m_235690_(random);
                    if (level.m_8055_(pos.m_121945_(side)).m_60795_()) {
                        // The puff starts 0.6 from the centre, just outside the face (0.5 + 0.6 =
                        // 1.1 along the chosen axis), and drifts outward at 0.04 with a slight
                        // lift.
                        level.m_7106_(ParticleTypes.f_123796_, pos.m_123341_() + 0.5 + side.m_122429_() * 0.6, pos.m_123342_() + random.m_188500_(), pos.m_123343_() + 0.5 + side.m_122431_() * 0.6, side.m_122429_() * 0.04, 0.005, side.m_122431_() * 0.04);
                    }
                }
            }
        }
    }
}
