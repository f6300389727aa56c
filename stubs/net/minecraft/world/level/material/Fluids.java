// Stand-in for Minecraft's Fluids: the game's fluids the mod uses.
package net.minecraft.world.level.material;

public class Fluids {
    /** EMPTY */
    public static final Fluid f_76191_ = new EmptyFluid();
    /** FLOWING_WATER */
    public static final FlowingFluid f_76192_ = new WaterFluid.Flowing();
    /** WATER */
    public static final FlowingFluid f_76193_ = new WaterFluid.Source();
}
