// Stand-in for mineminenomi's TraderEntity: a fighter who sells wares; the wares are saved with it.
package xyz.pixelatedw.mineminenomi.entities.mobs;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;

import xyz.pixelatedw.mineminenomi.api.TradeEntry;
import xyz.pixelatedw.mineminenomi.api.enums.Currency;

public abstract class TraderEntity extends OPEntity {
    private List<TradeEntry> tradingItems = new ArrayList<>();

    protected TraderEntity(EntityType<? extends TraderEntity> type, Level level) {
        super(type, level);
    }

    /** The loot table the wares are rolled from. */
    public abstract ResourceLocation getTradeTable();

    public boolean canTrade(Player player) {
        return true;
    }

    /** Told to a player the trader will not trade with. */
    public Component getTradeFailMessage() {
        return Component.m_237119_();
    }

    public Currency getCurrency() {
        return Currency.BELLY;
    }

    public List<TradeEntry> getTradingItems() {
        return this.tradingItems;
    }

    public void setTradingItems(List<TradeEntry> items) {
        this.tradingItems = items;
    }

    /**
     * A click with the main hand is taken: a player the trader will not trade with is told why;
     * the trade window itself is the client's.
     */
    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        if (hand != InteractionHand.MAIN_HAND || !this.m_6084_()) {
            return InteractionResult.PASS;
        }
        if (!this.m_9236_().f_46443_ && !this.canTrade(player)) {
            player.m_5661_(this.getTradeFailMessage(), true);
        }
        return InteractionResult.m_19078_(this.m_9236_().f_46443_);
    }

    /** finalizeSpawn: a trader put in the world is stocked from its trade table, one ware per stack rolled. */
    @Nullable
    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
            @Nullable SpawnGroupData data, @Nullable CompoundTag tag) {
        SpawnGroupData result = super.m_6518_(level, difficulty, reason, data, tag);
        ServerLevel server = level.m_6018_();
        LootParams params = new LootParams.Builder(server).m_287235_(LootContextParamSets.f_81410_);
        List<TradeEntry> wares = new ArrayList<>();
        for (ItemStack stack : server.m_7654_().m_278653_().m_278676_(this.getTradeTable()).m_287195_(params)) {
            wares.add(new TradeEntry(stack));
        }
        this.tradingItems = wares;
        return result;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        ListTag wares = new ListTag();
        for (TradeEntry entry : this.tradingItems) {
            wares.add(entry.save());
        }
        tag.m_128365_("Trades", wares);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        List<TradeEntry> wares = new ArrayList<>();
        ListTag saved = tag.m_128437_("Trades", 10);
        for (int i = 0; i < saved.size(); i++) {
            wares.add(TradeEntry.load(saved.m_128728_(i)));
        }
        this.tradingItems = wares;
    }
}
