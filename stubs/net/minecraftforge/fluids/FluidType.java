// Stand-in for Forge's FluidType: a fluid's behaviour towards entities, kept from its Properties.
package net.minecraftforge.fluids;

import java.util.function.Consumer;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;

public class FluidType {
    /** The type of no fluid. */
    public static final FluidType EMPTY_TYPE = new FluidType(Properties.create().canDrown(false).supportsBoating(false).pathType(null));

    /**
     * Unlike Forge's FluidType, which reads these values back through methods such as
     * getLightLevel, this stub stores them and offers no method that returns them.
     */
    private final boolean canDrown;
    private final boolean supportsBoating;
    private final double fallDistanceModifier;
    private final BlockPathTypes pathType;
    private final int lightLevel;

    public FluidType(Properties properties) {
        this.canDrown = properties.canDrown;
        this.supportsBoating = properties.supportsBoating;
        this.fallDistanceModifier = properties.fallDistanceModifier;
        this.pathType = properties.pathType;
        this.lightLevel = properties.lightLevel;
    }

    /** The client-side extensions (textures, fog) of the fluid type. */
    public void initializeClient(Consumer<IClientFluidTypeExtensions> consumer) {
    }

    public static final class Properties {
        private boolean canDrown = true;
        private boolean supportsBoating;
        private double fallDistanceModifier = 0.5D;
        private BlockPathTypes pathType = BlockPathTypes.WATER;
        private int lightLevel;

        private Properties() {
        }

        public static Properties create() {
            return new Properties();
        }

        public Properties canDrown(boolean canDrown) {
            this.canDrown = canDrown;
            return this;
        }

        public Properties supportsBoating(boolean supportsBoating) {
            this.supportsBoating = supportsBoating;
            return this;
        }

        public Properties fallDistanceModifier(float modifier) {
            this.fallDistanceModifier = modifier;
            return this;
        }

        public Properties pathType(BlockPathTypes pathType) {
            this.pathType = pathType;
            return this;
        }

        public Properties lightLevel(int lightLevel) {
            this.lightLevel = lightLevel;
            return this;
        }
    }
}
