/*
 * Tests for Birkan and Skypiean traders and for a Birkan resident's home. Traders are spawned in
 * small Spots, and their stock is read through getTradingItems and turned into registry names by
 * names. The Birkan merchant is driven through a player's interact call with cloud in hand. Each
 * sale is checked by the Extol balance from AkumaCurrency, what stays in hand, and the last
 * message shown, read through lastMessage. The last test moves a resident away, copies it through
 * a save and load, and waits for the copy to walk back.
 */
package com.garrezo.inosky.factions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrezo.akumalib.util.AkumaCurrency;
import com.garrezo.inosky.Spot;
import com.garrezo.inosky.entities.BirkanCraftsmanEntity;
import com.garrezo.inosky.entities.BirkanEntity;
import com.garrezo.inosky.entities.BirkanMerchantEntity;
import com.garrezo.inosky.entities.SkypieanMerchantEntity;
import com.garrezo.inosky.entities.WaverDealerEntity;
import com.garrezo.inosky.init.SkyBlocks;
import com.garrezo.inosky.init.SkyEntities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

import xyz.pixelatedw.mineminenomi.api.TradeEntry;
import xyz.pixelatedw.mineminenomi.api.enums.Currency;

/** The traders of Birka and of the Skypiean towns, and the residents who keep to their homes. */
class TraderTests {

    @Test
    void aBirkanTraderStocksItselfFromItsTradeTable() {
        Spot spot = Spot.open(2);
        // Added as a chunk loads it: with no spawn preparation, so its first tick stocks it.
        BirkanCraftsmanEntity craftsman = SkyEntities.BIRKAN_CRAFTSMAN.get().m_20615_(spot.level);
        craftsman.m_20219_(spot.at(0, 0, 0));
        spot.level.m_7967_(craftsman);
        spot.tick(1);

        // The four dials must come in exactly this order, since List.equals compares position by
        // position.
        assertEquals(List.of("mineminenomi:flame_dial", "mineminenomi:impact_dial", "inosky:jet_dial", "inosky:vision_dial"),
                names(craftsman.getTradingItems()));
        for (TradeEntry ware : craftsman.getTradingItems()) {
            // Every ware must be 16 in count and priced at 1,500,000 extol or more.
            assertEquals(16, ware.getCount());
            assertTrue(ware.getPrice() >= 1_500_000, "a dial is offered for " + ware.getPrice() + " extol");
        }
    }

