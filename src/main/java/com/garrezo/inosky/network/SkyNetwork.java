/*
 * Creates the mod's one network channel and registers each of its message types on it with its
 * encoder, decoder and handler.
 */
package com.garrezo.inosky.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Le réseau du mod : un seul canal, et les messages qu'il porte.
 */
public final class SkyNetwork {

    private static final String PROTOCOL_VERSION = "2";

    /**
     * Each side accepts the other only when both report the same protocol string, so a changed
     * message layout needs a new PROTOCOL_VERSION.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("inosky", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals);

    private SkyNetwork() {}

    public static void register() {
        // Ids are given out in call order starting at 0, so both sides must register in the same
        // order, and inserting a message shifts the id of every message after it.
        int id = 0;
        CHANNEL.registerMessage(id++, BuyWeatherPacket.class, BuyWeatherPacket::encode, BuyWeatherPacket::decode,
                BuyWeatherPacket::handle);
        CHANNEL.registerMessage(id++, VisionPhotoPackets.Take.class, VisionPhotoPackets.Take::encode,
                VisionPhotoPackets.Take::decode, VisionPhotoPackets.Take::handle);
        CHANNEL.registerMessage(id++, VisionPhotoPackets.Piece.class, VisionPhotoPackets.Piece::encode,
                VisionPhotoPackets.Piece::decode, VisionPhotoPackets.Piece::handle);
        CHANNEL.registerMessage(id++, VisionPhotoPackets.Ask.class, VisionPhotoPackets.Ask::encode,
                VisionPhotoPackets.Ask::decode, VisionPhotoPackets.Ask::handle);
        CHANNEL.registerMessage(id++, VisionPhotoPackets.Picture.class, VisionPhotoPackets.Picture::encode,
                VisionPhotoPackets.Picture::decode, VisionPhotoPackets.Picture::handle);
    }
}
