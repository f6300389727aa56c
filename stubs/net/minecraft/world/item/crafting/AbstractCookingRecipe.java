// Stand-in for Minecraft's AbstractCookingRecipe: one ingredient in, one stack out.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class AbstractCookingRecipe implements Recipe<Container> {
    protected final RecipeType<?> f_43728_;
    protected final ResourceLocation f_43729_;
    protected final String f_43731_;
    protected final Ingredient f_43732_;
    protected final ItemStack f_43733_;
    protected final float f_43734_;
    protected final int f_43735_;

    /**
     * Minecraft's constructor also takes a cooking book category. The experience, cooking time and
     * group, which Minecraft exposes through getters, have none here.
     */
    public AbstractCookingRecipe(RecipeType<?> type, ResourceLocation id, String group, Ingredient ingredient, ItemStack result,
            float experience, int cookingTime) {
        this.f_43728_ = type;
        this.f_43729_ = id;
        this.f_43731_ = group;
        this.f_43732_ = ingredient;
        this.f_43733_ = result;
        this.f_43734_ = experience;
        this.f_43735_ = cookingTime;
    }

    @Override
    public boolean m_5818_(Container container, Level level) {
        return this.f_43732_.test(container.m_8020_(0));
    }

    @Override
    public ItemStack m_5874_(Container container, RegistryAccess registries) {
        return this.f_43733_.m_41777_();
    }

    @Override
    public boolean m_8004_(int width, int height) {
        return true;
    }

    @Override
    public NonNullList<Ingredient> m_7527_() {
        NonNullList<Ingredient> list = NonNullList.m_122779_();
        list.add(this.f_43732_);
        return list;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registries) {
        return this.f_43733_;
    }

    @Override
    public ResourceLocation m_6423_() {
        return this.f_43729_;
    }

    @Override
    public RecipeType<?> m_6671_() {
        return this.f_43728_;
    }
}
