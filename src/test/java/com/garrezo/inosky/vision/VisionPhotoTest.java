/*
 * Tests the Vision Dial photo flow: a server player uses the dial, the photo stores the block
 * where it was taken and a picture number, the client's next frame captures the screen and sends
 * it, and the client's later frames ask for the picture back and show it. Each test instance boots
 * its own server, creates players through player so that logOut can remove them, and leaves the
 * joined client after every test. The last two tests call VisionPictures directly to check which
 * pieces it accepts and when a number may be asked for.
 */
package com.garrezo.inosky.vision;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrezo.inosky.blocks.SkyDialBlock;
import com.garrezo.inosky.client.VisionPhotoScreen;
import com.garrezo.inosky.config.SkyConfig;
import com.garrezo.inosky.init.SkyDials;
import com.garrezo.inosky.items.VisionPhotoItem;
import com.garrezo.inosky.items.VisionPictures;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.NativeImage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.loading.StandInClient;
import net.minecraftforge.fml.loading.StandInHost;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The Vision Dial's photos and the pictures the taker's game sends for them. */
class VisionPhotoTest {
    /**
     * These are two distinct fill values for the two halves of the frame, and the shown picture is
     * checked pixel by pixel against them.
     */
    private static final int SKY = 0xffeb9e5a;
    private static final int SEA = 0xff804010;

    /**
     * Field initialisers run in order for each test instance, so the server is booted here before
     * the next field reads its level.
     */
    private final MinecraftServer server = server();
    private final ServerLevel level = server.m_129783_();

    private static MinecraftServer server() {
        // The boot call must run before server() can return a server for the dedicated-server
        // dist.
        StandInHost.boot(Dist.DEDICATED_SERVER);
        return StandInHost.server();
    }

    /**
     * Every player made through player is recorded here, so logOut can remove it after the test.
     */
    private final List<ServerPlayer> players = new ArrayList<>();

    @AfterEach
    void logOut() {
        // This runs after each test, even a failing one, so a joined client and its players never
        // carry over into the next test.
        StandInClient.leave();
        players.forEach(ServerPlayer::m_146870_);
    }

    private ServerPlayer player(String name) {
        // A random UUID for each player keeps two players apart even if they share a name.
        ServerPlayer player = new ServerPlayer(server, level, new GameProfile(UUID.randomUUID(), name));
        // The position 120.5, 71, -40.5 floors to block 120, 71, -41, which is the place the photo
        // test expects on the photo.
        player.m_6034_(120.5, 71, -40.5);
        level.m_8834_(player);
        players.add(player);
        return player;
    }

    /** Uses a Vision Dial from the hand, as the game does, and takes the photo it gave out of the inventory. */
    private ItemStack photograph(Player taker) {
        ItemStack dial = new ItemStack(SkyDials.ITEMS.get(SkyDialBlock.Kind.VISION).get(), 2);
        taker.m_21008_(InteractionHand.MAIN_HAND, dial);
        // The dial is used with the server level, and the photo is then found by searching the
        // inventory, not taken from the use result.
        dial.m_41682_(level, taker, InteractionHand.MAIN_HAND);
        for (int slot = 0; slot < taker.m_150109_().m_6643_(); slot++) {
            if (taker.m_150109_().m_8020_(slot).m_41720_() instanceof VisionPhotoItem) {
                // The found slot is stored on the inventory before the photo is returned; the
                // photo test later uses the client's main-hand item.
                taker.m_150109_().f_35977_ = slot;
                return taker.m_150109_().m_8020_(slot);
            }
        }
        // When no photo appeared, the empty stack is returned, and the machine test checks against
        // this.
        return ItemStack.f_41583_;
    }

    @Test
    void aVisionPhotoShowsWhatItsTakerSaw() {
        ServerPlayer taker = player("photographer");
        Minecraft client = StandInClient.join(taker);
        // What the taker's screen shows: sky over the upper half, sea under it.
        int[] frame = client.m_91385_().pixels;
        // The first half of the pixel indices becomes the picture's top half; the pixel checks
        // below put that half at rows 0 to 63 of 128.
        Arrays.fill(frame, 0, frame.length / 2, SKY);
        Arrays.fill(frame, frame.length / 2, frame.length, SEA);

        ItemStack photo = photograph(taker);
        // The client takes the picture once its next frame is drawn, and sends it.
        StandInClient.frame(0);

        // A positive number means the photo awaits a picture; the second test shows that 0 means
        // it awaits none.
        int number = VisionPhotoItem.picture(photo);
        assertTrue(number > 0, "the photo awaits no picture");
        CompoundTag place = photo.m_41783_().m_128469_(VisionPhotoItem.PLACE);
        // The place is stored as whole blocks: x 120.5 floors to 120 and z -40.5 floors to -41,
        // not -40.
        assertEquals(List.of(120, 71, -41), List.of(place.m_128451_("X"), place.m_128451_("Y"), place.m_128451_("Z")));
        assertNotNull(VisionPictures.of(server, number), "the server kept no picture");

        // The photo reaches the client's inventory, and its player looks at it.
        StandInClient.sync();
        LocalPlayer looker = client.f_91074_;
        // The photo is used through the client-side player and level, which is what opens the
        // photo screen.
        looker.m_21120_(InteractionHand.MAIN_HAND).m_41682_(client.f_91073_, looker, InteractionHand.MAIN_HAND);
        assertInstanceOf(VisionPhotoScreen.class, client.f_91080_);
        List<Component> caption = new ArrayList<>();
        // The tooltip is built with a null level, and its first line must carry the TAKEN_AT key
        // with the block coordinates.
        photo.m_41720_().m_7373_(photo, null, caption, TooltipFlag.f_256752_);
        // This relies on the component's toString showing the key followed by args=[...], so it
        // checks the raw key and its arguments, not translated text.
        assertTrue(caption.get(0).toString().contains(VisionPhotoItem.TAKEN_AT + "', args=[120, 71, -41"),
                "caption " + caption);
        // The first frame asks the server for the picture, the next one shows it.
        StandInClient.frame(0);
        StandInClient.frame(0);
        // The texture is registered as inosky:vision_photo/ followed by the picture number, so it
        // is keyed by number, not by item.
        DynamicTexture shown = (DynamicTexture) client.m_91097_().m_118506_(new ResourceLocation("inosky", "vision_photo/" + number));
        assertNotNull(shown, "the picture was not shown");
        NativeImage picture = shown.m_117991_();
        // Pixel (127,63) is the last sky row and (0,64) the first sea row, so the frame's halves
        // split at row 64 of 128.
        assertEquals(SKY, picture.m_84985_(0, 0));
        assertEquals(SKY, picture.m_84985_(127, 63));
        assertEquals(SEA, picture.m_84985_(0, 64));
        assertEquals(SEA, picture.m_84985_(127, 127));
    }

