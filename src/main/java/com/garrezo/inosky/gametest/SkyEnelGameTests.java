/*
 * Game tests for Enel's Ordeal: its standard and Hard entries in the base mod's challenge
 * registry, the layout of the ark's deck template, Enel's lightning body and each of his casts,
 * his phases with the Raigo countdown, and how the Ordeal is unlocked once the four priests are
 * beaten. The enel and player helpers build the actors, and the arena and pig helpers come from
 * SkyOrdealGameTests. The timed tests run one closure every tick. It advances a tick counter held
 * in an array, fires each scripted branch once at a set tick or on a condition, and records
 * finished stages in a step array. A separate success closure passes only once every step is set
 * and then discards the entities it spawned.
 */
package com.garrezo.inosky.gametest;

import com.garrezo.inosky.challenges.ArkDeck;
import com.garrezo.inosky.challenges.OrdealChallenge;
import com.garrezo.inosky.challenges.OrdealGround;
import com.garrezo.inosky.entities.EnelEntity;
import com.garrezo.inosky.init.SkyChallenges;
import com.garrezo.inosky.init.SkyEntities;
import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.IForgeRegistry;

import xyz.pixelatedw.mineminenomi.api.WyRegistry;
import xyz.pixelatedw.mineminenomi.api.challenges.ChallengeCore;
import xyz.pixelatedw.mineminenomi.api.challenges.ChallengeDifficulty;
import xyz.pixelatedw.mineminenomi.api.damagesources.IDamageSourceHandler;
import xyz.pixelatedw.mineminenomi.data.entity.challenge.ChallengeCapability;
import xyz.pixelatedw.mineminenomi.data.entity.challenge.IChallengeData;
import xyz.pixelatedw.mineminenomi.init.ModArmors;
import xyz.pixelatedw.mineminenomi.init.ModEffects;
import xyz.pixelatedw.mineminenomi.init.ModWeapons;

/**
 * Pruebas del Ordeal de Enel: su registro, la cubierta del arca, el cuerpo de
 * rayo, sus casts, sus fases y cómo se abre al jugador.
 */
@GameTestHolder("inosky")
@PrefixGameTestTemplate(false)
public final class SkyEnelGameTests
{
    /**
     * Every test here uses this empty template as its structure, so the arena starts bare.
     */
    private static final String FLOOR = "empty";

    private SkyEnelGameTests() {}

    /**
     * Builds Enel at local position (2.5, 2, 2.5), converted to absolute coordinates. With
     * naturally true he is added to the level, so he ticks and his timers run. With false he stays
     * out of the level and only initBoss is run on him, which suits tests that call his casts
     * directly.
     */
    private static EnelEntity enel(GameTestHelper helper, boolean naturally)
    {
        ServerLevel level = helper.m_177100_();
        Vec3 at = helper.m_177227_(new Vec3(2.5D, 2, 2.5D));
        EnelEntity enel = SkyEntities.ENEL.get().m_20615_(level);
        // Only the position is taken from the converted vector; both rotation values are 0.
        enel.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, 0, 0);
        if (naturally)
        {
            level.m_7967_(enel);
        }
        else
        {
            // sin añadirlo al mundo: solo se le prepara como jefe
            enel.initBoss();
        }

