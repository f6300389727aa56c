/*
 * GameTests for Birka's people, namely guards, townsmen, merchants and craftsmen, covering their
 * stats, looks, saved data, stock, buying, alarm and dial skills. Most tests close a small room
 * with shutIn, place mobs with post, and run their checks inside a repeated callback that counts
 * its own calls in a one-element array and branches on that count. State that must outlive one
 * call (flags, saved prices, reloaded copies) is held in one-element arrays, because the lambdas
 * can only capture effectively final locals. The helpers drawn, reloaded, dummy and visitor build
 * mobs and fake players: drawn runs spawn finalization without adding the mob to the level, and
 * reloaded round-trips a mob through its saved tag. Tests remove the mobs they added to the level
 * before the final helper call.
 */
package com.garrezo.inosky.gametest;

import com.garrezo.akumalib.util.AkumaCurrency;
import com.garrezo.inosky.entities.BirkaAlarm;
import com.garrezo.inosky.entities.Birkan;
import com.garrezo.inosky.entities.BirkanCraftsmanEntity;
import com.garrezo.inosky.entities.BirkanEntity;
import com.garrezo.inosky.entities.BirkanGuardEntity;
import com.garrezo.inosky.entities.BirkanMerchantEntity;
import com.garrezo.inosky.entities.BirkanTraderEntity;
import com.garrezo.inosky.entities.DivineSkills;
import com.garrezo.inosky.entities.DivineSoldierEntity;
import com.garrezo.inosky.init.SkyBirkaBlocks;
import com.garrezo.inosky.init.SkyBlocks;
import com.garrezo.inosky.init.SkyEntities;
import com.mojang.authlib.GameProfile;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

import xyz.pixelatedw.mineminenomi.api.enums.Currency;
import xyz.pixelatedw.mineminenomi.data.entity.haki.HakiCapability;
import xyz.pixelatedw.mineminenomi.data.entity.stats.EntityStatsCapability;
import xyz.pixelatedw.mineminenomi.init.ModFactions;

/**
 * Forge collects these methods as tests under the "inosky" namespace, and the template named in
 * each annotation is looked up without a class-name prefix.
 */
@GameTestHolder("inosky")
@PrefixGameTestTemplate(false)
public final class SkyBirkanGameTests {
    /**
     * The template every test builds on; the walls, roof and fluid clearing come from shutIn, not
     * from this template.
     */
    private static final String FLOOR = "empty";

    /** Common dials a merchant may sell: lowest price, highest price, fewest, most. */
    private static final Map<String, int[]> COMMON = Map.of(
            "eisen_dial",   new int[]{700_000,   1_000_000, 5, 15},
            "flash_dial",   new int[]{1_000_000, 1_500_000, 5, 15},
            "breath_dial",  new int[]{2_000_000, 2_500_000, 5, 10},
            "milky_dial",   new int[]{2_000_000, 3_000_000, 1, 10},
            "axe_dial",     new int[]{2_000_000, 2_500_000, 5, 10});

    /**
     * Only static test methods and helpers live here, so no instance is ever made.
     */
    private SkyBirkanGameTests() {
    }

