// Stand-in for Minecraft's LootContextParams: the keys of the values a loot roll may be given.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class LootContextParams {
    /** THIS_ENTITY: the dead mob, or the opener. */
    public static final LootContextParam<Entity> f_81455_ = create("this_entity");
    /** DAMAGE_SOURCE */
    public static final LootContextParam<DamageSource> f_81457_ = create("damage_source");
    /** KILLER_ENTITY */
    public static final LootContextParam<Entity> f_81458_ = create("killer_entity");
    /** ORIGIN */
    public static final LootContextParam<Vec3> f_81460_ = create("origin");
    /** BLOCK_STATE: the broken block. */
    public static final LootContextParam<BlockState> f_81461_ = create("block_state");
    /** BLOCK_ENTITY: the broken block's entity. */
    public static final LootContextParam<BlockEntity> f_81462_ = create("block_entity");
    /** TOOL: the stack that broke the block. */
    public static final LootContextParam<ItemStack> f_81463_ = create("tool");
    /** EXPLOSION_RADIUS: set when an explosion broke the block. */
    public static final LootContextParam<Float> f_81464_ = create("explosion_radius");

    private static <T> LootContextParam<T> create(String name) {
        return new LootContextParam<>(new ResourceLocation(name));
    }
}