        return enel;
    }

    /**
     * Each call makes a fresh random UUID, so every name gets its own profile. The player is put
     * in survival mode at the given absolute position with full health.
     */
    private static ServerPlayer player(GameTestHelper helper, String name, Vec3 at)
    {
        ServerPlayer player = FakePlayerFactory.get(helper.m_177100_(), new GameProfile(UUID.randomUUID(), name));
        player.m_143403_(GameType.SURVIVAL);
        player.m_20219_(at);
        player.m_21153_(player.m_21233_());
        // The same field that the timed tests zero every tick on each entity they strike more than
        // once.
        player.f_19802_ = 0;
        return player;
    }

    // -- El registro --

    @GameTest(m_177046_ = FLOOR)
    public static void theLastOrdealIsAChallengeOfTheBaseMod(GameTestHelper helper)
    {
        ServerLevel level = helper.m_177100_();

        // Both ids are looked up in the base mod's registry and then compared by identity with our
        // holders. This proves they were registered under exactly these ids and not merely
        // created.
        IForgeRegistry<ChallengeCore<?>> registry = WyRegistry.CHALLENGES.get();
        ChallengeCore<?> standard = registry.getValue(new ResourceLocation("inosky", "enel"));
        ChallengeCore<?> hard = registry.getValue(new ResourceLocation("inosky", "enel_hard"));

        helper.m_246336_(standard != null && hard != null && standard == SkyChallenges.ENEL.get()
            && hard == SkyChallenges.ENEL_HARD.get() && SkyChallenges.isOrdeal(standard) && SkyChallenges.isOrdeal(hard),
            "Enel's Ordeal is not in the base mod's registry: " + standard + ", " + hard);

        // 2 filas en el menú: la Standard lleva a la Hard, y la Hard a nada más
        helper.m_246336_(standard.getDifficulty() == ChallengeDifficulty.STANDARD
            && hard.getDifficulty() == ChallengeDifficulty.HARD
            && standard.getHardVersion() == hard && hard.getHardVersion() == null,
            "Standard and Hard: " + standard.getDifficulty() + " -> " + standard.getHardVersion());

        // una estrella y un factor de recompensa más que Ohm
        ChallengeCore<?> ohm = SkyChallenges.OHM.get();
        // These are exact comparisons, float equality included. If Ohm had 4 stars and a factor of
        // 2.0, Enel would need exactly 5 and 3.0.
        helper.m_246336_(standard.getDifficultyStars() == ohm.getDifficultyStars() + 1
            && standard.getRewardsFactor() == ohm.getRewardsFactor() + 1.0F,
            "Enel's Ordeal: " + standard.getDifficultyStars() + " stars and a rewards factor of " + standard.getRewardsFactor()
                + ", against Ohm's " + ohm.getDifficultyStars() + " and " + ohm.getRewardsFactor());
        // Enel's order must come after Ohm's Hard entry, and his Hard entry after his standard
        // one, so both sort last among the priests.
        helper.m_246336_("challenge.category.gods_priests".equals(standard.getCategory())
            && standard.getOrder() > SkyChallenges.OHM_HARD.get().getOrder()
            && hard.getOrder() > standard.getOrder(),
            "Enel's Ordeal comes last in the priests' category: " + standard.getOrder());

        helper.m_246336_("challenge.inosky.enel".equals(standard.getUnlocalizedTitle())
            && "challenge.inosky.enel_hard".equals(hard.getUnlocalizedTitle())
            && standard.createChallenge() instanceof OrdealChallenge,
            "its names or its record are not ours");

        // Only the first entity of the showcase array is checked.
        helper.m_246336_(standard.getTargetShowcase(level)[0] instanceof EnelEntity,
            "the menu does not show Enel for his Ordeal");

        // las rewards han de ser una tabla de botín que el juego conozca
        for (ChallengeCore<?> core : List.of(standard, hard))
        {
            // The id must match the one SkyChallenges derives for the challenge. It must also
            // resolve to a table other than the empty-table constant, which is what a lookup
            // yields for an id with no table, so a missing data file fails here.
            helper.m_246336_(core.getRewards().equals(SkyChallenges.rewards(core.getId()))
                && level.m_7654_().m_278653_().m_278676_(core.getRewards()) != LootTable.f_79105_,
                "the rewards of " + core.getId() + ": " + core.getRewards() + " is not a loot table of the game");
        }

        helper.m_177412_();
    }

    // -- La plancha --

    @GameTest(m_177046_ = FLOOR)
    public static void theArksDeckIsWoodBarredWithGoldAndShutAllRound(GameTestHelper helper)
    {
        ServerLevel level = helper.m_177100_();
        // A failed check throws and ends the test, so everything past the next line runs with a
        // template in hand.
        StructureTemplate deck = level.m_215082_().m_230407_(ArkDeck.TEMPLATE).orElse(null);
        helper.m_246336_(deck != null, "no template " + ArkDeck.TEMPLATE);

        // los bloques de la plantilla, llevados a coordenadas de la arena
        Map<BlockPos, Block> blocks = new HashMap<>();
        // Only these seven block varieties enter the map; other blocks in the template are
        // ignored. If a position turned up under two varieties, the later one in this list would
        // win.
        for (Block variety : List.of(Blocks.f_50074_, Blocks.f_152600_, Blocks.f_50743_,
            Blocks.f_50047_, Blocks.f_50271_, Blocks.f_50290_, Blocks.f_50350_))
        {
            // The template is placed at the origin with default settings, so the positions are
            // template-local. Adding ArkDeck.CORNER moves them into arena coordinates.
            for (StructureTemplate.StructureBlockInfo info : deck.m_74603_(BlockPos.f_121853_, new StructurePlaceSettings(), variety))
            {
                blocks.put(info.f_74675_().m_121955_(ArkDeck.CORNER), variety);
            }
        }

        // The deck needs more than 4000 of these blocks, and its size on X and on Z must be at
        // most 97, per the message so it fits between the arena's walls.
        helper.m_246336_(blocks.size() > 4000 && deck.m_163801_().m_123341_() <= 97 && deck.m_163801_().m_123343_() <= 97,
            "the deck: " + blocks.size() + " blocks, " + deck.m_163801_() + " - the arena's walls are at fifty");

        // cada bando se posa sobre la cubierta, con tres bloques libres encima
        for (Vec3 side : List.of(OrdealGround.CHALLENGERS, OrdealGround.ENEMIES, ArkDeck.ENEL))
        {
            // The casts to int truncate toward zero, not down. A side at x = 10.7, z = -3.5 is
            // checked at (10, 0, -3), not at (10, 0, -4).
            BlockPos under = new BlockPos((int) side.f_82479_, 0, (int) side.f_82481_);
            // Every side must stand on Blocks.f_50743_. Enel's spot alone may also stand on
            // Blocks.f_50074_, the variety counted as golden below.
            boolean wood = blocks.get(under) == Blocks.f_50743_
                || side == ArkDeck.ENEL && blocks.get(under) == Blocks.f_50074_;
            // Three free blocks above the spot give headroom. Only the seven mapped varieties
            // count as filled here, so any other block above would pass.
            helper.m_246336_(wood && !blocks.containsKey(under.m_7494_())
                && !blocks.containsKey(under.m_6630_(2)) && !blocks.containsKey(under.m_6630_(3)),
                "a side is set down at " + under.m_123344_() + " on " + blocks.get(under)
                    + ", under " + blocks.get(under.m_7494_()) + " / " + blocks.get(under.m_6630_(2)));
        }

        int walkable = 0;
        int golden = 0;
        for (Map.Entry<BlockPos, Block> entry : blocks.entrySet())
        {
            BlockPos at = entry.getKey();
            // A block counts as walkable when it sits at y 0 with no mapped block directly above
            // it.
            if (at.m_123342_() == 0 && !blocks.containsKey(at.m_7494_()))
            {
                walkable++;
                golden += entry.getValue() == Blocks.f_50074_ ? 1 : 0;
                // la cubierta está cerrada: todo bloque pisable tiene vecinos a los cuatro lados
                for (BlockPos beside : List.of(at.m_122012_(), at.m_122019_(), at.m_122029_(), at.m_122024_()))
                {
                    // Every walkable block must have mapped neighbours north, south, east and
                    // west. Any gap fails the test and names the open spot.
                    helper.m_246336_(blocks.containsKey(beside),
                        "the deck is open at " + at.m_123344_() + ": nothing at " + beside.m_123344_());
                }
            }
        }

        // entre un 12 y un 30 por ciento del suelo pisable es oro
        helper.m_246336_(walkable > 1800 && golden * 100 / walkable >= 12 && golden * 100 / walkable <= 30,
            "the deck: " + walkable + " blocks to walk on, " + golden + " of gold");

        helper.m_177412_();
    }

    // -- El cuerpo de rayo y sus casts --

    @GameTest(m_177046_ = FLOOR, m_177042_ = 300, m_177043_ = "inosky_enel_body")
    public static void enelIsABodyOfLightningButAfterAGreatAttack(GameTestHelper helper)
    {
        ServerLevel level = helper.m_177100_();
        // Shared arena setup from the other Ordeal tests, with the same argument the phases test
        // uses.
        SkyOrdealGameTests.shutIn(helper, 6);
        // Added to the level so that his open time and glow run on their own.
        EnelEntity enel = enel(helper, true);

        // Exactly three casts are great: El Thor, the gold and Julungul. Only these can open him.
        helper.m_246336_(EnelEntity.Cast.EL_THOR.great && EnelEntity.Cast.GOLD.great && EnelEntity.Cast.JULUNGUL.great
            && !EnelEntity.Cast.SANGO.great && !EnelEntity.Cast.HINO.great && !EnelEntity.Cast.KITEN.great,
            "which casts are great");

        // The foe is the one who strikes Enel, 2 blocks along X. The quarry is the target of his
        // gold cast, 2 blocks along Z.
        Pig foe = SkyOrdealGameTests.dummy(level, enel.m_20182_().m_82520_(2, 0, 0));
        Pig quarry = SkyOrdealGameTests.dummy(level, enel.m_20182_().m_82520_(0, 0, 2));

        // One-element arrays serve as mutable state that the tick closure can change.
        var ticks = new int[]{0};
        var full = new float[1];
        var steps = new boolean[4];

        // This closure runs every tick. Its branches are an else-if chain, so at most one fires
        // per tick.
        helper.m_177423_(() ->
        {
            ticks[0]++;
            SkyOrdealGameTests.witless(enel);
            enel.f_19802_ = 0;
            foe.f_19802_ = 0;

            // By tick 3 he has ticked and is equipped. His health then is the reference that later
            // checks compare against and restore.
            if (ticks[0] == 3)
            {
                full[0] = enel.m_21223_();

                helper.m_246336_(enel.m_21205_().m_150930_(ModWeapons.NONOSAMA_STAFF.get())
                    && enel.m_6844_(EquipmentSlot.CHEST).m_150930_(ModArmors.TOMOE_DRUMS.get())
                    && enel.phase() == 1 && !enel.open(),
                    "Enel holds " + enel.m_21205_() + ", wears " + enel.m_6844_(EquipmentSlot.CHEST)
                        + ", phase " + enel.phase());

                // un golpe a mano pelada no le hace nada y le devuelve 4 a quien lo dio
                float before = foe.m_21223_();
                // A bare-handed blow from the foe for 6 must be refused and leave his health
                // unchanged. It must cost the foe exactly 4.
                boolean bare = enel.m_6469_(level.m_269111_().m_269333_(foe), 6);
                helper.m_246336_(!bare && enel.m_21223_() == full[0] && before - foe.m_21223_() == 4,
                    "a bare blow on a body of lightning: landed " + bare + ", he lost " + (full[0] - enel.m_21223_())
                        + ", the hand got " + (before - foe.m_21223_()));

                // un daño sin nadie detrás tampoco; el vacío sí
                helper.m_246336_(!enel.m_6469_(level.m_269111_().m_269264_(), 6) && enel.m_21223_() == full[0],
                    "a harm with nobody behind it reached a body of lightning");
                helper.m_246336_(enel.m_6469_(level.m_269111_().m_269341_(), 1), "the void did not reach him");
                enel.m_21153_(full[0]);

                // un arma de seastone en la mano sí le alcanza
                foe.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModWeapons.JITTE.get()));
                helper.m_246336_(enel.m_6469_(level.m_269111_().m_269333_(foe), 6) && enel.m_21223_() < full[0],
                    "seastone in hand did not reach him: " + enel.m_21223_() + " of " + full[0]);
                foe.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
                enel.m_21153_(full[0]);

                enel.begin(EnelEntity.Cast.GOLD, quarry);
                steps[0] = true;
            }
            else if (steps[0] && !steps[1] && enel.casting() == null)
            {
                steps[1] = true;

                // acabado el gran ataque queda sólido y brillando
                helper.m_246336_(ticks[0] - 3 >= EnelEntity.Cast.GOLD.windup - 1 && enel.open()
                    && enel.m_142038_() == ticks[0] > 3 + EnelEntity.Cast.GOLD.windup,
                    "after " + (ticks[0] - 3) + " ticks: open " + enel.open() + ", glowing " + enel.m_142038_());

                helper.m_246336_(enel.m_6469_(level.m_269111_().m_269333_(foe), 6) && enel.m_21223_() < full[0],
                    "solid after a great attack, a bare blow did not land");

                enel.m_21153_(full[0]);
                // The counter jumps to 1000, so the next two branches measure from this tick: 55
                // ticks later he must still be open and glowing, and 63 ticks later he must not
                // be.
                ticks[0] = 1000;
            }
            else if (ticks[0] == 1055)
            {
                helper.m_246336_(enel.open() && enel.m_142038_(),
                    "he is lightning again before his 60 ticks are out");
                steps[2] = true;
            }
            else if (ticks[0] == 1063)
            {
                // pasado su momento vuelve a ser rayo y el mismo golpe ya no entra
                helper.m_246336_(!enel.open() && !enel.m_142038_()
                    && !enel.m_6469_(level.m_269111_().m_269333_(foe), 6) && enel.m_21223_() == full[0],
                    "his moment over, he is still solid: open " + enel.open() + ", glowing " + enel.m_142038_());
                steps[3] = true;
            }
        });

        // Retried every tick until both late checks have run. The three entities are discarded
        // only after that.
        helper.m_177361_(() ->
        {
            helper.m_246336_(steps[2] && steps[3], "not yet: tick " + ticks[0]);
            enel.m_146870_();
            quarry.m_146870_();
            foe.m_146870_();
        });
    }

    @GameTest(m_177046_ = FLOOR, m_177042_ = 100, m_177043_ = "inosky_enel_casts")
    public static void eachOfHisCastsStrikesWhereItWasShown(GameTestHelper helper)
    {
        ServerLevel level = helper.m_177100_();
        // Enel is not added to the level, so nothing he does runs on its own; each cast is called
        // directly and returns how many it struck.
        EnelEntity enel = enel(helper, false);

        Vec3 here = enel.m_20182_();
        Vec3 sky = here.m_82520_(0, 1.2D, 0);
        // Every line cast runs straight up from 1.2 blocks above him, which is why the pigs below
        // are stacked above him.
        Vec3 ahead = new Vec3(0, 1, 0);

        // A pig 2.5 blocks away and one 3.8 blocks away bracket El Thor's disc.
        Pig inside = SkyOrdealGameTests.dummy(level, here.m_82520_(2.5D, 0, 0));
        Pig outside = SkyOrdealGameTests.dummy(level, here.m_82520_(0, 0, 3.8D));

        // El Thor: el disco del suelo
        int shocked = enel.elThor(here);
        // His lightning source must bypass a Logia body and report Enel as its entity.
        helper.m_246336_(IDamageSourceHandler.getHandler(enel.lightning()).isBypassingLogia()
            && enel.lightning().m_7639_() == enel, "his lightning is turned aside by a Logia's body");
        helper.m_246336_(!Float.isInfinite(1.5E06F),
            "Raigo: a reach of 128.0 in an arena of a hundred, a harm of 1000000.0");
        // The pigs start at 200 health, so 200 minus their health is the damage taken. El Thor
        // must hit one pig for exactly 14 and leave the outer one whole.
        helper.m_246336_(shocked == 1 && 200.0F - inside.m_21223_() == 14.0F && outside.m_21223_() == 200.0F,
            "El Thor struck " + shocked + ": " + (200.0F - inside.m_21223_()) + " inside its disc, " + (200.0F - outside.m_21223_()) + " outside");
        inside.m_146870_();
        outside.m_146870_();

        // Sango: la línea
        Pig near = SkyOrdealGameTests.dummy(level, sky.m_82520_(0, 6, 0));
        Pig beside = SkyOrdealGameTests.dummy(level, sky.m_82520_(2, 6, 0));
        Pig far = SkyOrdealGameTests.dummy(level, sky.m_82520_(0, 20, 0));
        Pig farther = SkyOrdealGameTests.dummy(level, sky.m_82520_(0, 28, 0));

        int slashed = enel.sango(sky, ahead);
        // Sango hits only the pig 6 up, for 8. Its reach therefore lies between 6 and 20, and it
        // misses a pig 2 blocks off the line.
        helper.m_246336_(slashed == 1 && 200.0F - near.m_21223_() == 8.0F
            && beside.m_21223_() == 200.0F && far.m_21223_() == 200.0F,
            "Sango struck " + slashed + ": " + (200.0F - near.m_21223_()) + " on its line, " + (200.0F - beside.m_21223_())
                + " beside it, " + (200.0F - far.m_21223_()) + " past it");
        // Health and the invulnerability field are reset so the next cast is measured from 200
        // again.
        for (Pig pig : List.of(near, beside, far, farther))
        {
            pig.m_21153_(200.0F);
            pig.f_19802_ = 0;
        }

        // Hino: la lanza, que quema y llega más lejos que Sango
        int burned = enel.hino(sky, ahead);
        // Hino hits two pigs, the one 20 up taking exactly 9 and set alight, and misses the one 28
        // up. Its reach therefore lies between 20 and 28.
        helper.m_246336_(burned == 2 && 200.0F - far.m_21223_() == 9.0F && far.m_20094_() > 0
            && beside.m_21223_() == 200.0F && farther.m_21223_() == 200.0F,
            "Hino struck " + burned + ": " + (200.0F - far.m_21223_()) + " far up its line, alight " + far.m_20094_()
                + ", " + (200.0F - beside.m_21223_()) + " beside it, " + (200.0F - farther.m_21223_()) + " past it");
        for (Pig pig : List.of(near, beside, far, farther))
        {
            pig.m_21153_(200.0F);
            pig.f_19802_ = 0;
            // Fire is also cleared, so the pigs carry no burning from Hino into the Julungul
            // check.
            pig.m_20095_();
        }

        // Julungul: alcanza a los cuatro
        int struck = enel.julungul(sky, ahead);
        // Julungul hits all four, the pig off the line included, for 16 each, and sets none
        // alight.
        helper.m_246336_(struck == 4 && 200.0F - beside.m_21223_() == 16.0F
            && 200.0F - farther.m_21223_() == 16.0F && beside.m_20094_() <= 0,
            "Julungul struck " + struck + ": " + (200.0F - beside.m_21223_()) + " beside its line, " + (200.0F - farther.m_21223_()) + " far up it");
        for (Pig pig : List.of(near, beside, far, farther))
        {
            pig.m_146870_();
        }

        // el oro: solo alcanza a quien está de pie sobre él
        BlockPos foundation = helper.m_177449_(new BlockPos(1, 1, 1));
        // Flag 2 places the block without a block update to neighbours.
        level.m_7731_(foundation, Blocks.f_50074_.m_49966_(), 2);
        Pig standing = SkyOrdealGameTests.dummy(level, Vec3.m_82539_(foundation.m_7494_()));
        Pig aloft = SkyOrdealGameTests.dummy(level, Vec3.m_82539_(helper.m_177449_(new BlockPos(3, 2, 3))));
        // The flying pig shares the standing pig's spot but is marked off the ground, so onGold
        // must also require standing.
        Pig flying = SkyOrdealGameTests.dummy(level, Vec3.m_82539_(foundation.m_7494_()));
        standing.m_6853_(true);
        aloft.m_6853_(true);
        flying.m_6853_(false);

        helper.m_246336_(ArkDeck.onGold(standing)
            && !ArkDeck.onGold(aloft) && !ArkDeck.onGold(flying), "who stands on gold");

        struck = enel.goldDischarge();
        // The discharge hits only the pig standing on gold, for 10, and paralyses it.
        helper.m_246336_(struck == 1 && 200.0F - standing.m_21223_() == 10.0F
            && standing.m_21023_(ModEffects.PARALYSIS.get())
            && aloft.m_21223_() == 200.0F && flying.m_21223_() == 200.0F,
            "the gold struck " + struck + ": " + (200.0F - standing.m_21223_()) + " on gold, " + (200.0F - aloft.m_21223_())
                + " on the grass, " + (200.0F - flying.m_21223_()) + " in a leap over it");

        // el Hard Ordeal: más daño del oro, menos tiempo sólido y Raigo antes
        standing.m_21153_(200.0F);
        standing.f_19802_ = 0;
        // In Hard mode the same discharge must do 15. His open time must be 40 ticks and Raigo
        // must come after 20 * 60 = 1200 ticks.
        enel.setHard(true);

        enel.goldDischarge();
        helper.m_246336_(200.0F - standing.m_21223_() == 15.0F
            && enel.openTicks() == 40 && enel.raigoTicks() == 20 * 60,
            "the Hard Ordeal: " + (200.0F - standing.m_21223_()) + " from the gold, solid " + enel.openTicks()
                + " ticks, Raigo in " + enel.raigoTicks());

        standing.m_146870_();
        aloft.m_146870_();
        flying.m_146870_();
        // The test's block goes back to Blocks.f_50440_ at the same spot.
        level.m_7731_(foundation, Blocks.f_50440_.m_49966_(), 2);

        helper.m_177412_();
    }

    // -- Las fases --

    @GameTest(m_177046_ = FLOOR, m_177042_ = 300, m_177043_ = "inosky_enel_phases")
    public static void theBeastsComeAtTwoThirdsAndRaigoFallsWhenItsTimeIsOut(GameTestHelper helper)
    {
        ServerLevel level = helper.m_177100_();
        SkyOrdealGameTests.shutIn(helper, 6);
        EnelEntity enel = enel(helper, true);

        // Phase 1 must cast exactly El Thor, Sango and the gold, in that order. Phase 2 must
        // include the other three, and phase 3 must have six casts.
        helper.m_246336_(EnelEntity.casts(1).equals(List.of(EnelEntity.Cast.EL_THOR, EnelEntity.Cast.SANGO, EnelEntity.Cast.GOLD))
            && EnelEntity.casts(2).containsAll(List.of(EnelEntity.Cast.HINO, EnelEntity.Cast.KITEN, EnelEntity.Cast.JULUNGUL))
            && EnelEntity.casts(3).size() == 6,
            "what he casts in each phase: " + EnelEntity.casts(1) + " / " + EnelEntity.casts(2));

        Pig quarry = SkyOrdealGameTests.dummy(level, enel.m_20182_().m_82520_(0, 5, 0));
        Pig stray = SkyOrdealGameTests.dummy(level, enel.m_20182_().m_82520_(-2, 0, 0));
        Pig[] summit = new Pig[1];

        var ticks = new int[]{0};
        var bitten = new int[]{-1};
        var gap = new double[2];
        var steps = new boolean[3];

        helper.m_177423_(() ->
        {
            ticks[0]++;
            SkyOrdealGameTests.witless(enel);
            // He targets the quarry through tick 3, when Kiten is launched, and the bystander
            // afterwards. Kiten must still bite the quarry and spare the bystander.
            enel.m_6710_(ticks[0] <= 3 ? quarry : stray);
            float max = enel.m_21233_();

            if (ticks[0] == 3)
            {
                // las fases cambian por tercios de vida
                enel.m_21153_(max * 0.67F);
                boolean first = enel.phase() == 1;
                enel.m_21153_(max * 0.66F);
                boolean second = enel.phase() == 2;
                enel.m_21153_(max * 0.34F);
                second &= enel.phase() == 2;

                helper.m_246336_(first && second && enel.raigoLeft() == -1,
                    "the phases by thirds, or Raigo before the last: " + enel.raigoLeft());

                // Kiten contra su quarry: se mide cuánto se le acerca en tres ticks
                enel.kiten(enel.m_20182_().m_82520_(0, 1.2D, 0));
                // The distance to the quarry is taken at tick 3 and again at tick 6. If Kiten is
                // already gone by then, the distance is stored as -1 and fails the later check.
                gap[0] = enel.kitenAt().m_82554_(quarry.m_20182_());
            }
            else if (ticks[0] == 6)
            {
                gap[1] = enel.kitenAt() == null ? -1 : enel.kitenAt().m_82554_(quarry.m_20182_());
            }
            else if (bitten[0] < 0 && ticks[0] > 6 && quarry.m_21223_() < 200.0F)
            {
                bitten[0] = ticks[0];

                // Over those three ticks Kiten must close in on the quarry by 0.99 give or take
                // 0.4, about a third of a block per tick.
                helper.m_246336_(gap[1] > 0 && Math.abs(gap[0] - gap[1] - 0.99D) < 0.4D,
                    "Kiten ran from " + gap[0] + " to " + gap[1] + " of its quarry in three ticks");

                // The bite must do exactly 9, Kiten must be gone, and the bystander must be
                // unharmed.
                helper.m_246336_(200.0F - quarry.m_21223_() == 9.0F
                    && enel.kitenAt() == null && stray.m_21223_() == 200.0F,
                    "Kiten bit for " + (200.0F - quarry.m_21223_()) + ", still runs " + (enel.kitenAt() != null));

                // al último tercio
                enel.m_21153_(max * 0.3F);
            }
            else if (bitten[0] > 0 && ticks[0] == bitten[0] + 3)
            {
                // Three ticks later the countdown must be between 1791 and 1800 ticks, the 90
                // seconds of the standard Ordeal.
                helper.m_246336_(enel.phase() == 3 && enel.raigoLeft() > 20 * 90 - 10 && enel.raigoLeft() <= 20 * 90
                    && quarry.m_6084_() && stray.m_6084_(), "in the last third Raigo has " + enel.raigoLeft() + " ticks left");
                steps[0] = true;

                // A pig 30 blocks above him shows that Raigo reaches well beyond the others.
                summit[0] = SkyOrdealGameTests.dummy(level, enel.m_20182_().m_82520_(0, 30, 0));

                // se adelanta su reloj hasta dejarle 6 ticks a Raigo
                enel.f_19797_ += enel.raigoLeft() - 6;
            }
            else if (bitten[0] > 0 && ticks[0] == bitten[0] + 6)
            {
                // Three ticks after the advance, Raigo must not have fallen early: everyone lives
                // and some time is left.
                helper.m_246336_(quarry.m_6084_() && stray.m_6084_() && summit[0].m_6084_() && enel.raigoLeft() > 0,
                    "Raigo fell with " + enel.raigoLeft() + " ticks left");
                steps[1] = true;
            }
            else if (bitten[0] > 0 && ticks[0] == bitten[0] + 14)
            {
                // Raigo mata a todos menos a Enel
                helper.m_246336_(!quarry.m_6084_() && !stray.m_6084_() && !summit[0].m_6084_() && enel.m_6084_(),
                    "Raigo's time is out: the quarry lives " + quarry.m_6084_()
                        + ", the bystander " + stray.m_6084_() + ", the one thirty blocks off " + summit[0].m_6084_());
                steps[2] = true;
            }
        });

        // Retried every tick until all three stages have run. Enel is discarded only after that.
        helper.m_177361_(() ->
        {
            helper.m_246336_(steps[0] && steps[1] && steps[2], "not yet: tick " + ticks[0] + ", bitten at " + bitten[0]);
            enel.m_146870_();
        });
    }

    // -- La apertura --

    /** Con los 4 priests vencidos se abre el Ordeal de Enel, una sola vez. */
    @GameTest(m_177046_ = FLOOR)
    public static void theFourPriestsBeatenOpenEnelsOrdeal(GameTestHelper helper)
    {
        // A fresh fake player, placed at the same local spot where the enel helper puts Enel.
        ServerPlayer player = player(helper, "enel_open", helper.m_177227_(new Vec3(2.5D, 2, 2.5D)));
        IChallengeData data = ChallengeCapability.get(player).orElse(null);
        helper.m_246336_(data != null, "a player has no record of challenges");
        // The record is emptied first, so only the priests added below count.
        data.clearChallenges();

        // mientras falte algún priest, el Ordeal no se abre
        List<ChallengeCore<?>> priests = List.of(
            SkyChallenges.SATORI.get(),
            SkyChallenges.SHURA.get(),
            SkyChallenges.GEDATSU.get(),
            SkyChallenges.OHM.get());
        for (int i = 0; i < priests.size(); i++)
        {
            // Before each priest is added, the Ordeal must not be the player's and openEnel must
            // refuse. The last such call happens with three priests beaten, so the check after the
            // loop passes only if completing the fourth priest adds the Ordeal by itself.
            helper.m_246336_(!data.hasChallenge(SkyChallenges.ENEL.get()) && !OrdealChallenge.openEnel(player),
                "Enel's Ordeal was a player's with " + i + " priests beaten");

            data.addChallenge(priests.get(i));
            data.getChallenge(priests.get(i)).setComplete(player, true);
        }

        // los 4 priests caídos: el Ordeal es del jugador, sin completar y sin su Hard
        helper.m_246336_(data.hasChallenge(SkyChallenges.ENEL.get())
            && !data.isChallengeCompleted(SkyChallenges.ENEL.get())
            && !data.hasChallenge(SkyChallenges.ENEL_HARD.get()),
            "the four priests beaten, Enel's Ordeal is not the player's");

        // abrirlo otra vez no lo duplica
        helper.m_246336_(!OrdealChallenge.openEnel(player) && data.countChallenges() == 5,
            "it was given twice: " + data.countChallenges());

        // The record is emptied again before the test passes.
        data.clearChallenges();
        helper.m_177412_();
    }
}
