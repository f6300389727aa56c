// Stand-in for Minecraft's CreativeModeTab: a tab's title, icon and the items its generator lists.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;
    private final List<ItemStack> displayItems = new ArrayList<>();

    CreativeModeTab(Component displayName, Supplier<ItemStack> icon, DisplayItemsGenerator generator) {
        this.displayName = displayName;
        this.iconGenerator = icon;
        this.displayItemsGenerator = generator;
    }

    /** Forge: builder */
    public static Builder builder() {
        return new Builder();
    }

    /** buildContents: runs the generator, plus what the extra filler (the Forge event) adds */
    public void m_269997_(ItemDisplayParameters parameters) {
        displayItems.clear();
        // This output keeps every stack, unlike Minecraft, whose builder skips items not enabled
        // by the tab's feature flags and throws when the same stack is added twice.
        Output output = stack -> displayItems.add(stack);
        displayItemsGenerator.m_257865_(parameters, output);
        CreativeModeTabs.extraContents(this, output);
    }

    /** getDisplayItems */
    public Collection<ItemStack> m_260957_() {
        return displayItems;
    }

    /** The settings a tab is built with. */
    public record ItemDisplayParameters(FeatureFlagSet f_268709_, boolean f_268429_, HolderLookup.Provider f_268485_) {
    }

    /** Lists a tab's items. */
    @FunctionalInterface
    public interface DisplayItemsGenerator {
        /** accept */
        void m_257865_(ItemDisplayParameters parameters, Output output);
    }

    /** Where a tab's items are put. */
    @FunctionalInterface
    public interface Output {
        /** accept(stack) */
        void m_246342_(ItemStack stack);

        /** accept(item) */
        default void m_246326_(ItemLike item) {
            m_246342_(new ItemStack(item));
        }
    }

    public static class Builder {
        private Component displayName = Component.m_237119_();
        private Supplier<ItemStack> iconGenerator = () -> ItemStack.f_41583_;
        private DisplayItemsGenerator displayItemsGenerator = (parameters, output) -> { };

        /** title */
        public Builder m_257941_(Component title) {
            this.displayName = title;
            return this;
        }

        /** icon */
        public Builder m_257737_(Supplier<ItemStack> icon) {
            this.iconGenerator = icon;
            return this;
        }

        /** displayItems */
        public Builder m_257501_(DisplayItemsGenerator generator) {
            this.displayItemsGenerator = generator;
            return this;
        }

        /** build */
        public CreativeModeTab m_257652_() {
            return new CreativeModeTab(displayName, iconGenerator, displayItemsGenerator);
        }
    }
}