    @Test
    void theBirkanMerchantBuysBurntCloudForExtolUpToHisLimit() {
        Spot spot = Spot.open(3);
        BirkanMerchantEntity merchant = spot.spawn(SkyEntities.BIRKAN_MERCHANT.get(), spot.middle);
        ServerPlayer seller = spot.player(spot.at(1, 0, 0));

        seller.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SkyBlocks.ASHEN_CLOUD.get(), 64));
        seller.m_36157_(merchant, InteractionHand.MAIN_HAND);
        // Selling 64 at once credits 64 times PRICE and leaves the hand empty.
        assertEquals(64 * BirkanMerchantEntity.PRICE, AkumaCurrency.get(seller, Currency.EXTOL));
        assertTrue(seller.m_21205_().m_41619_(), "the merchant left " + seller.m_21205_());

        // This is a second sale of another cloud block: none of the 10 is taken, the balance
        // stays, and ENOUGH is the last message.
        seller.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SkyBlocks.SCORCHED_CLOUD.get(), 10));
        seller.m_36157_(merchant, InteractionHand.MAIN_HAND);
        assertEquals(10, seller.m_21205_().m_41613_());
        assertEquals(64 * BirkanMerchantEntity.PRICE, AkumaCurrency.get(seller, Currency.EXTOL));
        assertEquals(BirkanMerchantEntity.ENOUGH, lastMessage(seller));
    }

    @Test
    void theBirkanMerchantTakesNoMoreCloudThanThePurseHasRoomFor() {
        Spot spot = Spot.open(3);
        BirkanMerchantEntity merchant = spot.spawn(SkyEntities.BIRKAN_MERCHANT.get(), spot.middle);
        ServerPlayer seller = spot.player(spot.at(1, 0, 0));
        // This puts the purse 50,000 below AkumaCurrency.CAP before the sale.
        AkumaCurrency.give(seller, Currency.EXTOL, AkumaCurrency.CAP - 50_000L);
        seller.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SkyBlocks.ASHEN_CLOUD.get(), 64));

        seller.m_36157_(merchant, InteractionHand.MAIN_HAND);
        // Only 2 of the 64 are taken, and the balance rises by 40,000 to CAP - 10,000, which fixes
        // PRICE at 20,000 a cloud; a third cloud would pass CAP by 10,000.
        assertEquals(62, seller.m_21205_().m_41613_());
        assertEquals(AkumaCurrency.CAP - 10_000L, AkumaCurrency.get(seller, Currency.EXTOL));

        // With 10,000 of room left, less than one cloud's price, nothing more is taken and
        // PURSE_FULL is shown.
        seller.m_36157_(merchant, InteractionHand.MAIN_HAND);
        assertEquals(62, seller.m_21205_().m_41613_());
        assertEquals(BirkanMerchantEntity.PURSE_FULL, lastMessage(seller));
    }

    @Test
    void theBirkanCraftsmanLaysHisWaresOutAgainWhenTalkedTo() {
        Spot spot = Spot.open(3);
        BirkanCraftsmanEntity craftsman = spot.spawn(SkyEntities.BIRKAN_CRAFTSMAN.get(), spot.middle);
        ServerPlayer buyer = spot.player(spot.at(1, 0, 0));
        List<String> stocked = names(craftsman.getTradingItems());
        // Sold out.
        craftsman.setTradingItems(new ArrayList<>());

        // Talking to the emptied craftsman must restock the same four names in the same order,
        // each 16 in count.
        buyer.m_36157_(craftsman, InteractionHand.MAIN_HAND);
        assertEquals(4, stocked.size());
        assertEquals(stocked, names(craftsman.getTradingItems()));
        assertTrue(craftsman.getTradingItems().stream().allMatch(ware -> ware.getCount() == 16));
    }

    @Test
    void aSkypieanMerchantAndTheWaverDealerTradeFromTheirTables() {
        Spot spot = Spot.open(3);
        SkypieanMerchantEntity merchant = spot.spawn(SkyEntities.SKYPIEAN_MERCHANT.get(), spot.middle);
        WaverDealerEntity dealer = spot.spawn(SkyEntities.WAVER_DEALER.get(), spot.pos(2, 0, 0));

        // The merchant lays out three dials under inosky; the dealer lays out, by position, the
        // waver, then any dial, then the balloon octopus.
        List<String> dials = names(merchant.getTradingItems());
        assertEquals(3, dials.size(), "the merchant lays out " + dials);
        assertTrue(dials.stream().allMatch(name -> name.startsWith("inosky:") && name.endsWith("_dial")), "the merchant lays out " + dials);
        List<String> wavers = names(dealer.getTradingItems());
        assertEquals(3, wavers.size(), "the dealer lays out " + wavers);
        assertEquals("inosky:waver", wavers.get(0));
        assertTrue(wavers.get(1).endsWith("_dial"), "the dealer lays out " + wavers);
        assertEquals("inosky:balloon_octopus", wavers.get(2));
    }

    @Test
    void aResidentCarriedFromHomeWalksBackAfterASave() {
        Spot spot = Spot.open(30);
        BlockPos home = spot.middle;
        BirkanEntity resident = spot.spawn(SkyEntities.BIRKAN.get(), home);
        spot.tick(1);

        // Carried off, then saved and loaded again, as its chunk would be.
        resident.m_6021_(home.m_123341_() + 24.5, home.m_123342_(), home.m_123343_() + 0.5);
        // The copy is built from the tag saved after the move, so it starts 24 blocks east of
        // home.
        BirkanEntity loaded = SkyEntities.BIRKAN.get().m_20615_(spot.level);
        loaded.m_20258_(resident.m_20240_(new CompoundTag()));
        resident.m_146870_();
        spot.level.m_7967_(loaded);

        // This allows up to 400 ticks for the copy's m_21533_ check to hold; the home it reports
        // must then equal the spawn block, so the home came through the save.
        assertTrue(spot.tickUntil(400, loaded::m_21533_), "the resident stayed at " + loaded.m_20183_() + ", away from " + home);
        assertEquals(home, loaded.m_21534_());
    }

    private static List<String> names(List<TradeEntry> wares) {
        // This gives the registry name of each ware's item in stock order; String.valueOf prints
        // null for an item getKey cannot name, instead of throwing.
        return wares.stream().map(ware -> String.valueOf(ForgeRegistries.ITEMS.getKey(ware.getItemStack().m_41720_()))).toList();
    }

    private static String lastMessage(ServerPlayer player) {
        List<?> shown = player.shownMessages();
        // This returns null when nothing has been shown, otherwise the text of the newest message.
        return shown.isEmpty() ? null : player.shownMessages().get(shown.size() - 1).getString();
    }
}
