package com.garrezo.inosky.network;

import com.garrezo.inosky.client.VisionPhotoClient;
import com.garrezo.inosky.items.VisionPictures;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * The packets of the vision photograph.
 *
 * <ul>
 *   <li>Take —— the server hands the client a picture number and the capture begins.</li>
 *   <li>Piece —— the client sends the captured pixels to the server, one piece per packet.</li>
 *   <li>Ask / Picture —— the client asks for a stored picture and the server sends it back.</li>
 * </ul>
 */
public final class VisionPhotoPackets {

    private VisionPhotoPackets() {}

    // ---- server ---> client : the number, and the capture ----------------------------------

    /** Hands the camera its number; the capture runs from here. */
    public record Take(int number) {

        public void encode(FriendlyByteBuf buffer) {
            // Numbers go as VarInt, so each decode must read a VarInt in the same place.
            buffer.m_130130_(number);
        }

        public static Take decode(FriendlyByteBuf buffer) {
            return new Take(buffer.m_130242_());
        }

        public static void handle(Take message, Supplier<NetworkEvent.Context> context) {
            NetworkEvent.Context ctx = context.get();
            if (ctx.getDirection() == NetworkDirection.PLAY_TO_CLIENT)
                ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                        () -> () -> VisionPhotoClient.take(message.number())));
            ctx.setPacketHandled(true);
        }
    }

    // ---- client ---> server : the capture, one piece per packet ----------------------------

    /** One fragment of the captured pixels. */
    public record Piece(int number, int piece, byte[] bytes) {

        public void encode(FriendlyByteBuf buffer) {
            buffer.m_130130_(number);
            buffer.m_130130_(piece);
            // Written with a length prefix; decode refuses any piece longer than 12288 bytes, so
            // the client must cut its capture into pieces no larger than that.
            buffer.m_130087_(bytes);
        }

        public static Piece decode(FriendlyByteBuf buffer) {
            return new Piece(
                    buffer.m_130242_(),
                    buffer.m_130242_(),
                    buffer.m_130101_(VisionPictures.PIECE_BYTES));
        }

        public static void handle(Piece message, Supplier<NetworkEvent.Context> context) {
            NetworkEvent.Context ctx = context.get();
            if (ctx.getDirection() == NetworkDirection.PLAY_TO_SERVER)
                ctx.enqueueWork(() -> {
                    ServerPlayer sender = ctx.getSender();
                    // Pieces may arrive in any number, order or repeat; checking the number and
                    // piece index is left to VisionPictures.piece.
                    if (sender != null)
                        VisionPictures.piece(sender, message.number(), message.piece(), message.bytes());
                });
            ctx.setPacketHandled(true);
        }
    }

    // ---- server <---> client : viewing the stored picture ----------------------------------

    public record Ask(int number) {

        public void encode(FriendlyByteBuf buffer) {
            buffer.m_130130_(number);
        }

        public static Ask decode(FriendlyByteBuf buffer) {
            return new Ask(buffer.m_130242_());
        }

        public static void handle(Ask message, Supplier<NetworkEvent.Context> context) {
            NetworkEvent.Context ctx = context.get();
            if (ctx.getDirection() == NetworkDirection.PLAY_TO_SERVER)
                ctx.enqueueWork(() -> {
                    ServerPlayer sender = ctx.getSender();
                    // Requests are throttled per player by time before any stored picture is read.
                    if (sender == null
                            || !VisionPictures.mayAsk(sender, message.number(), System.currentTimeMillis()))
                        return;
                    byte[] pixels = VisionPictures.of(sender.f_8924_, message.number());
                    SkyNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sender),
                            new Picture(message.number(), pixels == null ? new byte[0] : pixels));
                });
            ctx.setPacketHandled(true);
        }
    }

    /** The stored picture, or an empty array when there is none. */
    public record Picture(int number, byte[] pixels) {

        public void encode(FriendlyByteBuf buffer) {
            buffer.m_130130_(number);
            buffer.m_130087_(pixels);
        }

        public static Picture decode(FriendlyByteBuf buffer) {
            return new Picture(buffer.m_130242_(),
                    buffer.m_130101_(49152));
        }

        public static void handle(Picture message, Supplier<NetworkEvent.Context> context) {
            NetworkEvent.Context ctx = context.get();
            if (ctx.getDirection() == NetworkDirection.PLAY_TO_CLIENT)
                ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                        () -> () -> VisionPhotoClient.got(message.number(), message.pixels())));
            ctx.setPacketHandled(true);
        }
    }
}
