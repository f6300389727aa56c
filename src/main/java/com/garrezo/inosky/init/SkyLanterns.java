/*
 * Queues the conch block through SkyRegistry and a crafting recipe serializer for dyeing conch
 * lanterns on a register owned here, and reads a lantern tint back from an item stack's saved
 * block-state tag.
 */
package com.garrezo.inosky.init;

import com.garrezo.inosky.blocks.ConchBlock;
import com.garrezo.inosky.blocks.ConchLanternBlock;
import com.garrezo.inosky.items.ConchLanternDyeRecipe;
import com.garrezo.inosky.util.SkyRegistry;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class SkyLanterns {
    public static final RegistryObject<Block> CONCH = SkyRegistry.registerBlock("Conch",
            () -> new ConchBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283919_)
                    .m_60978_(0.3F)
                    .m_60918_(SoundType.f_154660_)
                    .m_60955_()));
    /**
     * Unlike CONCH, which goes through SkyRegistry, this register is created here; its entries
     * reach the game only once it is attached to the mod event bus.
     */
    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            DeferredRegister.create(Registries.f_256764_, "inosky");

    /**
     * The serializer builds recipes through ConchLanternDyeRecipe::new, so matching and result
     * logic belong to that class rather than to recipe data.
     */
    public static final RegistryObject<RecipeSerializer<ConchLanternDyeRecipe>> DYE_RECIPE =
            RECIPE_SERIALIZERS.register("conch_lantern_dye",
                    () -> new SimpleCraftingRecipeSerializer<>(ConchLanternDyeRecipe::new));
    
    private SkyLanterns() {}

    /**
     * Empty: calling it loads the class so the static entries above are queued before the
     * registers fire.
     */
    public static void init() {}

    public static ConchLanternBlock.Tint tintOf(ItemStack stack) {
        // The tag is absent on stacks that carry no saved block state, so nbt may be null here.
        CompoundTag nbt = stack.m_41737_("BlockStateTag");
        // The tint is stored under the TINT property's own name; a missing tag feeds an empty key
        // into the same lookup below.
        String key = nbt == null ? "" : nbt.m_128461_(ConchLanternBlock.TINT.m_61708_());
        // Any key the property cannot turn into a Tint falls back to NATURAL, so callers always
        // get a Tint and never null.
        return ConchLanternBlock.TINT.m_6215_(key).orElse(ConchLanternBlock.Tint.NATURAL);
    }
}
