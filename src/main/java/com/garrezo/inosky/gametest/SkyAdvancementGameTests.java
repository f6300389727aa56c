package com.garrezo.inosky.gametest;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.garrezo.inosky.init.SkyAdvancements;
import com.garrezo.inosky.init.SkyChallenges;
import com.mojang.authlib.GameProfile;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.ServerAdvancementManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import xyz.pixelatedw.mineminenomi.api.challenges.ChallengeCore;
import xyz.pixelatedw.mineminenomi.data.entity.challenge.ChallengeCapability;
import xyz.pixelatedw.mineminenomi.data.entity.challenge.IChallengeData;

/**
 * Game tests for the advancements of the Sky Island tab.
 *
 * <p>The first test checks the tab's structure; the second checks that the
 * Ordeal advancements are granted when a challenge is learned and when it is won.</p>
 */
@GameTestHolder("inosky")
@PrefixGameTestTemplate(false)
public final class SkyAdvancementGameTests
{
    /**
     * Template name shared by both tests; the tests only need the level, not any blocks placed in
     * it.
     */
    private static final String FLOOR = "empty";

    /** Every advancement of the tab. */
    static final List<String> TAB = List.of(
            "root", "heavens_gate", "express_shrimp",
            "dial", "waver", "tame_bird", "ride_bird",
            "companion", "weatheria", "birka",
            "upper_yard", "giant_jack", "golden_bell", "shandora", "golden_shandora", "ordeal_stele",
            "satori", "satori_hard", "shura", "shura_hard",
            "gedatsu", "gedatsu_hard", "ohm", "ohm_hard",
            "enel", "great_serpent", "sanctuary", "octopus_landing");

    /** The advancements of the tab that are hidden. */
    static final Set<String> HIDDEN = Set.of("golden_shandora", "great_serpent", "enel");

    private SkyAdvancementGameTests()
    {
    }

    static ServerPlayer player(ServerLevel level, String name)
    {
        // A player built directly in the test level with a fresh random id, so each call gives a
        // separate advancement record.
        ServerPlayer player = new ServerPlayer(level.m_7654_(), level, new GameProfile(UUID.randomUUID(), name));
        // Creating the listener attaches a connection to the player; the tests never send it
        // anything.
        new ServerGamePacketListenerImpl(level.m_7654_(), new Connection(PacketFlow.SERVERBOUND), player);
        return player;
    }

    static boolean has(ServerPlayer player, String name)
    {
        var advancement = player.f_8924_.m_129889_().m_136041_(SkyAdvancements.id(name));
        // An unknown id counts as not granted rather than failing.
        return advancement != null && player.m_8960_().m_135996_(advancement).m_8193_();
    }

    /** Every advancement under sky_island/ is listed in TAB, and none of them gives a reward. */
    @GameTest(m_177046_ = FLOOR)
    public static void theSkyIslandTabIsWholeAndRewardsNothing(GameTestHelper helper)
    {
        ServerAdvancementManager advancements = helper.m_177100_().m_7654_().m_129889_();
        Set<ResourceLocation> ours = new HashSet<>();
        for (String name : TAB)
            ours.add(SkyAdvancements.id(name));

        for (var candidate : advancements.m_136028_())
        {
            // Any inosky advancement under sky_island/ that TAB does not list fails here, so
            // adding one to the data means adding it to TAB.
            helper.m_246336_(!candidate.m_138327_().m_135827_().equals("inosky")
                            || !candidate.m_138327_().m_135815_().startsWith("sky_island/")
                            || ours.contains(candidate.m_138327_()),
                    "an advancement of the tab no test knows: " + candidate.m_138327_());
        }

        for (String name : TAB)
        {
            var a = advancements.m_136041_(SkyAdvancements.id(name));
            // The checks below read the display and parent, so a missing advancement or display is
            // reported here first.
            helper.m_246336_(a != null && a.m_138320_() != null, "no advancement " + name);

            // The tab is one tree under its root, not two little ones.
            boolean root = name.equals("root");
            // Only the root has no parent, and every other parent must itself be in TAB, which
            // keeps the tab a single tree.
            helper.m_246336_(root == (a.m_138319_() == null)
                            && (root || ours.contains(a.m_138319_().m_138327_())),
                    name + " hangs under " + (a.m_138319_() == null ? "nothing" : a.m_138319_().m_138327_()));

            // Only the root carries a background.
            helper.m_246336_(root == (a.m_138320_().m_14991_() != null),
                    name + " has background " + a.m_138320_().m_14991_());

            // Only the listed ones are hidden, and none gives a reward.
            helper.m_246336_(a.m_138320_().m_14997_() == HIDDEN.contains(name),
                    name + " hidden: " + a.m_138320_().m_14997_());
            // A reward with nothing in it serialises to JsonNull, so anything else counts as a
            // reward.
            helper.m_246336_(a.m_138321_().m_9997_() == JsonNull.INSTANCE,
                    name + " gives a reward: " + a.m_138321_().m_9997_());

            // Advancements granted from code have a single impossible criterion named "done", and only they do.
            boolean byCode = List.of("express_shrimp", "octopus_landing", "golden_bell").contains(name);
            // Exactly one criterion, named "done", whose trigger is the impossible one; a
            // criterion with no trigger reads as "none" and fails this.
            boolean impossible = a.m_138325_().size() == 1 && a.m_138325_().containsKey("done")
                    && trigger(a.m_138325_().get("done").m_11416_())
                    .equals(new ResourceLocation("impossible"));
            helper.m_246336_(byCode == impossible,
                    name + " given from code: " + byCode + ", criteria " + a.m_138325_().keySet());

            // Every structure, biome or dimension the criteria name must exist.
            named(a.m_138313_().m_138400_(), helper, name);
        }

        helper.m_177412_();
    }