    @Test
    void aPhotoAwaitsAPictureOnlyWithPicturesOnAndARealTaker() {
        ServerPlayer taker = player("photographer");
        try {
            // The option is reset in finally, so a failed assertion does not leave pictures off
            // for the rest of the test.
            SkyConfig.SPEC.acceptConfig(Map.of("angel_beach.vision_pictures", false));
            assertEquals(0, VisionPhotoItem.picture(photograph(taker)), "pictures off, the photo awaits one");
        } finally {
            SkyConfig.SPEC.acceptConfig(Map.of());
        }
        // This is a player from Forge's fake player factory: it gets a photo, but that photo
        // awaits no picture.
        Player machine = FakePlayerFactory.get(level, new GameProfile(UUID.randomUUID(), "vision-machine"));
        ItemStack byMachine = photograph(machine);
        assertFalse(byMachine.m_41619_(), "the machine got no photo");
        assertEquals(0, VisionPhotoItem.picture(byMachine), "a machine's photo awaits a picture");
        // With the option back on, a real player's photo gets a number again, which shows the
        // earlier 0 came from the option.
        assertTrue(VisionPhotoItem.picture(photograph(taker)) > 0, "pictures on, the photo awaits none");
    }

    @Test
    void theServerKeepsOnlyTheWholePictureFromItsTaker() {
        ServerPlayer taker = player("photographer");
        ServerPlayer other = player("other");
        // The new number is tied to this taker, and the next line shows that a piece from another
        // player is refused.
        int number = VisionPictures.awaitFrom(taker);
        byte[][] pieces = new byte[VisionPictures.PIECES][VisionPictures.PIECE_BYTES];
        // Each piece gets its own fill byte, 40 + 50p; the last-byte check expects four pieces, so
        // p = 3 gives 190, stored as -66 after the byte cast.
        for (int p = 0; p < pieces.length; p++) Arrays.fill(pieces[p], (byte) (40 + 50 * p));

        assertFalse(VisionPictures.piece(other, number, 0, pieces[0]), "a piece from another player was taken");
        assertFalse(VisionPictures.piece(taker, number, 0, new byte[VisionPictures.PIECE_BYTES - 1]), "a short piece was taken");
        // Index PIECES is one past the last valid index, 0 to PIECES - 1.
        assertFalse(VisionPictures.piece(taker, number, VisionPictures.PIECES, pieces[0]), "a piece past the last was taken");
        for (int p = 0; p < pieces.length; p++) {
            // Until the final piece arrives, the of call returns null, so a partial picture is
            // never served.
            assertNull(VisionPictures.of(server, number), "kept with " + p + " pieces");
            assertTrue(VisionPictures.piece(taker, number, p, pieces[p]), "piece " + p + " refused");
        }
        // The kept picture is the pieces joined in index order: its first byte comes from piece 0
        // and its last byte from piece 3.
        byte[] kept = VisionPictures.of(server, number);
        assertEquals(pieces[0][0], kept[0]);
        assertEquals(pieces[3][0], kept[kept.length - 1]);
        // Once the picture is whole it takes no more pieces, even at a valid index from its own
        // taker.
        assertFalse(VisionPictures.piece(taker, number, 0, pieces[1]), "a whole picture took another piece");

        // A taker who logs out sends nothing more.
        int unfinished = VisionPictures.awaitFrom(taker);
        // Posting the logout event on the Forge bus is what drops the taker's pending number.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(taker));
        assertFalse(VisionPictures.piece(taker, unfinished, 0, pieces[0]), "a piece came after its taker left");
    }

    @Test
    void aPictureIsGivenOnlyForANumberHandedOutAndNotTooOften() {
        ServerPlayer asker = player("asker");
        int number = VisionPictures.awaitFrom(asker);
        // The mayAsk check takes the time as an argument, so later moments are tested by adding to
        // this value instead of waiting.
        long now = System.currentTimeMillis();

        assertFalse(VisionPictures.mayAsk(asker, 0, now), "number 0 may be asked for");
        // Here number + 1 is refused, so only numbers already handed out may be asked for.
        assertFalse(VisionPictures.mayAsk(asker, number + 1, now), "a number never handed out may be asked for");
        assertTrue(VisionPictures.mayAsk(asker, number, now));
        // An ask one millisecond short of ASK_EVERY_MS after the granted ask is refused; one
        // millisecond past it is granted.
        assertFalse(VisionPictures.mayAsk(asker, number, now + VisionPictures.ASK_EVERY_MS - 1), "asked again at once");
        assertTrue(VisionPictures.mayAsk(asker, number, now + VisionPictures.ASK_EVERY_MS + 1));
    }
}
