package com.garrezo.inosky.client;

import com.garrezo.inosky.network.SkyNetwork;
import com.garrezo.inosky.network.VisionPhotoPackets;
import com.mojang.blaze3d.platform.NativeImage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * Client side of the vision photographs.
 *
 * <p>What crosses the wire is never the picture. It is four packets of 12 KiB of colours -
 * 48 KiB for the whole 128x128 photograph - and this is where they are put back together into a
 * texture.</p>
 */
@Mod.EventBusSubscriber(modid = "inosky", bus = Mod.EventBusSubscriber.Bus.FORGE,
        value = Dist.CLIENT)
public final class VisionPhotoClient {

    /**
     * How long a missing answer waits before the photograph is asked for again.
     */
    private static final long ASK_AGAIN_MS = 5_000L;
    /**
     * Keyed by photo number. Entries persist until logout, and each loaded photo holds a
     * registered texture.
     */
    private static final Map<Integer, Known> KNOWN = new HashMap<>();
    /**
     * Number of the photograph to take on the next rendered frame, or 0 for none.
     */
    private static int toTake;

    /**
     * A photograph known to this client. {@code texture} is null while the photograph is on its
     * way and {@code askedAt} is when it was asked for.
     */
    private record Known(@Nullable ResourceLocation texture, long askedAt) {
    }

    @Nullable
    private static ResourceLocation white;

    private VisionPhotoClient() {
    }

    public static void take(int photo) {
        toTake = photo;
    }

    @SubscribeEvent
    public static void visionGrab(RenderLevelStageEvent event) {
        // The frame is grabbed only after the level has been drawn, and just once per request,
        // since toTake is cleared first.
        if (toTake == 0 || event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL) {
            return;
        }

        int photo = toTake;
        toTake = 0;

        byte[] pixels;

        try (NativeImage view = Screenshot.m_92279_(Minecraft.m_91087_().m_91385_())) {
            pixels = shrink(view);
        }

        // 49152 bytes (128*128*3) are sent as four pieces of 12288 bytes, each tagged with its
        // index.
        for (int piece = 0; piece < 4; piece++) {
            byte[] part = new byte[12288];
            System.arraycopy(pixels, piece * 12288, part, 0, 12288);
            SkyNetwork.CHANNEL.sendToServer(new VisionPhotoPackets.Piece(photo, piece, part));
        }
    }

    /**
     * The centred square of the frame, averaged down to 128x128 RGB bytes.
     */
    static byte[] shrink(NativeImage view) {
        int side = Math.min(view.m_84982_(), view.m_85084_());
        int left = (view.m_84982_() - side) / 2;
        int top = (view.m_85084_() - side) / 2;
        int size = 128;
        byte[] out = new byte[size * size * 3];

        for (int y = 0; y < size; y++) {
            // Each output pixel covers a side/128 block of source pixels. Example: side 1080 gives
            // blocks of 8 or 9 pixels.
            int y0 = top + y * side / size;
            // When the frame is smaller than 128, at least one source pixel is used, so n is never
            // zero.
            int y1 = Math.max(y0 + 1, top + (y + 1) * side / size);

            for (int x = 0; x < size; x++) {
                int x0 = left + x * side / size;
                int x1 = Math.max(x0 + 1, left + (x + 1) * side / size);
                long r = 0;
                long g = 0;
                long b = 0;

                for (int sy = y0; sy < y1; sy++) {
                    for (int sx = x0; sx < x1; sx++) {
                        // NativeImage pixels are ABGR, so red is the low byte.
                        int abgr = view.m_84985_(sx, sy);
                        r += abgr & 0xff;
                        g += abgr >> 8 & 0xff;
                        b += abgr >> 16 & 0xff;
                    }
                }

                int n = (y1 - y0) * (x1 - x0);
                int at = (y * size + x) * 3;
                out[at] = (byte) (r / n);
                out[at + 1] = (byte) (g / n);
                out[at + 2] = (byte) (b / n);
            }
        }

        return out;
    }

    /**
     * The texture of {@code photo} if it is here yet; otherwise asks the server for it and returns null.
     */
    @Nullable
    public static ResourceLocation texture(int photo) {
        // Zero and negative numbers mean no photograph, so nothing is asked.
        if (photo <= 0) {
            return null;
        }

        Known known = KNOWN.get(photo);
        long now = System.currentTimeMillis();

        // A loaded texture is returned at once. A pending request within 5 seconds returns null
        // without asking again.
        if (known != null && (known.texture() != null || now - known.askedAt() <= ASK_AGAIN_MS)) {
            return known.texture();
        }

        // Remember the question so it is asked again only after ASK_AGAIN_MS.
        KNOWN.put(photo, new Known(null, now));
        SkyNetwork.CHANNEL.sendToServer(new VisionPhotoPackets.Ask(photo));
        return null;
    }

    public static void got(int photo, byte[] pixels) {
        Known known = KNOWN.get(photo);

        // Wrongly sized data is ignored, and so are repeats for a photo that already has a
        // texture.
        if (pixels.length != 128 * 128 * 3
                || known != null && known.texture() != null) {
            return;
        }

        int size = 128;
        NativeImage image = new NativeImage(size, size, false);

        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int at = (y * size + x) * 3;
                // Repacks the RGB bytes as opaque ABGR.
                image.m_84988_(x, y, 0xff000000
                        | (pixels[at + 2] & 0xff) << 16
                        | (pixels[at + 1] & 0xff) << 8
                        | pixels[at] & 0xff);
            }
        }

        ResourceLocation texture = new ResourceLocation("inosky", "vision_photo/" + photo);
        // Registering under the same location would replace a texture; the check above prevents
        // that for loaded photos.
        Minecraft.m_91087_().m_91097_().m_118495_(texture, new DynamicTexture(image));
        KNOWN.put(photo, new Known(texture, System.currentTimeMillis()));
    }

    /**
     * A one-pixel texture of plain paper colour.
     */
    public static ResourceLocation white() {
        if (white == null) {
            NativeImage image = new NativeImage(1, 1, false);
            image.m_84988_(0, 0, 0xfff4f4f0);
            // Built once and kept across logouts, since visionForget releases only photo textures.
            white = new ResourceLocation("inosky", "vision_photo/paper");
            Minecraft.m_91087_().m_91097_().m_118495_(white, new DynamicTexture(image));
        }

        return white;
    }

    public static void look(ItemStack photo) {
        Minecraft.m_91087_().m_91152_(new VisionPhotoScreen(photo));
    }

    @SubscribeEvent
    public static void visionForget(ClientPlayerNetworkEvent.LoggingOut event) {
        for (Known known : KNOWN.values()) {
            if (known.texture() != null) {
                // Textures are released so they do not leak from one session into the next.
                Minecraft.m_91087_().m_91097_().m_118513_(known.texture());
            }
        }

        KNOWN.clear();
        toTake = 0;
    }
}
