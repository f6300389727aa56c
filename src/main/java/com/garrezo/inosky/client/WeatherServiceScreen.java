package com.garrezo.inosky.client;

import com.garrezo.akumalib.util.AkumaCurrency;
import com.garrezo.inosky.entities.WeatherService;
import com.garrezo.inosky.entities.WeatherVendorEntity;
import com.garrezo.inosky.network.BuyWeatherPacket;
import com.garrezo.inosky.network.SkyNetwork;

import java.text.NumberFormat;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import xyz.pixelatedw.mineminenomi.api.enums.Currency;

/**
 * The window of a weather vendor. For every {@link WeatherService service} it
 * offers a button that buys that weather; the button is greyed out without enough
 * extol and while the vendor is resting.
 *
 * <p>Both facts are re-read every tick rather than fixed when the screen opens.
 */
public class WeatherServiceScreen extends Screen {

    private static final int BUTTON_WIDTH = 260;

    private final WeatherVendorEntity vendor;

    private final Map<WeatherService.Kind, Button> buttons = new EnumMap<>(WeatherService.Kind.class);

    public WeatherServiceScreen(WeatherVendorEntity vendor) {
        super(Component.m_237115_("gui.inosky.weather_service.title"));
        this.vendor = vendor;
    }

    /** Open the window for {@code vendor}. */
    public static void open(WeatherVendorEntity vendor) {
        Minecraft.m_91087_().m_91152_(new WeatherServiceScreen(vendor));
    }

    /** An amount of extol, grouped in thousands with spaces, independent of locale. */
    private static String extol(long extol) {
        // Locale.ROOT makes the separator a comma, which is then swapped for a space, so 1234567
        // shows as "1 234 567".
        return NumberFormat.getIntegerInstance(Locale.ROOT).format(extol).replace(',', ' ');
    }

    /** The viewer's own extol; zero when there is no player yet. */
    private long balance() {
        return this.f_96541_ != null && this.f_96541_.f_91074_ != null
                ? AkumaCurrency.get(this.f_96541_.f_91074_, Currency.EXTOL)
                : 0L;
    }

    private long waitTicks() {
        return this.vendor.restLeft(this.vendor.m_9236_().m_46467_());
    }

    @Override
    protected void m_7856_() {
        int x = (this.f_96543_ - BUTTON_WIDTH) / 2;
        int y = this.f_96544_ / 2 - 20;

        for (WeatherService.Kind kind : WeatherService.Kind.values()) {
            Button button = Button.m_253074_(
                            Component.m_237110_("gui.inosky.weather_service." + kind.key(), extol(kind.price()), kind.duration() / 1200),
                            b -> {
                                SkyNetwork.CHANNEL.sendToServer(new BuyWeatherPacket(this.vendor.m_19879_(), kind));
                                // Closes right after sending; the purchase itself is settled by
                                // the server.
                                this.m_7379_();
                            })
                    .m_252987_(x, y, BUTTON_WIDTH, 20).m_253136_();

            this.buttons.put(kind, button);
            this.m_142416_(button);
            y += 24;
        }

        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.done"), b -> this.m_7379_())
                .m_252987_(this.f_96543_ / 2 - 50, y + 8, 100, 20).m_253136_());

        // Sets the buttons' enabled state at once so they never show active for the first frame.
        this.refresh();
    }

    private void refresh() {
        long wait = this.waitTicks();
        long balance = this.balance();

        this.buttons.forEach((kind, button) ->
                button.f_93623_ = wait == 0 && balance >= kind.price());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);

        int centre = this.f_96543_ / 2;
        // The header block starts 84 pixels above the centre so it ends above the first button row
        // at centre minus 20.
        int y = this.f_96544_ / 2 - 84;

        graphics.m_280653_(this.f_96547_, this.f_96539_, centre, y, 0xFFFFFF);
        graphics.m_280653_(this.f_96547_, Component.m_237115_("gui.inosky.weather_service.greeting"), centre, y + 16, 0xB8D8F0);
        graphics.m_280653_(this.f_96547_, Component.m_237115_("gui.inosky.weather_service.below"), centre, y + 28, 0xA0A0A0);
        graphics.m_280653_(this.f_96547_, Component.m_237110_("gui.inosky.weather_service.balance", extol(this.balance())), centre, y + 44, 0xF0D890);

        long wait = this.waitTicks();
        if (wait > 0) {
            // Rounds up to whole minutes, so any remaining rest shows at least 1; e.g. 1201 ticks
            // shows 2.
            long minutes = Math.max(1L, (wait + 1199L) / 1200L);
            graphics.m_280653_(this.f_96547_, Component.m_237110_("gui.inosky.weather_service.resting", minutes), centre, y + 56, 0xE08080);
        }

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_86600_() {
        this.refresh();

        // Close once the vendor is gone or the player has walked away.
        if (!this.vendor.m_6084_() || this.f_96541_ != null && this.f_96541_.f_91074_ != null
                && this.vendor.m_20280_(this.f_96541_.f_91074_) > 64.0) {
            this.m_7379_();
        }
    }

    /** The game keeps running behind it. */
    @Override
    public boolean m_7043_() {
        return false;
    }
}