    /**
     * Checks each kind as placed by post, without spawn finalization, at the fifth call; it also
     * saves and reloads copies. At the fifteenth call it compares the copies, samples eighty
     * finalized mobs of each kind for their looks, and checks the texture files against the look
     * counts.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 100)
    public static void theBirkansAreWhatTheyAreHoweverTheyArrive(GameTestHelper helper) {
        // A room six blocks high around the mobs keeps them inside the structure while the ten
        // calls between the two check rounds pass.
        shutIn(helper, 6);
        var level = helper.m_177100_();
        // The guard stands at a corner and the townsman near the middle; the traders stand at the
        // other corners, so all four fit within the walls shutIn builds at -1 and 5.
        var guard = post(helper, SkyEntities.BIRKAN_GUARD.get(), new Vec3(1, 2, 1));
        var townsman = post(helper, SkyEntities.BIRKAN.get(), new Vec3(3.5, 2, 3.5));
        var merchant = post(helper, SkyEntities.BIRKAN_MERCHANT.get(), new Vec3(1, 2, 4));
        var craftsman = post(helper, SkyEntities.BIRKAN_CRAFTSMAN.get(), new Vec3(4, 2, 1));
        // Block positions are taken right after placement, so the post and home the later checks
        // expect are the blocks each mob was put on, before any movement.
        var post = guard.m_20183_();
        var home = townsman.m_20183_();

        // A one-element array, because the callback must increment a counter captured from the
        // enclosing method.
        var ticks = new int[]{0};
        // Each original paired with a copy reloaded from its saved data.
        var copies = new ArrayList<Mob[]>();

        // Everything below runs on each call of this callback; only the fifth and fifteenth calls
        // do work, and the fifteenth ends the test.
        helper.m_177423_(() -> {
            ticks[0]++;

            if (ticks[0] == 5) {
                var doriki = guard.getEntityStats().getDoriki();
                // The HP rule is checked with a 0.01 tolerance; for example, a guard with 3,000
                // Doriki must have 3000 / 40 = 75 max HP, and one with 2,500 must have 62.5.
                helper.m_246336_(doriki >= 2_500 && doriki <= 3_500 && Math.abs(guard.m_21233_() - doriki / 40d) < 0.01,
                        "a guard has " + doriki + " Doriki and " + guard.m_21233_()
                                + " max HP: wanted 2500-3500, and HP = Doriki / 40");

                // If the haki capability is absent, the value falls back to -1, which fails the
                // equality with zero instead of passing silently.
                float buso = HakiCapability.get(guard).map(h -> h.getBusoshokuHakiExp()).orElse(-1f);
                helper.m_246336_(buso == 0, "a guard has " + buso + " busoshoku - nobody on Birka has haki");

                // Both the main and off hand must hold an empty stack.
                helper.m_246336_(guard.m_21205_().m_41619_() && guard.m_21206_().m_41619_(),
                        "a guard holds " + guard.m_21205_() + " and " + guard.m_21206_()
                                + ": no dial is carried in the hand");

                // The saved tag is written into a fresh CompoundTag and read straight back, so
                // this checks what a save would hold. A guard's look must be 0 to 3, stored as
                // "InoskyVariant", and "InoskyEnlisted" must be true.
                var saved = guard.m_20240_(new CompoundTag());
                helper.m_246336_(guard.variant() >= 0 && guard.variant() < 4
                                && saved.m_128451_("InoskyVariant") == guard.variant() && saved.m_128471_("InoskyEnlisted"),
                        "a guard's look (" + guard.variant() + ") or its enlisting is not drawn or not saved");

                // The post is compared three ways: the accessor, the long form stored under
                // "InoskyPost", and a restriction of radius 6. The restriction must already be set
                // at the fifth call, without any target having been given.
                helper.m_246336_(post.equals(guard.post())
                                && saved.m_128454_("InoskyPost") == post.m_121878_()
                                && guard.m_21536_() && guard.m_21535_() == 6,
                        "a guard posted at " + post + " keeps " + guard.post() + " for its post, held within " + guard.m_21535_());

                // Guards must not be instances of DivineSoldierEntity at all, so no behaviour of
                // that class reaches them through inheritance.
                helper.m_246336_(!DivineSoldierEntity.class.isInstance(guard),
                        "a guard of Birka is one of Enel's divine soldiers: their alarm, their skins and their horns would be his");

                // Townsmen have six looks, 0 to 5, one more than guards, and must save
                // "InoskySettled" as true.
                var lived = townsman.m_20240_(new CompoundTag());
                helper.m_246336_(townsman.variant() >= 0 && townsman.variant() < 6
                                && lived.m_128451_("InoskyVariant") == townsman.variant() && lived.m_128471_("InoskySettled"),
                        "a townsman's look (" + townsman.variant() + ") is not drawn or not saved");

                // A missing faction maps to false, so a townsman without one fails just like one
                // of the wrong faction.
                helper.m_246336_(townsman.getEntityStats().getFaction().map(f -> f == ModFactions.CIVILIAN.get()).orElse(false),
                        "a townsman is of " + townsman.getEntityStats().getFaction() + ", not a civilian");

                // The townsman's restriction has radius 12 and its centre must lie within distance
                // 2 of the block it was placed on. "InoskyHome" only has to be present in the tag,
                // not equal to any value.
                helper.m_246336_(townsman.m_21536_() && townsman.m_21535_() == 12
                                && townsman.m_21534_().m_123333_(home) <= 2
                                && lived.m_128441_("InoskyHome"),
                        "a townsman posted at " + home + " has no home there: "
                                + townsman.m_21536_() + ", round " + townsman.m_21534_()
                                + " for " + townsman.m_21535_() + ", saved " + lived.m_128441_("InoskyHome"));

                // Both traders were placed without spawn finalization, so their stock must be laid
                // out by some other path and flagged "InoskyStocked" in the save. canTrade is
                // called with null and must still return true.
                for (var trader : List.of(merchant, craftsman)) {
                    var who = trader.m_6095_().m_20675_();
                    var kept = trader.m_20240_(new CompoundTag());
                    helper.m_246336_(!trader.getTradingItems().isEmpty() && kept.m_128471_("InoskyStocked"),
                            who + ", posted as a spawner posts it, stands behind an empty counter: "
                                    + trader.getTradingItems().size() + " wares, stocked " + kept.m_128471_("InoskyStocked"));
                    helper.m_246336_(trader.getCurrency() == Currency.EXTOL && trader.canTrade(null),
                            who + " is paid in " + trader.getCurrency() + ", not in extol");
                    helper.m_246336_(trader.variant() >= 0 && trader.variant() < 6
                                    && kept.m_128451_("InoskyVariant") == trader.variant(),
                            who + "'s look (" + trader.variant() + ") is not drawn or not saved");
                }
                // The fall check calls the fall-damage method with a 30-block distance and
                // multiplier 1; it must return false, meaning no damage was taken.
                for (var one : List.of(guard, townsman, merchant, craftsman)) {
                    helper.m_246336_(one instanceof Birkan, one.m_6095_().m_20675_() + " is not one of Birka's people");
                    helper.m_246336_(!one.m_142535_(30, 1, level.m_269111_().m_268989_()),
                            one.m_6095_().m_20675_() + " is hurt by a fall: a Birkan lands on his wings");
                }
                // The guard is left out of the loot-table check; for the other three, the table
                // named by the mob must resolve to something other than the shared empty table,
                // which is what an unknown id yields.
                for (var one : List.of(townsman, merchant, craftsman)) {
                    var table = one.m_5743_();
                    helper.m_246336_(level.m_7654_().m_278653_().m_278676_(table) != LootTable.f_79105_,
                            one.m_6095_().m_20675_() + " drops from " + table + ", which does not exist");
                }

                // A sold-out merchant is saved and reloaded; it must come back still sold out.
                merchant.setTradingItems(new ArrayList<>());
                // The townsman appears three times, so three separate copies are reloaded and each
                // must come back with the same home. The merchant was emptied just above, so its
                // copy is made from a sold-out save.
                for (var one : List.of(guard, townsman, townsman, townsman, merchant, craftsman)) {
                    copies.add(new Mob[]{one, reloaded(level, one)});
                }
                // This return keeps the fifth call from falling through into the fifteenth call's
                // checks.
                return;
            }

            // Ten calls separate saving from comparing, so the reloaded copies, which reloaded
            // added to the level, have ticked a while before they are compared.
            if (ticks[0] != 15) {
                return;
            }
            // The original merchant must still have no wares after those ten calls: an empty
            // counter is not refilled by ticking alone.
            helper.m_246336_(merchant.getTradingItems().isEmpty(),
                    "a merchant who had sold everything laid its counter out again: "
                            + merchant.getTradingItems().size() + " wares");

            // Each pair is checked by the first branch that matches both of its members; a pair
            // that matches no branch is not checked. The guard copy is compared against the post
            // recorded at placement, not against its own position.
            for (var pair : copies) {
                var who = pair[0].m_6095_().m_20675_();
                if (pair[0] instanceof BirkanGuardEntity oldGuard && pair[1] instanceof BirkanGuardEntity newGuard) {
                    helper.m_246336_(newGuard.variant() == oldGuard.variant()
                                    && newGuard.getEntityStats().getDoriki() == oldGuard.getEntityStats().getDoriki()
                                    && post.equals(newGuard.post()),
                            "a guard of look " + oldGuard.variant() + " and " + oldGuard.getEntityStats().getDoriki()
                                    + " Doriki, posted at " + post + ", came back from a save in look " + newGuard.variant()
                                    + " with " + newGuard.getEntityStats().getDoriki() + ", posted at " + newGuard.post());
                } else if (pair[0] instanceof BirkanEntity oldTownsman && pair[1] instanceof BirkanEntity newTownsman) {
                    // A copy must be restricted again and share its original's restriction centre
                    // exactly, not just within the distance of 2 allowed at the fifth call.
                    helper.m_246336_(newTownsman.variant() == oldTownsman.variant()
                                    && newTownsman.m_21536_()
                                    && newTownsman.m_21534_().equals(oldTownsman.m_21534_()),
                            "a townsman of look " + oldTownsman.variant() + ", at home round " + oldTownsman.m_21534_()
                                    + ", came back from a save in look " + newTownsman.variant() + ", at home round "
                                    + (newTownsman.m_21536_() ? newTownsman.m_21534_() : null));
                } else if (pair[0] instanceof BirkanTraderEntity oldTrader && pair[1] instanceof BirkanTraderEntity newTrader) {
                    // For the merchant, the original had zero wares when saved, so its copy must
                    // also have zero.
                    helper.m_246336_(newTrader.variant() == oldTrader.variant()
                                    && newTrader.getTradingItems().size() == oldTrader.getTradingItems().size(),
                            who + " of look " + oldTrader.variant() + " with " + oldTrader.getTradingItems().size()
                                    + " wares came back from a save in look " + newTrader.variant()
                                    + " with " + newTrader.getTradingItems().size()
                                    + (oldTrader == merchant ? ": sold out, it laid its counter out again" : ""));
                }
            }

            // Eighty draws of each kind must show every look at least once.
            var townsfolk = new HashSet<Integer>();
            // Each set collects the distinct looks drawn for one kind; duplicates collapse, so the
            // set size counts the looks seen.
            var guards = new HashSet<Integer>();
            var merchants = new HashSet<Integer>();
            var craftsmen = new HashSet<Integer>();
            // drawn finalizes each mob as a spawn-egg spawn but never adds it to the level, so
            // these 320 mobs need no removal. If the six looks were equally likely, a given one
            // would be missed in eighty draws with odds of (5/6)^80, about 5 in ten million.
            for (int i = 0; i < 80; i++) {
                townsfolk.add(drawn(level, SkyEntities.BIRKAN.get()).variant());
                guards.add(drawn(level, SkyEntities.BIRKAN_GUARD.get()).variant());
                merchants.add(drawn(level, SkyEntities.BIRKAN_MERCHANT.get()).variant());
                craftsmen.add(drawn(level, SkyEntities.BIRKAN_CRAFTSMAN.get()).variant());
            }
            // The expected sizes repeat the ranges checked at the fifth call: six looks for
            // townsfolk and traders, four for guards.
            helper.m_246336_(townsfolk.size() == 6 && guards.size() == 4 && merchants.size() == 6 && craftsmen.size() == 6,
                    "eighty of each wore " + townsfolk + " / " + guards + " / " + merchants + " / " + craftsmen
                            + ": not every look");
            // Every look has its texture in the mod file, and there is no texture past the last look.
            var skins = Map.of("birkan", 6, "birkan_guard", 4, "birkan_merchant", 6, "birkan_craftsman", 6);
            // For each kind, the names _0 up to and including _count are tried: every look must
            // have a texture, and the name one past the last must not exist. For the guard, that
            // means _0 to _3 must exist and _4 must be absent.
            for (var kind : skins.entrySet()) {
                for (int n = 0; n <= kind.getValue(); n++) {
                    var file = "assets/inosky/textures/models/" + kind.getKey() + "_" + n + ".png";
                    // The path is resolved inside the mod's own file and tested with Files.exists,
                    // so textures supplied by other mods or resource packs do not count.
                    var there = Files.exists(ModList.get().getModFileById("inosky")
                            .getFile().findResource(file));
                    // Relational < binds tighter than ==, so this compares "the file exists" with
                    // "n is a real look"; the two messages cover the two ways the comparison can
                    // fail.
                    helper.m_246336_(there == n < kind.getValue(),
                            n < kind.getValue() ? "the look " + n + " has no skin: " + file
                                    : "there is a skin nobody wears: " + file);
                }
            }

            // Both the originals and their reloaded copies were added to the level, so each is
            // removed before the test ends.
            for (var one : List.of(guard, townsman, merchant, craftsman)) {
                one.m_146870_();
            }
            for (var pair : copies) {
                pair[1].m_146870_();
            }
            helper.m_177412_();
        });
    }

    /**
     * Runs entirely at once, without a tick callback. It draws 150 merchants and 150 craftsmen
     * through spawn finalization and checks every ware on each shelf and bench against the tables
     * below. It also checks that every pair of common dials turns up across the merchants.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 200)
    public static void theTradersSellWhatWasChosen(GameTestHelper helper) {
        // The level is only needed to construct and finalize the drawn traders; none of them are
        // added to it.
        var level = helper.m_177100_();

        // Item -> pieces on offer, pieces per lot, lowest and highest price of a lot.
        var masonry = new HashMap<Item, int[]>();
        // Each row is {pieces on offer, pieces per lot, lowest lot price, highest lot price}. For
        // plaster, a shelf must show 64 pieces, and 16 pieces times the per-piece price must fall
        // between 50,000 and 100,000.
        masonry.put(SkyBirkaBlocks.PLASTER.get().m_5456_(),       new int[]{64, 16, 50_000, 100_000});
        masonry.put(SkyBirkaBlocks.BRICK.get().m_5456_(),         new int[]{64, 16, 50_000, 100_000});
        masonry.put(SkyBirkaBlocks.BRICK_STAIRS.get().m_5456_(),  new int[]{32, 16, 50_000, 100_000});
        masonry.put(SkyBirkaBlocks.PLASTER_SLAB.get().m_5456_(),  new int[]{32, 32, 50_000, 100_000});
        masonry.put(SkyBirkaBlocks.BRICK_SLAB.get().m_5456_(),    new int[]{32, 32, 50_000, 100_000});
        masonry.put(SkyBirkaBlocks.CHEVRON_FRIEZE.get().m_5456_(), new int[]{32, 8, 80_000, 150_000});
        masonry.put(SkyBirkaBlocks.DIAMOND_FRIEZE.get().m_5456_(), new int[]{32, 8, 80_000, 150_000});
        masonry.put(SkyBirkaBlocks.CROSS_FRIEZE.get().m_5456_(),   new int[]{32, 8, 80_000, 150_000});
        masonry.put(SkyBirkaBlocks.ROSE_WINDOW.get().m_5456_(),    new int[]{16, 8, 80_000, 150_000});

        // The map is keyed by item, so two rows with the same block would shrink its size. The
        // size must equal the registry's count, so a new masonry block breaks this test until a
        // row is added for it.
        helper.m_246336_(masonry.size() == SkyBirkaBlocks.all().size(),
                "the town has " + SkyBirkaBlocks.all().size() + " sorts of masonry and this test knows " + masonry.size());

        var dials = new HashMap<Item, int[]>();
        // COMMON rows are {lowest price, highest price, fewest, most}, keyed by path alone; the
        // base mod's namespace is added here. item throws an AssertionError if a dial is missing,
        // which stops the test before any drawing starts.
        COMMON.forEach((name, range) -> dials.put(item("mineminenomi:" + name), range));
        // The craftsman's base-mod dials must exist too.
        item("mineminenomi:flame_dial");
        item("mineminenomi:impact_dial");

        // Every one of the ten pairs of common dials should turn up over the draws.
        var pairs = new HashSet<Set<Item>>();
        // Five common dials give 5 × 4 / 2 = 10 unordered pairs, and 150 merchants must show all
        // ten across the draws.
        for (int draw = 0; draw < 150; draw++) {
            // The merchant is finalized but not added to the level, so its shelf is read exactly
            // as spawn finalization built it.
            var shelf = drawn(level, SkyEntities.BIRKAN_MERCHANT.get()).getTradingItems();

            var wares = new HashSet<Item>();
            var sorts = new HashSet<Item>();
            for (var ware : shelf) {
                var what = ware.getItemStack().m_41720_();
                // HashSet.add returns false when the item is already present, so a second ware of
                // the same item fails here.
                helper.m_246336_(wares.add(what), "the merchant has " + what + " twice on its shelf: the window sells the first only");
                helper.m_246336_(!ware.hasInfiniteStock(), "the merchant's " + what + " never runs out");

                var lot = masonry.get(what);
                if (lot != null) {
                    // The per-piece price is widened to long before multiplying. For example, a
                    // brick at 4,000 extol a piece gives 4,000 × 16 = 64,000 per lot, inside
                    // 50,000 to 100,000.
                    long price = (long) ware.getPrice() * lot[1];
                    helper.m_246336_(ware.getCount() == lot[0] && price >= lot[2] && price <= lot[3],
                            "the merchant has " + ware.getCount() + " " + what + " at " + ware.getPrice()
                                    + " extol a piece - " + lot[1] + " for " + price
                                    + ": wanted " + lot[0] + " of them, " + lot[1] + " for " + lot[2] + " to " + lot[3]);
                    // Masonry skips the dial checks, so only dials are added to sorts below.
                    continue;
                }
                var range = dials.get(what);
                // This check comes before range is indexed on the next line, so an item outside
                // both tables is reported by name instead of failing on a null array.
                helper.m_246336_(range != null,
                        "the merchant sells " + what + ": neither the town's masonry nor a common dial");
                helper.m_246336_(ware.getCount() >= range[2] && ware.getCount() <= range[3]
                                && ware.getPrice() >= range[0] && ware.getPrice() <= range[1],
                        "the merchant has " + ware.getCount() + " " + what + " at " + ware.getPrice()
                                + " extol: the Skypiean merchants have " + range[2] + " to " + range[3]
                                + " of them, at " + range[0] + " to " + range[1]);
                // Only dials reach this point, so sorts ends up holding exactly the common dials
                // on this shelf.
                sorts.add(what);
            }
            // Every masonry item must appear on every shelf; only the two dials vary from merchant
            // to merchant.
            helper.m_246336_(wares.containsAll(masonry.keySet()),
                    "the merchant's shelf lacks some of the town's masonry: it has " + wares);

            // Each merchant carries exactly two different common dials. The set of those two
            // becomes one entry in pairs, and sets compare by content, so the order of the two
            // does not matter.
            helper.m_246336_(sorts.size() == 2,
                    "the merchant has " + sorts.size() + " sorts of common dials, not two: " + sorts);
            pairs.add(sorts);

            // Each craftsman is drawn independently of the merchant in the same iteration.
            var bench = drawn(level, SkyEntities.BIRKAN_CRAFTSMAN.get()).getTradingItems();
            helper.m_246336_(bench.size() == 4, "the craftsman has " + bench.size() + " wares, not his four dials");
            for (var ware : bench) {
                var what = ware.getItemStack().m_41720_();
                var id = ForgeRegistries.ITEMS.getKey(what).toString();
                // The price ranges are keyed by full registry id and mix the base mod's namespace
                // with this mod's; an item outside those four ids yields null.
                var range = Map.of(
                        "mineminenomi:flame_dial", new int[]{1_500_000, 2_000_000},
                        "mineminenomi:impact_dial", new int[]{3_000_000, 4_000_000},
                        "inosky:jet_dial", new int[]{2_500_000, 3_500_000},
                        "inosky:vision_dial", new int[]{2_000_000, 3_000_000}).get(id);
                helper.m_246336_(range != null, "the craftsman sells " + what + ": not one of his four dials");
                // A craftsman's ware must be a whole stack of sixteen that matches the item's own
                // stack limit. At the top of the highest range, 4,000,000 × 16 = 64,000,000, well
                // under Integer.MAX_VALUE (2,147,483,647), which the next check requires.
                helper.m_246336_(ware.getCount() == 16 && ware.getCount() == ware.getItemStack().m_41741_()
                                && ware.getPrice() >= range[0] && ware.getPrice() <= range[1],
                        "the craftsman has " + ware.getCount() + " " + what + " at " + ware.getPrice()
                                + " extol: wanted a full stack - sixteen -, at " + range[0] + " to " + range[1]);
                // A whole stack's price must still fit in an int.
                helper.m_246336_(!ware.hasInfiniteStock()
                                && (long) ware.getPrice() * ware.getCount() <= Integer.MAX_VALUE,
                        "the craftsman's " + what + " is the base mod's endless stock, or a whole stack of it"
                                + " costs more than the base mod's buying can count: a forged request would not be"
                                + " charged what it takes");
            }
            // Only the first two wares are compared with each other; together with the count of
            // four and the id table, this rejects the same dial appearing twice at the front of
            // the bench.
            helper.m_246336_(bench.get(0).getItemStack().m_41720_() != bench.get(1).getItemStack().m_41720_(),
                    "the craftsman has the same dial twice");
        }
        // The message prints 150 to match the loop bound above, so the two numbers must change
        // together.
        helper.m_246336_(pairs.size() == 10,
                "of the ten pairs of common dials, " + 150 + " merchants had only " + pairs.size() + ": " + pairs);
        helper.m_177412_();
    }

    /**
     * The craftsman is placed without spawn finalization and a fake customer interacts with him.
     * At the fifth call, each interaction must restore a full bench at the prices first seen,
     * whether the bench was emptied or only partly sold. A copy saved with an empty bench must
     * stay empty until an interaction, then show the same prices at the fifteenth call.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 100)
    public static void theCraftsmanAlwaysHasHisDials(GameTestHelper helper) {
        shutIn(helper, 6);
        var level = helper.m_177100_();
        var craftsman = post(helper, SkyEntities.BIRKAN_CRAFTSMAN.get(), new Vec3(2.5, 2, 2.5));
        // The customer is a fake player that is never added to the level; it only serves as the
        // player argument of the interactions.
        var customer = FakePlayerFactory.get(level, new GameProfile(UUID.randomUUID(), "birka_customer"));

        // The item-to-price map taken at the fifth call is the reference every later bench is
        // compared against, through bench, which marks a stack that is not full with -1.
        var prices = new HashMap<Item, Integer>();
        var back = new BirkanCraftsmanEntity[1];
        int[] ticks = {0};
        helper.m_177423_(() -> {
            ticks[0]++;

            if (ticks[0] == 5) {
                // The customer is moved onto the craftsman's position before any interaction.
                customer.m_20219_(craftsman.m_20182_());
                for (var ware : craftsman.getTradingItems()) {
                    prices.put(ware.getItemStack().m_41720_(), ware.getPrice());
                }
                helper.m_246336_(prices.size() == 4,
                        "the craftsman laid out " + prices.size() + " wares, not his four dials");

                // An empty bench is filled again when the window is opened.
                craftsman.setTradingItems(new ArrayList<>());
                // Emptying the list and then interacting must consume the action and refill the
                // bench. Equality with prices requires the same four items, each a full stack, at
                // exactly the earlier prices, not freshly drawn ones.
                var click = craftsman.m_6096_(customer, InteractionHand.MAIN_HAND);
                helper.m_246336_(click.m_19077_() && bench(craftsman).equals(prices),
                        "a craftsman who had sold everything, his window opened again (" + click + "): he has "
                                + bench(craftsman) + " - wanted his two dials back, a full stack of each, at their prices " + prices);

                // A partly sold stack is topped up again.
                craftsman.getTradingItems().get(0).setCount(3);
                // With one ware cut to 3, bench would map it to -1, so the equality holds only if
                // interacting restores that stack to full.
                craftsman.m_6096_(customer, InteractionHand.MAIN_HAND);
                helper.m_246336_(bench(craftsman).equals(prices),
                        "a craftsman with three dials left, his window opened again: he has " + bench(craftsman));

                // The prices must survive a save with an empty bench.
                craftsman.setTradingItems(new ArrayList<>());
                // The copy is saved from an empty bench and added to the level, then left to tick
                // ten calls before the fifteenth-call checks.
                back[0] = reloaded(level, craftsman);
                return;
            }

            if (ticks[0] != 15) {
                return;
            }
            // After ten calls with no interaction the copy must still be empty; the refill happens
            // on interaction, not on load or ticking.
            helper.m_246336_(back[0].getTradingItems().isEmpty(),
                    "a craftsman saved with an empty bench came back with " + back[0].getTradingItems().size()
                            + " wares before anyone came to him");
            // The refill after reload must reproduce the original prices, which can only come from
            // what the save kept while the bench was empty.
            back[0].m_6096_(customer, InteractionHand.MAIN_HAND);
            helper.m_246336_(bench(back[0]).equals(prices),
                    "a craftsman back from a save, his window opened: he has " + bench(back[0])
                            + " - his bench of " + prices + " is not saved");
            craftsman.m_146870_();
            back[0].m_146870_();
            helper.m_177412_();
        });
    }

    /**
     * Checks the static helpers taken and buys first, then, five ticks after placing a merchant,
     * has a fake seller hold out stacks, and checks the stack left in hand, the purse and the
     * merchant's remaining allowance. It covers allowance carried through saves and a purse close
     * to its ceiling.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 100)
    public static void theMerchantBuysBurntCloud(GameTestHelper helper) {
        shutIn(helper, 6);
        var level = helper.m_177100_();
        long price = 20_000L;
        int all = 64;
        // Both values are constants, so this check pins the price and allowance the later
        // arithmetic is built on.
        helper.m_246336_(price == 20_000L && all == 64,
                "a block of burnt cloud is paid " + price + " extol, " + all
                        + " blocks to a merchant: the maintainer's choice is 20,000 and 64");
        // The third argument is measured in extol. 3 × 20,000 + 20,000 − 1 = 79,999 affords three
        // blocks at 20,000, and 19,999 affords none. The second argument caps the count, so
        // offering 40 with 24 left takes 24. The message's fourth value, 20,000 × 4 − 1, is the
        // same 79,999.
        helper.m_246336_(BirkanMerchantEntity.taken(40, 64, Long.MAX_VALUE) == 40
                        && BirkanMerchantEntity.taken(40, 24, Long.MAX_VALUE) == 24
                        && BirkanMerchantEntity.taken(40, 0, Long.MAX_VALUE) == 0
                        && BirkanMerchantEntity.taken(40, 64, price * 3L + price - 1L) == 3
                        && BirkanMerchantEntity.taken(40, 64, price - 1L) == 0
                        && BirkanMerchantEntity.taken(0, 64, Long.MAX_VALUE) == 0,
                "the count of blocks bought is wrong: " + BirkanMerchantEntity.taken(40, 64, Long.MAX_VALUE) + ", "
                        + BirkanMerchantEntity.taken(40, 24, Long.MAX_VALUE) + ", "
                        + BirkanMerchantEntity.taken(40, 0, Long.MAX_VALUE) + ", "
                        + BirkanMerchantEntity.taken(40, 64, price * 4L - 1L) + ", "
                        + BirkanMerchantEntity.taken(40, 64, price - 1L));
        // Only the two burnt cloud blocks are bought; plaster from the town's own masonry, another
        // vanilla item and the empty stack are all refused.
        helper.m_246336_(BirkanMerchantEntity.buys(new ItemStack(SkyBlocks.ASHEN_CLOUD.get()))
                        && BirkanMerchantEntity.buys(new ItemStack(SkyBlocks.SCORCHED_CLOUD.get()))
                        && !BirkanMerchantEntity.buys(new ItemStack(SkyBirkaBlocks.PLASTER.get()))
                        && !BirkanMerchantEntity.buys(new ItemStack(Items.f_42329_))
                        && !BirkanMerchantEntity.buys(ItemStack.f_41583_),
                "the merchant buys something other than ashen and scorched cloud, or not both");
        var merchant = post(helper, SkyEntities.BIRKAN_MERCHANT.get(), new Vec3(2.5, 2, 2.5));
        // The remaining checks run once, in a callback started five ticks after the merchant was
        // placed.
        helper.m_177306_(5L, () -> {
            var seller = FakePlayerFactory.get(level, new GameProfile(UUID.randomUUID(), "birka_seller"));
            seller.m_20219_(merchant.m_20182_());
            // The purse starts at 1,000 and every later expectation is measured as a difference
            // from the value read back.
            EntityStatsCapability.get(seller).ifPresent(stats -> stats.setExtol(1000L));
            long purse = AkumaCurrency.get(seller, Currency.EXTOL);

            // Anything other than burnt cloud is left in the hand and not paid for.
            seller.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42329_, 5));
            // Holding out five of an item that is not bought must still consume the click, but the
            // hand keeps all five, the allowance stays at 64 and no extol is paid.
            var other = merchant.m_6096_(seller, InteractionHand.MAIN_HAND);
            helper.m_246336_(other.m_19077_() && seller.m_21205_().m_41613_() == 5 && merchant.buysLeft() == all
                            && AkumaCurrency.get(seller, Currency.EXTOL) == purse,
                    "dirt held out to the merchant: the click " + other + ", " + seller.m_21205_()
                            + " left in the hand, " + (AkumaCurrency.get(seller, Currency.EXTOL) - purse)
                            + " extol paid, it still buys " + merchant.buysLeft());

            // Forty ashen cloud fit within the allowance, so the whole stack leaves the hand, the
            // allowance drops to 64 − 40 = 24, and the purse grows by 40 × 20,000 = 800,000.
            seller.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SkyBlocks.ASHEN_CLOUD.get(), 40));
            var click = merchant.m_6096_(seller, InteractionHand.MAIN_HAND);
            helper.m_246336_(click.m_19077_() && seller.m_21205_().m_41619_() && merchant.buysLeft() == all - 40
                            && AkumaCurrency.get(seller, Currency.EXTOL) == purse + 40L * price,
                    "forty ashen cloud held out to the merchant: the click " + click + ", " + seller.m_21205_()
                            + " left in the hand, " + (AkumaCurrency.get(seller, Currency.EXTOL) - purse)
                            + " extol paid, it still buys " + merchant.buysLeft());

            // A fresh merchant loaded from the current save is never added to the level; it only
            // reports the allowance the save restored, which must be 24.
            var midway = SkyEntities.BIRKAN_MERCHANT.get().m_20615_(level);
            midway.m_20258_(merchant.m_20240_(new CompoundTag()));
            helper.m_246336_(midway.buysLeft() == all - 40,
                    "a merchant that had bought forty blocks came back from a save buying " + midway.buysLeft()
                            + " more, not " + (all - 40));

            // Only what is left of the merchant's allowance is bought.
            var scorched = new ItemStack(SkyBlocks.SCORCHED_CLOUD.get(), 40);
            // buy is called directly with 40 scorched cloud but only 24 are allowed: 24 are
            // bought, 16 stay in the stack, the allowance reaches 0, and the purse has grown by 64
            // × 20,000 = 1,280,000 in all.
            int sold = merchant.buy(seller, scorched);
            helper.m_246336_(sold == all - 40 && scorched.m_41613_() == 40 - sold && merchant.buysLeft() == 0
                            && AkumaCurrency.get(seller, Currency.EXTOL) == purse + all * price,
                    "forty scorched cloud to a merchant who buys " + (all - 40) + " more: " + sold + " bought, "
                            + scorched.m_41613_() + " left, " + (AkumaCurrency.get(seller, Currency.EXTOL) - purse)
                            + " extol paid in all");
            // With the allowance at zero, a further offer must take nothing and leave the purse
            // and the stack unchanged.
            helper.m_246336_(merchant.buy(seller, scorched) == 0 && scorched.m_41613_() == 40 - sold
                            && AkumaCurrency.get(seller, Currency.EXTOL) == purse + all * price,
                    "a merchant who has bought its " + all + " blocks bought more, or paid for nothing");

            var saved = merchant.m_20240_(new CompoundTag());
            var back = SkyEntities.BIRKAN_MERCHANT.get().m_20615_(level);
            back.m_20258_(saved);
            // The zero allowance must be stored as "InoskyBuysLeft" and survive a reload, so the
            // copy also refuses to buy.
            helper.m_246336_(saved.m_128451_("InoskyBuysLeft") == 0 && back.buysLeft() == 0
                            && back.buy(seller, scorched) == 0,
                    "what a merchant has bought is not saved: it came back buying " + back.buysLeft());

            // A purse with room for one more block's price takes exactly one.
            var another = SkyEntities.BIRKAN_MERCHANT.get().m_20615_(level);
            // The test treats 999,999,999 as the purse's ceiling. Setting 999,999,999 − 20,000 − 5
            // = 999,979,994 leaves room for one block: one sale brings it to 999,999,994, and a
            // second would pass the ceiling.
            EntityStatsCapability.get(seller).ifPresent(stats -> stats.setExtol(999999999L - price - 5L));
            var ashen = new ItemStack(SkyBlocks.ASHEN_CLOUD.get(), 10);
            // A fresh merchant has its full allowance of 64, so here only the purse limits the
            // sale; afterwards its allowance is 63.
            int fitted = another.buy(seller, ashen);
            helper.m_246336_(fitted == 1 && ashen.m_41613_() == 9
                            && AkumaCurrency.get(seller, Currency.EXTOL) == 999999994L,
                    "a purse with room for one block's price: " + fitted + " bought, " + ashen.m_41613_()
                            + " left, the purse at " + AkumaCurrency.get(seller, Currency.EXTOL));
            helper.m_246336_(another.buy(seller, ashen) == 0 && ashen.m_41613_() == 9 && another.buysLeft() == all - 1,
                    "a full purse: the merchant took a block it could not pay for");
            // Only the placed merchant was added to the level; the loaded merchants and the fake
            // seller were not, so nothing else is removed.
            merchant.m_146870_();
            helper.m_177412_();
        });
    }

    /**
     * Runs in four phases. During a quiet phase, no guard may take a target. A townsman is then
     * struck, and both guards must go for the striker. The test waits until both guards have
     * attacked and the townsman has fled, then checks memory, saves and the alarm's reach.
     * Finally, the guards must reacquire the remembered enemy after their targets are cleared. The
     * 700 given here covers the longest path: 60 quiet calls plus two waits of up to 300 each, 660
     * in all.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 700, m_177043_ = "inosky_birkan_alarm")
    public static void theGuardsGoForNobodyUntilOneOfTheirPeopleIsStruck(GameTestHelper helper) {
        shutIn(helper, 6);
        var level = helper.m_177100_();
        var guard = post(helper, SkyEntities.BIRKAN_GUARD.get(), new Vec3(1, 2, 1));
        var other = post(helper, SkyEntities.BIRKAN_GUARD.get(), new Vec3(1, 2, 4));
        var townsman = post(helper, SkyEntities.BIRKAN.get(), new Vec3(4, 2, 4));
        var merchant = post(helper, SkyEntities.BIRKAN_MERCHANT.get(), new Vec3(4, 2, 1));
        // The visitor and the bystander are fake survival players added to the level, so guards
        // can see them. second, stranger and the later builder and marine are never added; they
        // only serve as blow sources or as names to test memory against.
        var player = visitor(level, "birka_visitor", helper.m_177227_(new Vec3(2.5, 2, 2.5)));
        var bystander = visitor(level, "birka_bystander", helper.m_177227_(new Vec3(2.5, 2, 1.5)));
        var second = FakePlayerFactory.get(level, new GameProfile(UUID.randomUUID(), "birka_second"));
        var stranger = FakePlayerFactory.get(level, new GameProfile(UUID.randomUUID(), "birka_stranger"));
        // calm is the call on which the blows are dealt. patience bounds each of the two waits
        // that follow, so a behaviour that never happens ends its phase instead of hanging the
        // test.
        int calm = 60;
        int patience = 300;
        int[] ticks = {0};
        // -1 marks that the memory checks have not run yet; afterwards it holds the call on which
        // the guards' targets were cleared, the start of the last wait.
        int[] letGoAt = {-1};
        boolean[] quarry = new boolean[1];
        boolean[] struck = new boolean[2];
        boolean[] fled = new boolean[1];
        boolean[] again = new boolean[2];
        boolean[] wrong = new boolean[1];
        String[] faults = new String[1];
        helper.m_177423_(() -> {
            ticks[0]++;

            // Quiet phase: nobody has struck anyone, so no guard may take a target.
            if (ticks[0] < calm) {
                // Targets are only sampled from the sixth call on, so whatever a guard does during
                // its first five ticks is not counted.
                quarry[0] |= ticks[0] > 5 && (guard.m_5448_() != null || other.m_5448_() != null);
                return;
            }

            if (ticks[0] == calm) {
                // isEnemy must be false for the visitor, not just the target unset, so standing
                // near the guards put nobody on their list.
                helper.m_246336_(!quarry[0] && !guard.isEnemy(player) && !other.isEnemy(player),
                        "two players in survival stood " + calm
                                + " ticks among them and a guard went for someone: the town cannot be walked into");
                helper.m_246336_(guard.m_21536_() && guard.m_21534_().equals(guard.post()),
                        "a guard with no quarry is not held to its post");

                // Health is read before three blows sourced from the guard itself, at the
                // townsman, the merchant and the other guard. None may lose health, and the struck
                // guard must not take a target.
                float folk = townsman.m_21223_();
                float trade = merchant.m_21223_();
                float peer = other.m_21223_();
                townsman.m_6469_(level.m_269111_().m_269333_(guard), 6);
                merchant.m_6469_(level.m_269111_().m_269333_(guard), 6);
                other.m_6469_(level.m_269111_().m_269333_(guard), 6);
                helper.m_246336_(townsman.m_21223_() == folk && merchant.m_21223_() == trade && other.m_21223_() == peer
                                && other.m_5448_() == null,
                        "a guard's blow landed on its own people: the townsman " + folk + " -> " + townsman.m_21223_()
                                + ", the merchant " + trade + " -> " + merchant.m_21223_() + ", a guard " + peer + " -> "
                                + other.m_21223_() + ", who is now after " + other.m_5448_());

                // A creative player's blow at the merchant must neither add them to the enemies
                // nor give the guard a target.
                var builder = FakePlayerFactory.get(level, new GameProfile(UUID.randomUUID(), "birka_builder"));
                builder.m_143403_(GameType.CREATIVE);
                merchant.m_6469_(level.m_269111_().m_269075_(builder), 1);
                helper.m_246336_(!guard.isEnemy(builder) && guard.m_5448_() == null,
                        "a blow from a player in creative made the guards an enemy");

                // The checks follow the blow at once, so a blow at a townsman must set both
                // guards' targets and enemy lists during the same call.
                townsman.m_6469_(level.m_269111_().m_269075_(player), 1);
                helper.m_246336_(guard.m_5448_() == player && other.m_5448_() == player && guard.isEnemy(player)
                                && other.isEnemy(player),
                        "a blow at a townsman did not call the guards: they are after " + guard.m_5448_() + " and "
                                + other.m_5448_() + ", enemies " + guard.isEnemy(player) + " / " + other.isEnemy(player));
                return;
            }

            // This flag accumulates over every later call of both waits; a guard that targets the
            // bystander even once fails the test at the end.
            wrong[0] |= guard.m_5448_() == bystander || other.m_5448_() == bystander;

            // Wait until both guards have attacked and the townsman has fled, then check memory and the alarm.
            if (letGoAt[0] < 0) {
                fled[0] |= townsman.fleeing();
                struck[0] |= guard.m_5448_() == player && (guard.bladeFlying() || guard.flashRaised() || guard.f_20911_);
                struck[1] |= other.m_5448_() == player && (other.bladeFlying() || other.flashRaised() || other.f_20911_);
                // && binds tighter than ||, so the checks run when both guards have attacked and
                // the townsman has fled, or when patience has run out. The faults text then
                // reports whatever did not happen.
                if (struck[0] && struck[1] && fled[0] || ticks[0] >= calm + patience) {
                    boolean hunting = guard.m_5448_() == player && other.m_5448_() == player;
                    // A second player's blow lands while the guards hunt the first; both must
                    // become enemies, but the targets must stay on the first player.
                    merchant.m_6469_(level.m_269111_().m_269075_(second), 3);
                    boolean kept = guard.m_5448_() == player && other.m_5448_() == player;
                    boolean both = guard.isEnemy(second) && other.isEnemy(second) && guard.isEnemy(player);
                    boolean nobodyElse = !guard.isEnemy(stranger) && !other.isEnemy(stranger)
                            && !guard.isEnemy(bystander);
                    // The copy is loaded from the guard's save and never added to the level; it
                    // must list both strikers and not the stranger.
                    var back = SkyEntities.BIRKAN_GUARD.get().m_20615_(level);
                    back.m_20258_(guard.m_20240_(new CompoundTag()));
                    boolean remembered = back.isEnemy(player) && back.isEnemy(second) && !back.isEnemy(stranger);
                    // The alarm is raised 200 blocks east of the guard and must be answered by
                    // zero guards.
                    int answered = BirkaAlarm.alarm(level, stranger, guard.m_20183_().m_7918_(200, 0, 0));
                    // All findings from this call are gathered into one string instead of being
                    // asserted now, so the guards' targets can still be cleared and the last wait
                    // can run. The string is checked only at the end.
                    faults[0] = (fled[0] ? "" : "the townsman who was struck did not flee in " + patience + " ticks; ")
                            + (struck[0] && struck[1] ? ""
                            : "the guards took the player for their quarry and did not strike in " + patience
                            + " ticks: " + struck[0] + ", " + struck[1] + "; ") + (hunting && kept ? ""
                            : "a second player's blow took the guards off their quarry (they were after the first: "
                            + hunting + "); ") + (both && nobodyElse ? ""
                            : "the guards' memory is wrong: both strikers known " + both
                            + ", those who struck nobody unknown " + nobodyElse + "; ") + (remembered ? ""
                            : "a guard's enemies are not saved: walking away and coming back washes the blow off; ")
                            + (answered == 0 ? ""
                            : answered + " guards answered an alarm two hundred blocks away: it carries 48.0; ");
                    // Clearing both targets starts the last wait: the guards must choose the
                    // player again from memory alone.
                    guard.m_6710_(null);
                    other.m_6710_(null);
                    letGoAt[0] = ticks[0];
                }
                return;
            }

            // With their targets cleared, the guards must pick the remembered enemy up again.
            again[0] |= guard.m_5448_() == player;
            again[1] |= other.m_5448_() == player;
            // Ends when both guards have reacquired the player or patience has run out. The last
            // blows and checks follow, and every added mob and player is removed before any
            // assertion runs.
            if (again[0] && again[1] || ticks[0] >= letGoAt[0] + patience) {
                townsman.f_19802_ = 0;
                // A blow of zero damage from the bystander must not add them to the enemies.
                townsman.m_6469_(level.m_269111_().m_269075_(bystander), 0);
                boolean nothing = !guard.isEnemy(bystander) && !other.isEnemy(bystander);

                // A Marine-faction player strikes the civilian merchant. The base mod must refuse
                // the blow, leaving health unchanged, and the guards must not make an enemy of the
                // striker.
                var marine = FakePlayerFactory.get(level, new GameProfile(UUID.randomUUID(), "birka_marine"));
                EntityStatsCapability.get(marine)
                        .ifPresent(stats -> stats.setFaction(ModFactions.MARINE.get()));
                float before = merchant.m_21223_();
                merchant.f_19802_ = 0;
                merchant.m_6469_(level.m_269111_().m_269075_(marine), 4);
                boolean refused = merchant.m_21223_() == before;
                boolean noEnemy = !guard.isEnemy(marine) && !other.isEnemy(marine);

                player.m_146870_();
                bystander.m_146870_();
                for (var one : List.of(guard, other, townsman, merchant)) {
                    one.m_146870_();
                }
                // An empty faults string means every check from the memory phase passed.
                helper.m_246336_(faults[0].isEmpty(), faults[0]);
                helper.m_246336_(again[0] && again[1],
                        "the guards, their quarry taken from them, did not go for the enemy they see again in "
                                + patience + " ticks (" + again[0] + ", " + again[1] + "): their memory serves nothing");
                helper.m_246336_(!wrong[0], "a guard went for the visitor who struck nobody");
                helper.m_246336_(nothing, "a blow that deals nothing - a snowball's - made the guards an enemy");
                helper.m_246336_(refused,
                        "the base mod let a Marine's blow at a civilian through (" + before + " -> "
                                + merchant.m_21223_() + "): this test no longer asks what a refused blow does");
                helper.m_246336_(noEnemy,
                        "a blow the base mod refused - a Marine's at a civilian - made the guards an enemy, who could never strike back at them");
                helper.m_177412_();
            }
        });
    }

    /**
     * Walks one guard through its target being dropped. The quarry leaves 200 blocks, then a pig
     * target dies, then the player switches to creative; each time the target must clear, and
     * where checked, the guard must be restricted to its post again. Between these steps, targets
     * within two blocks must be kept. Each step runs on one call, three or four calls apart.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 100)
    public static void aGuardLetsGoOfAQuarryThatIsGone(GameTestHelper helper) {
        shutIn(helper, 6);
        var level = helper.m_177100_();
        var guard = post(helper, SkyEntities.BIRKAN_GUARD.get(), new Vec3(1.5, 2, 2.5));
        // The player is never added to the level; it is only moved, targeted and switched between
        // game modes.
        var gone = FakePlayerFactory.get(level, new GameProfile(UUID.randomUUID(), "birka_gone"));
        gone.m_143403_(GameType.SURVIVAL);
        var body = new Pig[1];
        int[] ticks = {0};
        helper.m_177423_(() -> {
            ticks[0]++;
            switch (ticks[0]) {
                case 5 -> {
                    gone.m_20219_(helper.m_177227_(new Vec3(3.5, 2, 2.5)));
                    // swearVengeance must set the target in the same call, not on a later tick.
                    guard.swearVengeance(gone);
                    helper.m_246336_(guard.m_5448_() == gone,
                            "a guard given a quarry two blocks away is after " + guard.m_5448_());
                }
                case 9 -> {
                    // While chasing a living quarry in reach, the guard must not be restricted to
                    // its post.
                    helper.m_246336_(guard.m_5448_() == gone && !guard.m_21536_(),
                            "a guard with a living quarry in reach let go of it, or is still held to its post: after "
                                    + guard.m_5448_() + ", held " + guard.m_21536_());
                    // The quarry is moved 200 blocks east of the guard, far beyond the two blocks
                    // it stood at.
                    gone.m_6027_(guard.m_20185_() + 200, guard.m_20186_(), guard.m_20189_());
                }
                case 13 -> {
                    // The target must clear, and the restriction must be set again with its post
                    // as centre. isEnemy must stay true: dropping a target does not erase the
                    // memory.
                    helper.m_246336_(guard.m_5448_() == null && guard.m_21536_()
                                    && guard.m_21534_().equals(guard.post()),
                            "a guard whose quarry went two hundred blocks away is still after " + guard.m_5448_()
                                    + ", held to its post: " + guard.m_21536_());
                    helper.m_246336_(guard.isEnemy(gone), "a guard that let go of its quarry forgot it");
                    // A pig given directly as the target must still be the target three calls
                    // later.
                    body[0] = dummy(level, helper.m_177227_(new Vec3(3.5, 2, 1)));
                    guard.m_6710_(body[0]);
                }
                case 16 -> {
                    helper.m_246336_(guard.m_5448_() == body[0], "a guard let go of a living quarry two blocks away");
                    // The pig's health is set to 0 and it is removed, so by the twentieth call the
                    // guard's target must have been cleared.
                    body[0].m_21153_(0);
                    body[0].m_146870_();
                }
                case 20 -> {
                    helper.m_246336_(guard.m_5448_() == null && guard.m_21536_(),
                            "a guard whose quarry is dead is still after it: " + guard.m_5448_() + ", held to its post "
                                    + guard.m_21536_());
                    // The same player, moved back within two blocks, is given as the target again
                    // and must be kept for three calls before switching to creative.
                    gone.m_20219_(helper.m_177227_(new Vec3(3.5, 2, 2.5)));
                    guard.m_6710_(gone);
                }
                case 23 -> {
                    helper.m_246336_(guard.m_5448_() == gone, "a guard let go of an enemy standing two blocks away");
                    gone.m_143403_(GameType.CREATIVE);
                }
                case 27 -> {
                    helper.m_246336_(guard.m_5448_() == null, "a guard is still after a player now in creative");
                    guard.m_146870_();
                    helper.m_177412_();
                }
                default -> {
                }
            }
        });
    }

    /**
     * Places a guard, a townsman, a visitor and a pig in that order along the +x line. The Axe
     * blade must pass the townsman and the visitor and cut the pig, and the Breath gust must push
     * only the pig. Once the visitor is sworn an enemy, the blade must stop on the visitor. The
     * last checks compare which kinds each side treats as its own, using a divine soldier and a
     * merchant that are never added to the level.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 100)
    public static void aGuardsDialsSpareItsPeople(GameTestHelper helper) {
        var level = helper.m_177100_();
        shutIn(helper, 6);
        var guard = post(helper, SkyEntities.BIRKAN_GUARD.get(), new Vec3(0.5, 2, 2.5));
        var inTheWay = post(helper, SkyEntities.BIRKAN.get(), new Vec3(1.8, 2, 2.5));
        // The guard and the townsman both have their AI switched off, so neither moves out of the
        // line the blade and gust travel along.
        guard.m_21557_(true);
        inTheWay.m_21557_(true);
        var visitor = visitor(level, "birka_in_the_way", helper.m_177227_(new Vec3(2.9, 2, 2.5)));
        var cut = dummy(level, helper.m_177227_(new Vec3(4, 2, 2.5)));
        int thrownAt = 3;
        // 3 + 14 + 4 = 21. The first results are read on the twentieth call, the second skill
        // fires on the twenty-first, and its results are read on 21 + 14 + 3 = 38.
        int again = thrownAt + 14 + 4;
        int[] ticks = {0};
        float[] folk = new float[1];
        float[] after = new float[1];
        helper.m_177423_(() -> {
            ticks[0]++;

            if (ticks[0] == thrownAt) {
                folk[0] = inTheWay.m_21223_();
                // The visitor is spared without being counted as the guard's own, and the pig,
                // belonging to nobody, is not spared.
                helper.m_246336_(guard.spares(inTheWay) && guard.spares(visitor) && !guard.own(visitor)
                                && !guard.spares(cut),
                        "a guard's dials spare the wrong ones: a townsman " + guard.spares(inTheWay) + ", a visitor "
                                + guard.spares(visitor) + ", a stranger's beast " + guard.spares(cut));
                helper.m_246336_(DivineSkills.use(DivineSkills.Skill.AXE, guard, cut) && guard.bladeFlying(),
                        "a guard's Axe Dial did not fire");
            }

            if (ticks[0] == again - 1) {
                // The pig starts at 200 health, so it must have lost exactly 7 within a 0.01
                // tolerance; the townsman's health must be unchanged from the third call.
                helper.m_246336_(Math.abs(200f - cut.m_21223_() - 7f) < 0.01f,
                        "the blade did not cut the one behind the townsman and the visitor: it took "
                                + (200f - cut.m_21223_()));
                helper.m_246336_(inTheWay.m_21223_() == folk[0],
                        "a guard's blade cut the townsman standing in its way: " + folk[0] + " -> "
                                + inTheWay.m_21223_());
                // The gust points along +x. It must report one mob thrown, give the pig an x speed
                // above 0.3, and leave the townsman's horizontal speed below 0.01.
                int thrown = DivineSkills.breath(level, guard, new Vec3(1, 0, 0));
                helper.m_246336_(thrown == 1 && cut.m_20184_().f_82479_ > 0.3 && inTheWay.m_20184_().m_165924_() < 0.01,
                        "a guard's gust threw " + thrown + ": the stranger " + cut.m_20184_() + ", the townsman "
                                + inTheWay.m_20184_() + " - wanted the stranger alone, neither the townsman nor the visitor");
                // The pig's motion is zeroed so the gust's push does not carry into the second
                // blade check.
                cut.m_20256_(Vec3.f_82478_);
            }

            // Once the visitor is an enemy, the blade must stop on them instead of passing through.
            if (ticks[0] == again) {
                // Once the visitor is sworn an enemy, spares must turn false for them, and the
                // pig's health is recorded as the baseline for the second blade.
                guard.swearVengeance(visitor);
                after[0] = cut.m_21223_();
                helper.m_246336_(guard.isEnemy(visitor) && !guard.spares(visitor),
                        "a guard's dials still spare its enemy");
                helper.m_246336_(DivineSkills.use(DivineSkills.Skill.AXE, guard, cut) && guard.bladeFlying(),
                        "a guard's Axe Dial did not fire a second time");
            }

            if (ticks[0] != again + 14 + 3) {
                return;
            }
            // The pig's health must equal the baseline, meaning the blade stopped on the visitor,
            // and the blade must no longer be flying.
            helper.m_246336_(cut.m_21223_() == after[0] && !guard.bladeFlying(),
                    "a guard's blade flew past its enemy standing in its way and cut the one behind: " + after[0]
                            + " -> " + cut.m_21223_());
            var soldier = SkyEntities.DIVINE_SOLDIER.get().m_20615_(level);
            var merchant = SkyEntities.BIRKAN_MERCHANT.get().m_20615_(level);
            // Merchants and townsmen count as the guard's own and as allies. The check on the
            // townsman through m_6779_ must return false.
            helper.m_246336_(guard.own(inTheWay) && guard.own(merchant) && guard.m_7307_(merchant)
                    && !guard.m_6779_(inTheWay), "a guard does not hold the town's people for its own");
            // Guards and divine soldiers must not treat each other as their own or as allies. A
            // divine soldier must not treat townsmen as its own or spare the visitor, and a guard
            // must not spare a divine soldier.
            helper.m_246336_(!guard.own(soldier) && !soldier.own(guard) && !guard.m_7307_(soldier)
                            && !soldier.own(inTheWay) && !soldier.spares(visitor) && !guard.spares(soldier),
                    "a guard of Birka and a divine soldier hold each other for their own, or a divine soldier spares a player: "
                            + guard.own(soldier) + " / " + soldier.own(guard) + " / " + soldier.spares(visitor));
            visitor.m_146870_();
            guard.m_146870_();
            inTheWay.m_146870_();
            cut.m_146870_();
            helper.m_177412_();
        });
    }

    /**
     * Throws an AssertionError naming the id instead of returning a missing-item value, so an
     * absent dial fails where it is looked up.
     */
    private static Item item(String id) {
        var key = new ResourceLocation(id);
        if (!ForgeRegistries.ITEMS.containsKey(key)) {
            throw new AssertionError("no such item: " + id);
        }
        return ForgeRegistries.ITEMS.getValue(key);
    }

