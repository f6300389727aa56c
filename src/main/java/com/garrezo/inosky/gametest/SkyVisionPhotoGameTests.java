/*
 * Game tests for vision photos and the picture data the server collects for them. The photoOf
 * helper removes the first photo from a player's inventory, so each dial shot can be checked on
 * its own. One test compares photos taken with pictures on, with pictures off and by a fake
 * player. Another checks which picture numbers a client may ask for and how often. The last sends
 * a picture in four 12288-byte pieces, checks which pieces are refused, and checks that the joined
 * 49152 bytes match what is kept and saved to a data file.
 */
package com.garrezo.inosky.gametest;

import com.garrezo.inosky.items.SkyDialItem;
import com.garrezo.inosky.items.VisionPhotoItem;
import com.garrezo.inosky.items.VisionPictures;
import com.mojang.authlib.GameProfile;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/** Game tests for vision photos and the pictures the server takes for them. */
@GameTestHolder("inosky")
@PrefixGameTestTemplate(false)
public final class SkyVisionPhotoGameTests
{
    /**
     * Template name used by every test here; with prefixing turned off, the template is looked up
     * by this plain name rather than one prefixed with the class name.
     */
    private static final String FLOOR = "empty";

    private SkyVisionPhotoGameTests()
    {
    }

    /**
     * Scans the slots in order and returns the first stack holding a VisionPhotoItem, or the empty
     * stack if there is none.
     */
    private static ItemStack photoOf(ServerPlayer player)
    {
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++)
        {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            if (stack.m_41720_() instanceof VisionPhotoItem)
            {
                // The slot is emptied so that a second call after another shot finds the new photo
                // rather than the one already checked.
                player.m_150109_().m_6836_(slot, ItemStack.f_41583_);
                return stack;
            }
        }
        return ItemStack.f_41583_;
    }

    /** A photo awaits a picture only when pictures are on and the taker is a real player. */
    @GameTest(m_177046_ = FLOOR)
    public static void aPhotoHasAPictureOnlyWithPicturesOn(GameTestHelper helper)
    {
        ServerPlayer taker = SkyAdvancementGameTests.player(helper.m_177100_(), "vision-taker");

        // Each shot is pulled out before the next one, so `with` and `without` are two different
        // photos.
        SkyDialItem.photo(helper.m_177100_(), taker, true);
        ItemStack with = photoOf(taker);
        SkyDialItem.photo(helper.m_177100_(), taker, false);
        ItemStack without = photoOf(taker);

        helper.m_246336_(!with.m_41619_() && !without.m_41619_(), "no photo given: " + with + ", " + without);
        // A positive picture number marks a photo still waiting for its picture; zero means no
        // picture will come.
        helper.m_246336_(VisionPhotoItem.picture(with) > 0, "pictures on, the photo has no picture number");
        helper.m_246336_(VisionPhotoItem.picture(without) == 0,
            "pictures off, the photo has picture " + VisionPhotoItem.picture(without));
        // Both photos must carry the InoskyPlace tag, whether or not pictures are on.
        helper.m_246336_(with.m_41783_().m_128441_("InoskyPlace") && without.m_41783_().m_128441_("InoskyPlace"),
            "a photo does not keep its place");

        // A fresh random UUID gives the fake player a profile of its own, so its inventory holds
        // only the photo taken here.
        ServerPlayer machine = FakePlayerFactory.get(helper.m_177100_(), new GameProfile(UUID.randomUUID(), "vision-machine"));
        SkyDialItem.photo(helper.m_177100_(), machine, true);
        ItemStack byMachine = photoOf(machine);
        helper.m_246336_(!byMachine.m_41619_() && VisionPhotoItem.picture(byMachine) == 0,
            "a fake player's photo awaits picture " + VisionPhotoItem.picture(byMachine));

        helper.m_177412_();
    }

    /** The limits on the requests a client sends. */
    @GameTest(m_177046_ = FLOOR)
    public static void aMisbehavingGameIsKeptInCheck(GameTestHelper helper)
    {
        ServerPlayer taker = SkyAdvancementGameTests.player(helper.m_177100_(), "vision-asker");
        int number = VisionPictures.awaitFrom(taker);
        long now = System.currentTimeMillis();

        // Zero and one past the number just handed out were never given to this player, so both
        // must be refused.
        helper.m_246336_(!VisionPictures.mayAsk(taker, 0, now)
                && !VisionPictures.mayAsk(taker, number + 1, now),
            "a number never given may be asked for");
        // This check at `now` is taken as the first ask; the next two checks measure the 3000 ms
        // wait from it: at now + 2999 the ask is refused, and at now + 3001 it is allowed again.
        helper.m_246336_(VisionPictures.mayAsk(taker, number, now), "a given number may not be asked for");
        helper.m_246336_(!VisionPictures.mayAsk(taker, number, now + 3000L - 1L),
            "the same picture may be asked for again at once");
        helper.m_246336_(VisionPictures.mayAsk(taker, number, now + 3000L + 1L),
            "the same picture may not be asked for again after a while");

        // Forgetting everything older than now + 1 drops the picture awaited above, so even a
        // full-sized 12288-byte piece for it must be refused.
        VisionPictures.forgetOlderThan(now + 1);
        helper.m_246336_(!VisionPictures.piece(taker, number, 0, new byte[12288]),
            "a picture forgotten for its delay is still taken");
        helper.m_177412_();
    }

    /** The server takes only the picture it gave this player, and keeps it. */
    @GameTest(m_177046_ = FLOOR)
    public static void theServerTakesOnlyThePictureItAskedFor(GameTestHelper helper)
    {
        ServerPlayer taker = SkyAdvancementGameTests.player(helper.m_177100_(), "vision-taker");
        ServerPlayer other = SkyAdvancementGameTests.player(helper.m_177100_(), "vision-other");
        int number = VisionPictures.awaitFrom(taker);
        // Four pieces of 12288 bytes make one picture of 4 × 12288 = 49152 bytes.
        byte[][] pieces = new byte[4][12288];
        for (int p = 0; p < pieces.length; p++)
        {
            // Each piece gets its own fill byte (40, 90, 140, 190; cast to bytes the last two are
            // -116 and -66), so the kept picture shows which piece landed where.
            Arrays.fill(pieces[p], (byte) (40 + 50 * p));
        }

        // Each of these four pieces breaks exactly one rule: wrong player, number never given, one
        // byte short, and index 4 when only 0 to 3 exist.
        helper.m_246336_(!VisionPictures.piece(other, number, 0, pieces[0]),
            "a piece from another player was taken");
        helper.m_246336_(!VisionPictures.piece(taker, number + 1000, 0, pieces[0]),
            "a piece for a number never given was taken");
        helper.m_246336_(!VisionPictures.piece(taker, number, 0, new byte[12287]),
            "a piece too short was taken");
        helper.m_246336_(!VisionPictures.piece(taker, number, 4, pieces[0]),
            "a fifth piece was taken");

        // Before each piece the picture must not be kept yet; the piece is accepted once and
        // refused if sent again, except the last one, whose repeat is checked against the whole
        // picture below.
        for (int p = 0; p < pieces.length; p++)
        {
            helper.m_246336_(VisionPictures.of(helper.m_177100_().m_7654_(), number) == null,
                "the picture was kept with " + p + " pieces");
            helper.m_246336_(VisionPictures.piece(taker, number, p, pieces[p]),
                "piece " + p + " was refused");
            helper.m_246336_(p == pieces.length - 1
                    || !VisionPictures.piece(taker, number, p, pieces[p]),
                "piece " + p + " was taken twice");
        }
        byte[] kept = VisionPictures.of(helper.m_177100_().m_7654_(), number);
        // The first byte coming from piece 0 and the last from piece 3 shows that the pieces were
        // joined in index order.
        helper.m_246336_(kept != null && kept.length == 49152
                && kept[0] == pieces[0][0] && kept[kept.length - 1] == pieces[3][0],
            "the picture kept is not the one sent");
        // Sending piece 1's bytes as piece 0 must be refused once the picture is whole, and the
        // kept bytes must stay unchanged.
        helper.m_246336_(!VisionPictures.piece(taker, number, 0, pieces[1]),
            "a piece was taken for a picture already whole");
        helper.m_246336_(VisionPictures.of(helper.m_177100_().m_7654_(), number)[0] == pieces[0][0],
            "a whole picture was written over");

        // The data storage is saved first, so the picture's file under data/ is on disk before it
        // is read back.
        helper.m_177100_().m_7654_().m_129783_().m_8895_().m_78151_();
        File file = helper.m_177100_().m_7654_().m_129843_(LevelResource.f_78182_)
            .resolve("data").resolve("inosky_photo_" + number + ".dat").toFile();
        try
        {
            CompoundTag saved = NbtIo.m_128937_(file);
            // The saved NBT holds the pixels under data/Pixels and must equal the bytes kept in
            // memory.
            helper.m_246336_(Arrays.equals(saved.m_128469_("data").m_128463_("Pixels"), kept),
                "the picture saved in " + file.getName() + " is not the one kept");
        }
        catch (IOException e)
        {
            // A read failure fails the test with the exception text.
            helper.m_177284_("the picture was not saved: " + e);
        }
        helper.m_177412_();
    }
}