    /** A structure, a biome or a dimension id goes to what it names, and must name one. */
    private static void named(JsonElement json, GameTestHelper helper, String advancement)
    {
        // Read once per call; the walk recurses through every object and array of the criteria
        // JSON.
        RegistryAccess.Frozen registries = helper.m_177100_().m_7654_().m_206579_();
        if (json.isJsonObject())
        {
            for (var field : json.getAsJsonObject().entrySet())
            {
                // Only string values under these keys are looked up; anything else, including
                // objects under the same keys, is walked into instead.
                if (!field.getValue().isJsonPrimitive()
                        || !List.of("structure", "biome", "dimension", "to", "from").contains(field.getKey()))
                {
                    named(field.getValue(), helper, advancement);
                    continue;
                }
                var id = new ResourceLocation(field.getValue().getAsString());
                boolean exists = switch (field.getKey())
                {
                    case "structure" -> registries.m_175515_(Registries.f_256944_).m_7804_(id);
                    case "biome" -> registries.m_175515_(Registries.f_256952_).m_7804_(id);
                    // "dimension", "to" and "from" are all checked as loaded levels, so a
                    // dimension that is registered but has no level fails.
                    default -> helper.m_177100_().m_7654_()
                            .m_129880_(ResourceKey.m_135785_(Registries.f_256858_, id)) != null;
                };
                helper.m_246336_(exists, advancement + " names a " + field.getKey() + " that does not exist: " + id);
            }
        }
        else if (json.isJsonArray())
            json.getAsJsonArray().forEach(element -> named(element, helper, advancement));
    }

    private static ResourceLocation trigger(CriterionTriggerInstance instance)
    {
        // Gives a criterion without a trigger an id that never equals "impossible".
        return instance == null ? new ResourceLocation("none") : instance.m_7294_();
    }

    /** Learning an Ordeal grants the stele advancement, and beating it grants the trial's own. */
    @GameTest(m_177046_ = FLOOR)
    public static void anOrdealIsToldWhenLearnedAndWhenWon(GameTestHelper helper)
    {
        ServerPlayer player = player(helper.m_177100_(), "ordeal-fan");
        // The test needs the challenge capability on a bare player; a missing record fails the
        // assertion before the clear below is reached.
        IChallengeData record = ChallengeCapability.get(player).orElse(null);
        helper.m_246336_(record != null, "a player has no record of challenges");
        // Starts from an empty record so no earlier challenge can grant the stele advancement.
        record.clearChallenges();

        // With no challenges, nothing is granted yet.
        helper.m_246336_(!has(player, "ordeal_stele") && !has(player, "satori"), "told of an Ordeal before any");

        // Adding the challenge must by itself grant ordeal_stele, before anything is completed.
        record.addChallenge(SkyChallenges.SATORI.get());

        // Learning the challenge grants the stele, but not the win.
        helper.m_246336_(has(player, "ordeal_stele") && !has(player, "satori"),
                "Satori's Ordeal learned: stele " + has(player, "ordeal_stele") + ", won " + has(player, "satori"));

        // Beating Satori grants Satori alone: not its hard form and no other trial.
        record.getChallenge(SkyChallenges.SATORI.get()).complete(player);
        helper.m_246336_(has(player, "satori") && !has(player, "satori_hard") && !has(player, "shura")
                        && !has(player, "enel"),
                "Satori beaten: satori " + has(player, "satori") + ", hard " + has(player, "satori_hard")
                + ", shura " + has(player, "shura") + ", enel " + has(player, "enel"));

        // Beating Ohm in Hard grants both Ohm advancements and none of another trial.
        ServerPlayer hard = player(helper.m_177100_(), "ordeal-hard");
        IChallengeData hardRecord = ChallengeCapability.get(hard).orElse(null);
        // A second player keeps the Hard grants apart from the first player's Satori results.
        hardRecord.clearChallenges();
        hardRecord.addChallenge(SkyChallenges.OHM_HARD.get());
        hardRecord.getChallenge(SkyChallenges.OHM_HARD.get()).complete(hard);
        helper.m_246336_(has(hard, "ohm_hard") && has(hard, "ohm") && !has(hard, "satori"),
                "Ohm beaten in Hard: hard " + has(hard, "ohm_hard") + ", ohm " + has(hard, "ohm"));

        // Clear the records the test filled.
        record.clearChallenges();
        // Both records are emptied before success so the filled challenges are not kept.
        hardRecord.clearChallenges();
        helper.m_177412_();
    }

}
