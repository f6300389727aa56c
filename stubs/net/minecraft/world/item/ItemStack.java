// Stand-in for Minecraft's ItemStack: an item, a count and a tag, kept as put in.
package net.minecraft.world.item;

import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null);

    @Nullable
    private final Item item;
    private int count;
    @Nullable
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
        if (this.item != null && this.item.m_41465_()) {
            this.m_41721_(this.m_41773_());
        }
    }

    /** of(tag): reads a stack saved by save */
    public static ItemStack m_41712_(CompoundTag saved) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(saved.m_128461_("id")));
        if (item == null || item == Items.f_41852_) return f_41583_;
        ItemStack stack = new ItemStack(item, saved.m_128445_("Count"));
        if (saved.m_128425_("tag", 10)) {
            // The loaded tag replaces the one the constructor made, and damage is not clamped
            // again afterwards, unlike Minecraft, which resets a negative saved Damage to zero on
            // load.
            stack.tag = saved.m_128469_("tag").m_6426_();
        }
        return stack;
    }

    /** isEmpty */
    public boolean m_41619_() {
        return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0;
    }

    /** getItem */
    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    /** is(item) */
    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    /** is(tag) */
    public boolean m_204117_(TagKey<Item> tagKey) {
        return m_41720_().m_204114_().m_203656_(tagKey);
    }

    /** getCount */
    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    /** setCount */
    public void m_41764_(int count) {
        this.count = count;
    }

    /** grow */
    public void m_41769_(int amount) {
        m_41764_(count + amount);
    }

    /** shrink */
    public void m_41774_(int amount) {
        m_41769_(-amount);
    }

    /** split */
    public ItemStack m_41620_(int amount) {
        int taken = Math.min(amount, m_41613_());
        ItemStack part = m_255036_(taken);
        m_41774_(taken);
        return part;
    }

    /** getMaxStackSize */
    public int m_41741_() {
        return m_41720_().getMaxStackSize(this);
    }

    /** isEdible */
    public boolean m_41614_() {
        return m_41720_().m_41472_();
    }

    /** hasTag */
    public boolean m_41782_() {
        return !m_41619_() && tag != null && !tag.m_128456_();
    }

    /** getTag */
    @Nullable
    public CompoundTag m_41783_() {
        return tag;
    }

    /** getOrCreateTag */
    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    /** getTagElement */
    @Nullable
    public CompoundTag m_41737_(String key) {
        return tag != null && tag.m_128425_(key, 10) ? tag.m_128469_(key) : null;
    }

    /** addTagElement */
    public void m_41700_(String key, net.minecraft.nbt.Tag element) {
        m_41784_().m_128365_(key, element);
    }

    /** removeTagKey */
    public void m_41749_(String key) {
        if (tag != null) {
            tag.m_128473_(key);
            if (tag.m_128456_()) tag = null;
        }
    }

    /** copy */
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.m_6426_();
        return copy;
    }

    /** copyWithCount */
    public ItemStack m_255036_(int count) {
        if (m_41619_()) return f_41583_;
        ItemStack copy = m_41777_();
        copy.m_41764_(count);
        return copy;
    }

    /** save */
    public CompoundTag m_41739_(CompoundTag out) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(m_41720_());
        out.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        out.m_128344_("Count", (byte) m_41613_());
        if (tag != null) out.m_128365_("tag", tag.m_6426_());
        return out;
    }

    /** isSameItem */
    public static boolean m_41656_(ItemStack a, ItemStack b) {
        return a.m_150930_(b.m_41720_());
    }

    /** isSameItemSameTags */
    public static boolean m_150942_(ItemStack a, ItemStack b) {
        if (!a.m_150930_(b.m_41720_())) return false;
        if (a.m_41619_() && b.m_41619_()) return true;
        return java.util.Objects.equals(a.tag, b.tag);
    }

    /** useOn */
    public InteractionResult m_41661_(UseOnContext context) {
        return m_41720_().m_6225_(context);
    }

    /** use */
    public net.minecraft.world.InteractionResultHolder<ItemStack> m_41682_(net.minecraft.world.level.Level level, Player player, InteractionHand hand) {
        return m_41720_().m_7203_(level, player, hand);
    }

    /** getHoverName: the custom name, else the item's name */
    public Component m_41786_() {
        CompoundTag display = m_41737_("display");
        if (display != null && display.m_128425_("Name", 8)) {
            // The name is wrapped as literal text here, whereas Minecraft parses it as a JSON text
            // component and falls back to the item's name when parsing fails.
            return Component.m_237113_(display.m_128461_("Name"));
        }
        return m_41720_().m_7626_(this);
    }

    /** isDamageableItem */
    public boolean m_41763_() {
        return !m_41619_() && m_41720_().m_41465_();
    }

    /** getDamageValue */
    public int m_41773_() {
        return tag == null ? 0 : tag.m_128451_("Damage");
    }

    /** setDamageValue */
    public void m_41721_(int damage) {
        m_41784_().m_128405_("Damage", Math.max(0, damage));
    }

    /** getMaxDamage */
    public int m_41776_() {
        return m_41720_().getMaxDamage(this);
    }

    /** hurt: true when the stack breaks */
    public boolean m_220157_(int amount, net.minecraft.util.RandomSource random, @Nullable net.minecraft.server.level.ServerPlayer player) {
        // The random source and player are ignored here, so unlike Minecraft, Unbreaking never
        // spares any damage and no durability-change trigger fires.
        if (!m_41763_() || amount <= 0) return false;
        int damage = m_41773_() + amount;
        m_41721_(damage);
        return damage >= m_41776_();
    }

    /** hurtAndBreak */
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBreak) {
        if (entity.m_9236_().f_46443_) return;
        if (entity instanceof Player player && player.m_150110_().f_35937_) return;
        // Unlike Minecraft, hurt gets no player here, Forge's damageItem hook is not asked first
        // and no item-broken statistic is awarded.
        if (m_220157_(amount, entity.m_217043_(), null)) {
            onBreak.accept(entity);
            m_41774_(1);
            m_41721_(0);
        }
    }

    /** getUseDuration */
    public int m_41779_() {
        return m_41720_().m_8105_(this);
    }

    /** Forge: whether the stack's item can do the tool action (a shield blocks) */
    public boolean canPerformAction(net.minecraftforge.common.ToolAction action) {
        return m_41720_().canPerformAction(this, action);
    }

    @Override
    public String toString() {
        // Unlike Minecraft, whose string has only the count and item, this stub appends the tag
        // when there is one.
        return m_41613_() + " " + m_41720_() + (tag == null ? "" : " " + tag);
    }
}
