/*
 * Carries a weather purchase from client to server as a vendor entity id and a weather kind. On
 * the server, handle moves the work onto the game thread with enqueueWork. It resolves the id in
 * the sender's level and passes a WeatherVendorEntity match to WeatherService.sell. answer turns
 * the result into a message for the buyer, except when the vendor is too far away.
 */
package com.garrezo.inosky.network;

import com.garrezo.inosky.entities.WeatherService;
import com.garrezo.inosky.entities.WeatherVendorEntity;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent by the client when the player buys a kind of weather from a weather vendor.
 */
public record BuyWeatherPacket(int vendor, WeatherService.Kind kind) {

    /**
     * The id is written before the kind, and decode must read them back in that same order.
     */
    public void encode(FriendlyByteBuf buffer) {
        buffer.writeInt(vendor);
        buffer.m_130068_(kind);
    }

    public static BuyWeatherPacket decode(FriendlyByteBuf buffer) {
        return new BuyWeatherPacket(buffer.readInt(), buffer.m_130066_(WeatherService.Kind.class));
    }

    public static void handle(BuyWeatherPacket message, Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context ctx = context.get();
        // A packet arriving in the other direction does nothing but is still marked handled below.
        if (ctx.getDirection() == NetworkDirection.PLAY_TO_SERVER) {
            ctx.enqueueWork(() -> {
                ServerPlayer player = ctx.getSender();
                if (player == null) return;
                // The id is looked up in the sender's own level, so a vendor in another level or
                // one already gone gives nothing and the request is dropped silently.
                Entity entity = player.m_9236_().m_6815_(message.vendor());
                if (!(entity instanceof WeatherVendorEntity vendor)) return;
                WeatherService.Result result = WeatherService.sell(player, vendor, message.kind());
                // No message when the player is out of the vendor's reach.
                if (result != WeatherService.Result.TOO_FAR)
                    player.m_5661_(answer(result, message.kind()), false);
            });
        }
        ctx.setPacketHandled(true);
    }

    public static Component answer(WeatherService.Result result, WeatherService.Kind kind) {
        return switch (result) {
            case SOLD -> Component.m_237115_("message.inosky.weather_service.sold." + kind.key());
            case NOT_READY -> Component.m_237115_("message.inosky.weather_service.not_ready");
            case TOO_POOR -> Component.m_237115_("message.inosky.weather_service.too_poor");
            // This yields an empty component, which handle never shows because it skips TOO_FAR.
            case TOO_FAR -> Component.m_237119_();
        };
    }
}
