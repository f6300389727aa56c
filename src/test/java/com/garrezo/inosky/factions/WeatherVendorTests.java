/*
 * Drives the weather vendor from both ends: one test opens the vendor's window on a joined client
 * and clicks its rain button, then checks on the server that it rains, that the price was taken
 * and that the vendor is resting. The other test sends a thunder purchase packet directly, once
 * from a player with too little Extol and once from a player ten blocks away, and checks that
 * nothing changed. Both tests read what the server told each player through texts.
 */
package com.garrezo.inosky.factions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrezo.akumalib.util.AkumaCurrency;
import com.garrezo.inosky.Spot;
import com.garrezo.inosky.client.WeatherServiceScreen;
import com.garrezo.inosky.entities.WeatherService;
import com.garrezo.inosky.entities.WeatherVendorEntity;
import com.garrezo.inosky.init.SkyEntities;
import com.garrezo.inosky.network.BuyWeatherPacket;
import com.garrezo.inosky.network.SkyNetwork;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.fml.loading.StandInClient;

import org.junit.jupiter.api.Test;

import xyz.pixelatedw.mineminenomi.api.enums.Currency;

/** The weather vendor of Weatheria: his window on the client, and the sale on the server. */
class WeatherVendorTests {

    @Test
    void aPlayerBuysRainFromTheVendorsWindow() {
        Spot spot = Spot.open(3);
        // The second test asserts that it is not raining after this same call, so the level starts
        // dry, and any rain seen later can only come from a sale.
        spot.level.m_8606_(6000, 0, false, false);
        WeatherVendorEntity vendor = spot.spawn(SkyEntities.WEATHER_VENDOR.get(), spot.middle);
        ServerPlayer buyer = spot.player(spot.at(2, 0, 0));
        // The balance is later compared to exactly 2,000,000 minus the rain price, so any other
        // deduction would fail that check.
        AkumaCurrency.give(buyer, Currency.EXTOL, 2_000_000L);

        Minecraft client = StandInClient.join(buyer);
        // The leave call sits in finally so that a failed lookup or click does not keep this
        // client joined.
        try {
            client.f_91074_.m_36157_(StandInClient.seen(vendor), InteractionHand.MAIN_HAND);
            Screen window = client.f_91080_;
            assertTrue(window instanceof WeatherServiceScreen, "the vendor opened " + window);
            // The label is compared as its raw string with the translation key, so the button is
            // found by key and not by displayed text.
            AbstractWidget rain = window.m_6702_().stream()
                    .filter(widget -> widget.m_6035_().getString().equals("gui.inosky.weather_service.rain")).findFirst().orElseThrow();
            // Clicks one pixel inside the button's top-left corner with mouse button 0, so the
            // click lands on the widget whatever its size.
            window.m_6375_(rain.m_252754_() + 1, rain.m_252907_() + 1, 0);
        } finally {
            StandInClient.leave();
        }

        assertTrue(spot.level.m_46471_() && !spot.level.m_46470_(), "the overworld is not under rain");
        assertEquals(2_000_000L - WeatherService.Kind.RAIN.price(), AkumaCurrency.get(buyer, Currency.EXTOL));
        // The ready check takes the current game time, and false right after the sale means the
        // vendor is still resting.
        assertFalse(vendor.ready(spot.level.m_46467_()), "the vendor is not resting after his sale");
        // Exactly one message is expected, the sold-rain key, so any extra notice to the buyer
        // also fails the test.
        assertEquals(List.of("message.inosky.weather_service.sold.rain"), texts(buyer));
    }

    @Test
    void theVendorRefusesAPlayerShortOfExtolOrOutOfReach() {
        Spot spot = Spot.open(12);
        spot.level.m_8606_(6000, 0, false, false);
        WeatherVendorEntity vendor = spot.spawn(SkyEntities.WEATHER_VENDOR.get(), spot.middle);
        ServerPlayer poor = spot.player(spot.at(2, 0, 0));
        AkumaCurrency.give(poor, Currency.EXTOL, 1_000L);
        ServerPlayer far = spot.player(spot.at(10, 0, 0));
        AkumaCurrency.give(far, Currency.EXTOL, 5_000_000L);

        // Each buyer joins and leaves in turn, so only one client is connected when its packet is
        // sent.
        for (ServerPlayer buyer : List.of(poor, far)) {
            StandInClient.join(buyer);
            try {
                // The packet is sent without the window, so only the server's own checks on funds
                // and reach can stop the purchase.
                SkyNetwork.CHANNEL.sendToServer(new BuyWeatherPacket(vendor.m_19879_(), WeatherService.Kind.THUNDER));
            } finally {
                StandInClient.leave();
            }
        }

        assertFalse(spot.level.m_46471_(), "the weather changed unpaid");
        assertTrue(vendor.ready(spot.level.m_46467_()));
        assertEquals(1_000L, AkumaCurrency.get(poor, Currency.EXTOL));
        assertEquals(List.of("message.inosky.weather_service.too_poor"), texts(poor));
        assertEquals(5_000_000L, AkumaCurrency.get(far, Currency.EXTOL));
        // The far player is sent no message at all, unlike the poor one.
        assertEquals(List.of(), texts(far));
    }

    /**
     * Maps each shown message to its plain string, which the assertions compare against message
     * keys.
     */
    private static List<String> texts(ServerPlayer player) {
        return player.shownMessages().stream().map(Component::getString).toList();
    }
}