    /** A craftsman's bench by item: the price of each full stack, or -1 where the stack is not full. */
    private static Map<Item, Integer> bench(BirkanCraftsmanEntity craftsman) {
        // Keyed by item, so if the same item appeared twice, the later ware's entry would replace
        // the earlier one. A partly sold stack maps to -1, which never equals a real price, so
        // equality with the reference fails. For example, a stack cut to 3 of 16 gives -1.
        var wares = new HashMap<Item, Integer>();
        for (var ware : craftsman.getTradingItems()) {
            wares.put(ware.getItemStack().m_41720_(),
                    ware.getCount() == ware.getItemStack().m_41741_() ? ware.getPrice() : -1);
        }
        return wares;
    }

    /** A fake survival player at full health, added to the level at the given position. */
    private static ServerPlayer visitor(ServerLevel level, String name, Vec3 at) {
        // The player gets survival mode and full health before being added, and is the only kind
        // of player that is added to the level; guards can therefore see and target it.
        var player = FakePlayerFactory.get(level, new GameProfile(UUID.randomUUID(), name));
        player.m_143403_(GameType.SURVIVAL);
        player.m_20219_(at);
        player.m_21153_(player.m_21233_());
        level.m_8834_(player);
        return player;
    }

    /** A mob of the given type, finalized as if spawned from an egg but not added to the level. */
    private static <T extends Mob> T drawn(ServerLevel level, EntityType<T> type) {
        // Finalization uses the spawn-egg reason, the difficulty at the world origin, and null
        // group data and tag. The mob is never added to the level, so it ticks nothing and callers
        // need not remove it.
        var mob = type.m_20615_(level);
        mob.m_6518_(level, level.m_6436_(BlockPos.f_121853_), MobSpawnType.SPAWN_EGG, null, null);
        return mob;
    }

