// Stand-in for Minecraft's Item: a kind of item, its Properties and the Forge item hooks the mod uses.
package net.minecraft.world.item;

import java.util.List;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {
    private final int maxStackSize;
    private final int maxDamage;
    private final boolean isFireResistant;
    private final Rarity rarity;
    @Nullable
    private final Item craftingRemainingItem;
    @Nullable
    private final FoodProperties foodProperties;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.isFireResistant = properties.isFireResistant;
        this.rarity = properties.rarity;
        this.craftingRemainingItem = properties.craftingRemainingItem;
        this.foodProperties = properties.foodProperties;
    }

    /** getPlayerPOVHitResult: what the player looks at within reach */
    protected static BlockHitResult m_41435_(Level level, Player player, ClipContext.Fluid fluid) {
        float pitch = player.m_146909_();
        float yaw = player.m_146908_();
        Vec3 eye = player.m_146892_();
        float cosYaw = (float) Math.cos(-yaw * ((float) Math.PI / 180F) - (float) Math.PI);
        float sinYaw = (float) Math.sin(-yaw * ((float) Math.PI / 180F) - (float) Math.PI);
        float cosPitch = (float) -Math.cos(-pitch * ((float) Math.PI / 180F));
        float sinPitch = (float) Math.sin(-pitch * ((float) Math.PI / 180F));
        float dx = sinYaw * cosPitch;
        float dz = cosYaw * cosPitch;
        // Reach is fixed at five blocks here, whereas Forge uses the player's block reach
        // attribute.
        double reach = 5.0D;
        Vec3 to = eye.m_82520_(dx * reach, sinPitch * reach, dz * reach);
        return level.m_45547_(new ClipContext(eye, to, ClipContext.Block.OUTLINE, fluid, player));
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    /** builtInRegistryHolder: the item registry's holder, which carries the loaded tags */
    public Holder<Item> m_204114_() {
        return net.minecraft.core.registries.BuiltInRegistries.f_257033_.m_263177_(this);
    }

    /** use */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (this.m_41472_()) {
            if (player.m_36391_(this.foodProperties.m_38747_())) {
                player.m_6672_(hand);
                return InteractionResultHolder.m_19096_(stack);
            }
            return InteractionResultHolder.m_19100_(stack);
        }
        return InteractionResultHolder.m_19098_(stack);
    }

    /** useOn */
    public InteractionResult m_6225_(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** getUseDuration */
    public int m_8105_(ItemStack stack) {
        if (this.m_41472_()) {
            return this.foodProperties.m_38748_() ? 16 : 32;
        }
        return 0;
    }

    /** appendHoverText */
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    /** getName */
    public Component m_7626_(ItemStack stack) {
        return Component.m_237115_(this.m_5671_(stack));
    }

    /** getDescriptionId */
    public String m_5524_() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        // An unregistered item gives item.unregistered here, where Minecraft gives
        // item.unregistered_sadface; Minecraft also caches the id rather than building it on each
        // call.
        return id == null ? "item.unregistered" : "item." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }

    /** getDescriptionId(stack) */
    public String m_5671_(ItemStack stack) {
        return this.m_5524_();
    }

    /** canBeDepleted */
    public boolean m_41465_() {
        return this.maxDamage > 0;
    }

    /** getMaxStackSize */
    public int m_41459_() {
        return this.maxStackSize;
    }

    /** getMaxDamage */
    public int m_41462_() {
        return this.maxDamage;
    }

    /** isEdible */
    public boolean m_41472_() {
        return this.foodProperties != null;
    }

    @Override
    public String toString() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return id == null ? getClass().getSimpleName() : id.m_135815_();
    }

    // Forge's IForgeItem hooks.

    /** Forge: the client-side extensions (renderers) of the item. */
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
    }

    /** Forge: the burn time in a furnace, or -1 for the default. */
    public int getBurnTime(ItemStack stack, @Nullable RecipeType<?> recipeType) {
        return -1;
    }

    /** Forge: the max stack size of a stack. */
    public int getMaxStackSize(ItemStack stack) {
        return this.m_41459_();
    }

    /** Forge: the max damage of a stack. */
    public int getMaxDamage(ItemStack stack) {
        return this.m_41462_();
    }

    /** Forge: whether the stack can do the tool action. */
    public boolean canPerformAction(ItemStack stack, net.minecraftforge.common.ToolAction action) {
        return false;
    }

    /** The settings an item is made with. */
    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        @Nullable
        Item craftingRemainingItem;
        Rarity rarity = Rarity.COMMON;
        @Nullable
        FoodProperties foodProperties;
        boolean isFireResistant;

        /** food */
        public Properties m_41489_(FoodProperties food) {
            this.foodProperties = food;
            return this;
        }

        /** stacksTo */
        public Properties m_41487_(int max) {
            if (this.maxDamage > 0) throw new RuntimeException("Unable to have damage AND stack.");
            this.maxStackSize = max;
            return this;
        }

        /** defaultDurability */
        public Properties m_41499_(int durability) {
            return this.maxDamage == 0 ? this.m_41503_(durability) : this;
        }

        /** durability */
        public Properties m_41503_(int durability) {
            this.maxDamage = durability;
            this.maxStackSize = 1;
            return this;
        }

        /** craftRemainder */
        public Properties m_41495_(Item item) {
            this.craftingRemainingItem = item;
            return this;
        }

        /** rarity */
        public Properties m_41497_(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }

        /** fireResistant */
        public Properties m_41486_() {
            this.isFireResistant = true;
            return this;
        }
    }
}
