package com.garrezo.inosky.items;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * Pictures sent to the server in {@link #PIECES} pieces of {@link #SIZE}x{@link #SIZE} pixels at three bytes each,
 * reassembled, and saved with the world as {@link Picture}s under a running number.
 *
 * <p>A picture may be asked for only once it has been numbered ({@link #mayAsk}), and by the same player no more often
 * than every {@link #ASK_EVERY_MS}.
 */
@Mod.EventBusSubscriber(modid = "inosky")
public final class VisionPictures
{
    /** The picture's side in pixels. */
    public static final int SIZE = 128;
    /** The number of pieces a picture is sent in. */
    public static final int PIECES = 4;
    /** The size of one piece: three bytes per pixel, split evenly over the pieces. */
    public static final int PIECE_BYTES = SIZE * SIZE * 3 / PIECES;

    private VisionPictures()
    {
    }

    /** The pictures on the way, by number: who took them, what there is of them so far, and when they were started. */
    private static final Map<Integer, Awaited> AWAITED = new HashMap<>();

    /** How long a picture's pieces are waited for before it is dropped. */
    public static final long AWAITED_FOR_MS = 60_000L;
    /** When each player last asked for each picture, by number. */
    private static final Map<UUID, Map<Integer, Long>> ASKED = new HashMap<>();
    /** The least time between two asks for the same picture by the same player. */
    public static final long ASK_EVERY_MS = 3_000L;

    /** The last number handed out, saved with the world. */
    private static final class Counter extends SavedData
    {
        /**
         * Zero until the first number is handed out, so the first picture is numbered 1.
         */
        int last;

        /**
         * A tag without "Last" reads as zero, as if nothing had been numbered.
         */
        static Counter load(CompoundTag tag)
        {
            Counter counter = new Counter();
            counter.last = tag.m_128451_("Last");
            return counter;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag)
        {
            tag.m_128405_("Last", this.last);
            return tag;
        }
    }

    /** A picture whose pieces are still coming in: the pieces already come are kept here until all of them have. */
    private static final class Awaited
    {
        final UUID taker;
        final byte[] pixels = new byte[SIZE * SIZE * 3];
        /** Which pieces have come already. */
        final boolean[] come = new boolean[PIECES];
        /** When the number was handed out. */
        final long since;

        Awaited(UUID taker, long since)
        {
            this.taker = taker;
            this.since = since;
        }
    }

    /**
     * Hands out the next picture number and starts waiting for its pieces; only the taker may send them.
     */
    public static int awaitFrom(ServerPlayer taker)
    {
        Counter counter = taker.f_8924_.m_129783_().m_8895_()
                .m_164861_(Counter::load, Counter::new, "inosky_photos");
        // Raised before the picture is awaited, so a number is never handed out twice, even if its
        // pieces never come.
        int number = ++counter.last;
        // Marks the counter dirty; without it the raised number would not be saved with the world
        // and could be handed out again after a restart.
        counter.m_77762_();
        long now = System.currentTimeMillis();
        // Drop pictures that have waited too long for their pieces.
        forgetOlderThan(now - AWAITED_FOR_MS);
        AWAITED.put(number, new Awaited(taker.m_20148_(), now));
        return number;
    }

    /** Drops the pictures started before the given time. */
    public static void forgetOlderThan(long time)
    {
        AWAITED.values().removeIf(awaited -> awaited.since < time);
    }

    /**
     * Whether the player may ask for the numbered picture now; a granted ask is remembered for the rate limit.
     */
    public static boolean mayAsk(ServerPlayer asker, int number, long now)
    {
        // Only reads the counter; before any number has been handed out there is none, and every
        // ask is refused.
        Counter stored = asker.f_8924_.m_129783_().m_8895_()
                .m_164858_(Counter::load, "inosky_photos");
        // Numbers never handed out are refused.
        if (stored == null || number <= 0 || number > stored.last)
            return false;
        // A player's entries grow with each picture he asks for and are forgotten only at logout
        // or when the server stops.
        Map<Integer, Long> tried = ASKED.computeIfAbsent(asker.m_20148_(), uuid -> new HashMap<>());
        Long beforehand = tried.get(number);
        // With ASK_EVERY_MS at 3000, an ask at 10000 after one at 8000 is refused, and the time
        // kept stays 8000.
        if (beforehand != null && now - beforehand < ASK_EVERY_MS)
            return false;
        tried.put(number, now);
        return true;
    }

    /**
     * A player logging out: his asks are forgotten, and so are the pictures he was still sending.
     */
    @SubscribeEvent
    public static void visionLoggedOut(PlayerEvent.PlayerLoggedOutEvent event)
    {
        ASKED.remove(event.getEntity().m_20148_());
        AWAITED.values().removeIf(awaited -> awaited.taker.equals(event.getEntity().m_20148_()));
    }

    /**
     * Everything is forgotten when the server stops.
     */
    @SubscribeEvent
    public static void visionServerStopped(ServerStoppedEvent event)
    {
        AWAITED.clear();
        ASKED.clear();
    }

    /**
     * A piece come from the picture's taker: put in its place, and the picture saved once the last piece has come.
     *
     * <p>Returns whether the piece was taken.
     */
    public static boolean piece(ServerPlayer sender, int number, int index, byte[] data)
    {
        Awaited awaited = AWAITED.get(number);
        // A repeated piece is refused rather than overwriting the pixels already in place.
        if (awaited == null || !awaited.taker.equals(sender.m_20148_())
                || index < 0 || index >= PIECES || awaited.come[index] || data.length != PIECE_BYTES)
            return false;
        // Piece 2 lands at offset 2 * 12288 = 24576, since PIECE_BYTES is 128 * 128 * 3 / 4 =
        // 12288.
        System.arraycopy(data, 0, awaited.pixels, index * PIECE_BYTES, PIECE_BYTES);
        awaited.come[index] = true;
        for (boolean come : awaited.come)
            if (!come)
                return true;
        // Removed before saving, so a late duplicate piece for this number finds nothing awaited
        // and is refused.
        AWAITED.remove(number);
        Picture picture = new Picture(awaited.pixels);
        // Marks the picture dirty so it is written with the world.
        picture.m_77762_();
        sender.f_8924_.m_129783_().m_8895_().m_164855_(fileOf(number), picture);
        return true;
    }

    /** The pixels of a numbered picture -- or none, if no such picture has been saved. */
    public static @Nullable byte[] of(MinecraftServer server, int number)
    {
        Picture picture = server.m_129783_().m_8895_().m_164858_(Picture::load, fileOf(number));
        // Hands back the picture's own array, not a copy.
        return picture == null ? null : picture.pixels;
    }

    private static String fileOf(int number)
    {
        return "inosky_photo_" + number;
    }

    // A saved picture; stored pixels of the wrong size load as a blank picture.
    static final class Picture extends SavedData
    {
        final byte[] pixels;

        Picture(byte[] pixels)
        {
            this.pixels = pixels;
        }

        static Picture load(CompoundTag tag)
        {
            byte[] pixels = tag.m_128463_("Pixels");
            // 49152 bytes, three per pixel over 128 x 128.
            return new Picture(pixels.length == SIZE * SIZE * 3 ? pixels : new byte[SIZE * SIZE * 3]);
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag)
        {
            tag.m_128382_("Pixels", this.pixels);
            return tag;
        }
    }
}