    /** A mob of the given type added to the level at a position relative to the test structure. */
    private static <T extends Mob> T post(GameTestHelper helper, EntityType<T> type, Vec3 relative) {
        // Only position, a yaw of -90 and a pitch of 0 are set before adding; no spawn
        // finalization runs, so any setup the test expects must happen by another path.
        var mob = type.m_20615_(helper.m_177100_());
        var at = helper.m_177227_(relative);
        mob.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, -90, 0);
        helper.m_177100_().m_7967_(mob);
        return mob;
    }

    /** A fresh mob of the same type loaded from the given one's saved data, under a new UUID. */
    @SuppressWarnings("unchecked")
    private static <T extends Mob> T reloaded(ServerLevel level, T mob) {
        // The new UUID lets the copy be added to the same level as its original, which is still
        // present with its own UUID.
        var back = (T) mob.m_6095_().m_20615_(level);
        back.m_20258_(mob.m_20240_(new CompoundTag()));
        back.m_20084_(UUID.randomUUID());
        level.m_7967_(back);
        return back;
    }

    /** A pig without AI and with 200 health, for blows to land on. */
    private static Pig dummy(ServerLevel level, Vec3 at) {
        // The pig has its AI switched off and 200 max health. Its health is set to the new maximum
        // after the attribute changes, so the 200 − health arithmetic in the dial test starts from
        // exactly 200.
        var body = EntityType.f_20510_.m_20615_(level);
        body.m_21557_(true);
        body.m_20225_(true);
        body.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, 0, 0);
        body.m_21051_(Attributes.f_22276_).m_22100_(200);
        body.m_21153_(200);
        level.m_7967_(body);
        return body;
    }

    /**
     * Closes the room with walls and a roof where they are open or replaceable, and clears fluids inside.
     */
    private static void shutIn(GameTestHelper helper, int height) {
        // The box runs from structure-relative (-1, 2, -1) to (5, 2 + height, 5): with height 6, y
        // runs from 2 to 8. Its sides and its top layer form the shell; the bottom layer is not
        // part of the shell.
        var level = helper.m_177100_();
        var low = helper.m_177449_(new BlockPos(-1, 2, -1));
        var high = helper.m_177449_(new BlockPos(5, 2 + height, 5));
        // The structure may be rotated, so the corners are sorted per axis.
        int minX = Math.min(low.m_123341_(), high.m_123341_()), maxX = Math.max(low.m_123341_(), high.m_123341_());
        int minZ = Math.min(low.m_123343_(), high.m_123343_()), maxZ = Math.max(low.m_123343_(), high.m_123343_());
        // y needs no sorting: both corners keep their heights after a rotation, and low's y is 2
        // while high's is 2 + height.
        for (var at : BlockPos.m_121976_(minX, low.m_123342_(), minZ, maxX, high.m_123342_(), maxZ)) {
            // A position is shell if it lies on either x or z edge of the box, or on its top
            // layer; everything else is interior.
            boolean shell = at.m_123341_() == minX || at.m_123341_() == maxX
                    || at.m_123343_() == minZ || at.m_123343_() == maxZ
                    || at.m_123342_() == high.m_123342_();
            // Shell positions that are air, replaceable or hold a fluid become the wall block, and
            // other shell blocks are left in place. Interior positions are only touched when they
            // hold a fluid, which is cleared to the other block.
            var there = level.m_8055_(at);
            if (shell && (there.m_60795_() || there.m_247087_() || !there.m_60819_().m_76178_())) {
                level.m_7731_(at, Blocks.f_50375_.m_49966_(), 2);
            } else if (!shell && !there.m_60819_().m_76178_()) {
                level.m_7731_(at, Blocks.f_50016_.m_49966_(), 2);
            }
        }
    }
}
