// Stand-in for Minecraft's Fluid: a kind of fluid, its states and the answers its subclasses give.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.fluids.FluidType;

public abstract class Fluid {
    /** stateDefinition */
    protected final StateDefinition<Fluid, FluidState> f_76108_;
    private FluidState defaultFluidState;
    private final Holder<Fluid> holder = Holder.m_205709_(this);

    protected Fluid() {
        StateDefinition.Builder<Fluid, FluidState> builder = new StateDefinition.Builder<>(this);
        this.m_7180_(builder);
        this.f_76108_ = builder.m_61101_(Fluid::m_76145_, FluidState::new);
        this.m_76142_(this.f_76108_.m_61090_());
    }

    /** createFluidStateDefinition */
    protected void m_7180_(StateDefinition.Builder<Fluid, FluidState> builder) {
    }

    /** registerDefaultState */
    protected final void m_76142_(FluidState state) {
        this.defaultFluidState = state;
    }

    /** defaultFluidState */
    public final FluidState m_76145_() {
        return this.defaultFluidState;
    }

    /** getBucket */
    public abstract Item m_6859_();

    /** tick */
    protected void m_6292_(Level level, BlockPos pos, FluidState state) {
    }

    /** canBeReplacedWith */
    protected abstract boolean m_5486_(FluidState state, BlockGetter level, BlockPos pos, Fluid fluid, Direction direction);

    /** getFlow */
    protected abstract Vec3 m_7000_(BlockGetter level, BlockPos pos, FluidState state);

    /** getTickDelay */
    public abstract int m_6718_(LevelReader level);

    /** isEmpty */
    protected boolean m_6759_() {
        return false;
    }

    /** getExplosionResistance */
    protected abstract float m_6752_();

    /** getHeight */
    public abstract float m_6098_(FluidState state, BlockGetter level, BlockPos pos);

    /** getOwnHeight */
    public abstract float m_7427_(FluidState state);

    /** createLegacyBlock */
    protected abstract BlockState m_5804_(FluidState state);

    /** isSource */
    public abstract boolean m_7444_(FluidState state);

    /** getAmount */
    public abstract int m_7430_(FluidState state);

    /** getShape */
    public abstract VoxelShape m_7999_(FluidState state, BlockGetter level, BlockPos pos);

    /** isSame */
    public boolean m_6212_(Fluid fluid) {
        return fluid == this;
    }

    /**
     * is(tag): the game's water tag holds still and flowing water; other tags are asked of the
     * holder.
     */
    public boolean m_205067_(TagKey<Fluid> tag) {
        String id = tag.f_203868_().toString();
        // Minecraft answers every tag through the fluid's registry holder. This stub answers the
        // water tag itself, by identity with the two water fluids.
        if (id.equals("minecraft:water")) return this == Fluids.f_76193_ || this == Fluids.f_76192_;
        return this.holder.m_203656_(tag);
    }

    /** Forge: the fluid's type. */
    public FluidType getFluidType() {
        // Every fluid gives the empty type in this stub, water included. Under Forge, water gives
        // its own water type.
        return FluidType.EMPTY_TYPE;
    }

    @Override
    public String toString() {
        net.minecraft.resources.ResourceLocation id = net.minecraftforge.registries.ForgeRegistries.FLUIDS.getKey(this);
        return "Fluid{" + (id == null ? getClass().getSimpleName() : id) + "}";
    }
}
