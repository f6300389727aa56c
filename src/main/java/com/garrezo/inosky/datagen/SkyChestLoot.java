/*
 * Builds the chest loot tables for the mod's sky structures during data generation and hands each
 * one, under an inosky:chests/ id, to the writer that the generator passes in. Each table is a
 * chain of independent pools; a pool is rolled a fixed or random number of times, and each roll
 * picks one entry by weight, so an entry of weight W in a pool whose weights add to T comes out
 * W/T of the time, and an empty entry makes that roll give nothing. Item ids are resolved through
 * the item registry only when a table method runs, and a failed lookup throws. Most Shandora and
 * altar tables end with an urn sherd pool built by a shared helper that turns a percentage into
 * weights.
 */
package com.garrezo.inosky.datagen;

import com.garrezo.inosky.init.SkyUrns;

import java.util.function.BiConsumer;

import net.minecraft.data.loot.LootTableSubProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.EmptyLootItem;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.entries.LootTableReference;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.providers.number.UniformGenerator;
import net.minecraftforge.registries.ForgeRegistries;

import xyz.pixelatedw.mineminenomi.data.functions.SetBellyInPouchFunction;
import xyz.pixelatedw.mineminenomi.data.functions.SetExtolInPouchFunction;

/**
 * Tables de butin des coffres des structures de l'Inosky.
 */
public class SkyChestLoot implements LootTableSubProvider {

    /**
     * Ids are built once at class load through table(), which only joins strings and touches no
     * registry. They are public so other code can name the same tables. A table is written only
     * when its id is also passed to the writer in the generate method below, so a new id needs a
     * matching accept call there. This first group of five, dial shop to Giant Jack summit, has no
     * sherd pool.
     */
    public static final ResourceLocation DIAL_SHOP = table("dial_shop");
    public static final ResourceLocation CLIMATE_TERRACE = table("climate_terrace");
    public static final ResourceLocation VEARTH_SHRINE = table("vearth_shrine");
    public static final ResourceLocation WHITE_BERET_SEIZURES = table("white_beret_seizures");
    public static final ResourceLocation GIANT_JACK_SUMMIT = table("giant_jack_summit");

    /**
     * Shandora group: all eight of these tables end with an urn sherd pool. Six use the same four
     * motifs at 40%, the serpent lair uses only the serpent motif at 50%, and the ruin uses three
     * motifs at 30%.
     */
    public static final ResourceLocation SHANDORA_HALL = table("shandora_hall");
    public static final ResourceLocation SHANDORA_CRYPT = table("shandora_crypt");
    public static final ResourceLocation SHANDORA_ALTAR = table("shandora_altar");
    public static final ResourceLocation SHANDORA_GOLD_HALL = table("shandora_gold_hall");
    public static final ResourceLocation SHANDORA_GOLD_CRYPT = table("shandora_gold_crypt");
    public static final ResourceLocation SHANDORA_GOLD_ALTAR = table("shandora_gold_altar");
    public static final ResourceLocation SERPENT_LAIR = table("serpent_lair");
    public static final ResourceLocation SHANDORA_RUIN = table("shandora_ruin");

    /**
     * Altar group: the three altar and shrine tables end with thunder and ark sherds, and the
     * Shandia camp table ends with Shandia and serpent sherds.
     */
    public static final ResourceLocation SACRIFICIAL_ALTAR = table("sacrificial_altar");
    public static final ResourceLocation GREAT_SACRIFICIAL_ALTAR = table("great_sacrificial_altar");
    public static final ResourceLocation GODS_SHRINE = table("gods_shrine");
    public static final ResourceLocation SHANDIA_CAMP = table("shandia_camp");

    /**
     * Weatheria group: these three tables have neither a pouch pool nor a sherd pool, unlike every
     * table above.
     */
    public static final ResourceLocation WEATHERIA_CONTROL_ROOM = table("weatheria_control_room");
    public static final ResourceLocation WEATHERIA_SCIENTIST = table("weatheria_scientist");
    public static final ResourceLocation WEATHERIA_GARDEN = table("weatheria_garden");

    /**
     * Birka group: all three tables have pouch pools but no sherd pool.
     */
    public static final ResourceLocation BIRKA_RUIN = table("birka_ruin");
    public static final ResourceLocation BIRKA_VAULT = table("birka_vault");
    public static final ResourceLocation BIRKA_HOUSE = table("birka_house");

    /**
     * Dial shop table with three pools: dials, a pouch, then supplies. The supply pool has no
     * empty entry and rolls at least once, so every chest gets at least one supply stack. Five
     * dial kinds come in stacks of 1 to 2, while the flame, impact and reject dials have no count
     * function and drop one at a time.
     */
    private static LootTable.Builder dialShop() {
        // The dial pool's weights add to 133: 30 empty, 20 each for eisen, flash and milky, 15
        // each for breath and axe, 8 flame, 4 impact and 1 reject. Each of its one or two rolls is
        // blank 30/133 ≈ 22.6% of the time and gives the reject dial 1/133 ≈ 0.75%. The pouch pool
        // pays out 60 times in 100, with a value from 100000 to 600000. Tangerines take 100 of the
        // supply pool's 310, about 32% per roll, in stacks of 3 to 6.
        return LootTable.m_79147_()
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 2))
                        .m_79076_(EmptyLootItem.m_79533_().m_79707_(30))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:eisen_dial")).m_79707_(20)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 2))))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:flash_dial")).m_79707_(20)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 2))))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:milky_dial")).m_79707_(20)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 2))))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:breath_dial")).m_79707_(15)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 2))))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:axe_dial")).m_79707_(15)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 2))))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:flame_dial")).m_79707_(8))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:impact_dial")).m_79707_(4))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:reject_dial")).m_79707_(1)))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(EmptyLootItem.m_79533_().m_79707_(40))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:extol_pouch")).m_79707_(60)
                                .m_79078_(SetExtolInPouchFunction.builder(UniformGenerator.m_165780_(100000, 600000)))))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 2))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:tangerine")).m_79707_(100)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(3, 6))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:glass_bottle")).m_79707_(60)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 2))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:paper")).m_79707_(60)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2, 5))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:bread")).m_79707_(50)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 3))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:string")).m_79707_(40)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2, 4)))));
    }

    /**
     * Climate terrace table: one dial roll, a pool of bottles, snowballs, buckets and other
     * supplies, and a small book or amethyst pool. It has no pouch and no sherd pool, so it never
     * holds currency.
     */
    private static LootTable.Builder climateTerrace() {
        // The dial pool totals 110 with 50 empty, so its single roll gives breath (30), flame (15)
        // or milky (15) about 60/110 ≈ 54.5% of the time. The supply pool rolls 2 or 3 times over
        // a total of 365 with no empty entry. The lightning rod at 15 comes about 4.1% per roll,
        // and the bucket, water bucket and lightning rod have no count function, so they drop
        // singly. The last pool gives a book or amethyst 40 times in 100.
        return LootTable.m_79147_()
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(EmptyLootItem.m_79533_().m_79707_(50))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:breath_dial")).m_79707_(30))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:flame_dial")).m_79707_(15))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:milky_dial")).m_79707_(15)))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(2, 3))
                        .m_79076_(LootItem.m_79579_(item("minecraft:glass_bottle")).m_79707_(80)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2, 4))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:snowball")).m_79707_(70)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(4, 8))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:bucket")).m_79707_(60))
                        .m_79076_(LootItem.m_79579_(item("minecraft:feather")).m_79707_(60)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2, 4))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:paper")).m_79707_(50)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2, 6))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:water_bucket")).m_79707_(30))
                        .m_79076_(LootItem.m_79579_(item("minecraft:lightning_rod")).m_79707_(15)))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(EmptyLootItem.m_79533_().m_79707_(60))
                        .m_79076_(LootItem.m_79579_(item("minecraft:book")).m_79707_(30)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 2))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:amethyst_shard")).m_79707_(10)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 3)))));
    }

    /**
     * Vearth shrine table: soil blocks, then seeds and plants, with the only currency coming from
     * a pouch that appears 30 times in 100.
     */
    private static LootTable.Builder vearthShrine() {
        // Neither of the first two pools has an empty entry, and each rolls once or twice, so a
        // chest gets two to four drawn stacks from them before the pouch pool. Dirt takes 100 of
        // 160 in the soil pool, 62.5% per roll. Tangerines and wheat seeds share 160 of the 270 in
        // the seed pool. The oak sapling has no count function. The pouch pool is blank 70 of 100,
        // and otherwise gives a pouch with a value from 10000 to 80000.
        return LootTable.m_79147_()
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 2))
                        .m_79076_(LootItem.m_79579_(item("minecraft:dirt")).m_79707_(100)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2, 6))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:coarse_dirt")).m_79707_(40)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 3))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:rooted_dirt")).m_79707_(20)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 3)))))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 2))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:tangerine")).m_79707_(80)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2, 4))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:wheat_seeds")).m_79707_(80)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2, 5))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:oak_sapling")).m_79707_(40))
                        .m_79076_(LootItem.m_79579_(item("minecraft:beetroot_seeds")).m_79707_(40)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2, 4))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:bone_meal")).m_79707_(30)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 3)))))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(EmptyLootItem.m_79533_().m_79707_(70))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:extol_pouch")).m_79707_(30)
                                .m_79078_(SetExtolInPouchFunction.builder(UniformGenerator.m_165780_(10000, 80000)))));
    }

    /**
     * White Beret seizures table: it rolls another table in full, then adds a box pool and a mixed
     * pool that holds a belly pouch rather than an extol pouch.
     */
    private static LootTable.Builder whiteBeretSeizures() {
        // The first pool has a single entry of weight 1 that points at
        // mineminenomi:chests/sky_island/house, so that table is rolled once for every chest. This
        // id goes through no registry lookup here and is only followed when the loot is rolled.
        // The box pool totals 100 with 81 empty, giving a wooden box 15% and an iron box 4%. The
        // mixed pool's weights add to 205, so the belly pouch, holding 100 to 500, comes 60/205 ≈
        // 29% per roll, and the single handcuffs 15/205 ≈ 7.3%.
        return LootTable.m_79147_()
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(LootTableReference.m_79776_(new ResourceLocation("mineminenomi:chests/sky_island/house"))
                                .m_79707_(1)))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(EmptyLootItem.m_79533_().m_79707_(81))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:wooden_box")).m_79707_(15))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:iron_box")).m_79707_(4)))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 2))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:belly_pouch")).m_79707_(60)
                                .m_79078_(SetBellyInPouchFunction.builder(UniformGenerator.m_165780_(100, 500))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:paper")).m_79707_(60)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2, 5))))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:bullet")).m_79707_(40)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(4, 10))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:dirt")).m_79707_(30)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2, 4))))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:handcuffs")).m_79707_(15)));
    }

    /**
     * Giant Jack summit table: every pool but the last has no empty entry, so each chest gets at
     * least one box, at least two gold stacks and exactly one dial, and then has a 70% chance of a
     * pouch.
     */
    private static LootTable.Builder giantJackSummit() {
        // Boxes come once or twice from weights 30, 40 and 30. The gold pool rolls 2 or 3 times
        // over 100, with nuggets in stacks of 8 to 20 and blocks at 10%. The dial pool's weights
        // add to 95, so breath at 25 comes 25/95 ≈ 26.3% of the time and eisen or axe 15/95 ≈
        // 15.8%. The pouch entry is listed before the empty one, but order does not change a
        // weighted draw, which stays 70 of 100 for a value from 200000 to 800000.
        return LootTable.m_79147_()
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 2))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:wooden_box")).m_79707_(30))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:iron_box")).m_79707_(40))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:golden_box")).m_79707_(30)))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(2, 3))
                        .m_79076_(LootItem.m_79579_(item("minecraft:gold_ingot")).m_79707_(50)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(3, 8))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:gold_nugget")).m_79707_(40)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(8, 20))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:gold_block")).m_79707_(10)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 2)))))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:breath_dial")).m_79707_(25)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 2))))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:flash_dial")).m_79707_(20)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 2))))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:milky_dial")).m_79707_(20)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 2))))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:eisen_dial")).m_79707_(15))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:axe_dial")).m_79707_(15)))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:extol_pouch")).m_79707_(70)
                                .m_79078_(SetExtolInPouchFunction.builder(UniformGenerator.m_165780_(200000, 800000))))
                        .m_79076_(EmptyLootItem.m_79533_().m_79707_(30)));
    }

    /**
     * Shandora hall table: mostly gold nuggets and ingots, with very rare boxes, a dial pool that
     * is blank more often than not, an even pouch draw and a four-motif sherd pool.
     */
    private static LootTable.Builder shandoraHall() {
        // The box pool weighs 196 empty against 3 wooden and 1 iron, a total of 200, so a box
        // turns up 2% of the time and an iron one 0.5%. The gold pool has no empty entry and rolls
        // once or twice. The dial pool is blank 60 of 100. The pouch pool is 50/50, with a value
        // from 50000 to 200000. urnSherds(40) over four motifs gives 40% for any sherd and 10% for
        // each motif.
        return LootTable.m_79147_()
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(EmptyLootItem.m_79533_().m_79707_(196))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:wooden_box")).m_79707_(3))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:iron_box")).m_79707_(1)))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 2))
                        .m_79076_(LootItem.m_79579_(item("minecraft:gold_nugget")).m_79707_(50)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(4, 12))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:gold_ingot")).m_79707_(30)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 3))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:raw_gold")).m_79707_(20)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 3)))))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(EmptyLootItem.m_79533_().m_79707_(60))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:breath_dial")).m_79707_(10))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:flash_dial")).m_79707_(10))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:milky_dial")).m_79707_(10))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:eisen_dial")).m_79707_(5))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:axe_dial")).m_79707_(5)))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:extol_pouch")).m_79707_(50)
                                .m_79078_(SetExtolInPouchFunction.builder(UniformGenerator.m_165780_(50000, 200000))))
                        .m_79076_(EmptyLootItem.m_79533_().m_79707_(50)))
                .m_79161_(urnSherds(40, SkyUrns.Motif.SHANDIA, SkyUrns.Motif.BELL, SkyUrns.Motif.SERPENT, SkyUrns.Motif.BEANSTALK));
    }

    /**
     * Shandora crypt table: the hall's pools raised in value, plus a rare-item pool, a common dial
     * pool with no empty entry and a pouch pool with a single entry, so every chest holds one
     * common dial and one pouch.
     */
    private static LootTable.Builder shandoraCrypt() {
        // The box pool is blank 60 of 100, and a golden box comes 8% of the time. The treasure
        // pool rolls 3 to 5 times over 100; the netherite ingot at 5 has no count function, so it
        // drops singly. The rare pool is blank 50 of 100, with the totem at 8% and the reject dial
        // at 6%. The common dial pool totals 95, so breath comes about 26.3% of the time. The
        // pouch runs from 500000 to 2000000, and the sherd pool follows at 40%.
        return LootTable.m_79147_()
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(EmptyLootItem.m_79533_().m_79707_(60))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:wooden_box")).m_79707_(16))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:iron_box")).m_79707_(16))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:golden_box")).m_79707_(8)))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(3, 5))
                        .m_79076_(LootItem.m_79579_(item("minecraft:gold_ingot")).m_79707_(30)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(6, 14))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:gold_block")).m_79707_(20)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2, 4))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:diamond")).m_79707_(25)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2, 5))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:emerald")).m_79707_(10)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(3, 8))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:netherite_scrap")).m_79707_(10)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 2))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:netherite_ingot")).m_79707_(5)))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(EmptyLootItem.m_79533_().m_79707_(50))
                        .m_79076_(LootItem.m_79579_(item("minecraft:enchanted_golden_apple")).m_79707_(12))
                        .m_79076_(LootItem.m_79579_(item("minecraft:totem_of_undying")).m_79707_(8))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:flame_dial")).m_79707_(12))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:impact_dial")).m_79707_(12))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:reject_dial")).m_79707_(6)))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:breath_dial")).m_79707_(25)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 2))))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:flash_dial")).m_79707_(20)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 2))))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:milky_dial")).m_79707_(20)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 2))))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:eisen_dial")).m_79707_(15))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:axe_dial")).m_79707_(15)))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:extol_pouch")).m_79707_(100)
                                .m_79078_(SetExtolInPouchFunction.builder(UniformGenerator.m_165780_(500000, 2000000)))))
                .m_79161_(urnSherds(40, SkyUrns.Motif.SHANDIA, SkyUrns.Motif.BELL, SkyUrns.Motif.SERPENT, SkyUrns.Motif.BEANSTALK));
    }

    /**
     * Shandora altar table: in value it sits between the hall and the crypt. It has no common dial
     * pool and no totem, and the pouch is certain.
     */
    private static LootTable.Builder shandoraAltar() {
        // A box appears 10 times in 100, and a golden one once in 100. The treasure pool rolls 2
        // or 3 times over a total of 100, with single netherite scrap at 5%. The rare pool is
        // blank 75 of 100, leaving 8 for the enchanted golden apple, 9 for flame and 8 for impact.
        // The pouch entry is alone in its pool, so every chest gets a pouch valued 200000 to
        // 800000. The sherd pool adds a 40% chance over four motifs.
        return LootTable.m_79147_()
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(EmptyLootItem.m_79533_().m_79707_(90))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:wooden_box")).m_79707_(5))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:iron_box")).m_79707_(4))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:golden_box")).m_79707_(1)))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(2, 3))
                        .m_79076_(LootItem.m_79579_(item("minecraft:gold_ingot")).m_79707_(40)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(3, 8))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:gold_block")).m_79707_(15)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 2))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:diamond")).m_79707_(25)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 3))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:emerald")).m_79707_(15)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2, 5))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:netherite_scrap")).m_79707_(5)))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(EmptyLootItem.m_79533_().m_79707_(75))
                        .m_79076_(LootItem.m_79579_(item("minecraft:enchanted_golden_apple")).m_79707_(8))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:flame_dial")).m_79707_(9))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:impact_dial")).m_79707_(8)))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:extol_pouch")).m_79707_(100)
                                .m_79078_(SetExtolInPouchFunction.builder(UniformGenerator.m_165780_(200000, 800000)))))
                .m_79161_(urnSherds(40, SkyUrns.Motif.SHANDIA, SkyUrns.Motif.BELL, SkyUrns.Motif.SERPENT, SkyUrns.Motif.BEANSTALK));
    }

    /**
     * Gold hall table: the hall layout with every chance raised, a single dial pool that mixes
     * common and rare dials, and a pouch in every chest.
     */
    private static LootTable.Builder shandoraGoldHall() {
        // Half of the box draws are blank: 50 empty, then 22 wooden, 18 iron and 10 golden. The
        // treasure pool rolls 2 or 3 times, with ingots taking half the weight. The dial pool
        // totals 100: 30 empty, 14 each for breath, flash and milky in stacks of 1 to 2, 10 each
        // for eisen and axe, and 4 each for flame and impact. The pouch holds 200000 to 800000,
        // and sherds follow at 40%.
        return LootTable.m_79147_()
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(EmptyLootItem.m_79533_().m_79707_(50))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:wooden_box")).m_79707_(22))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:iron_box")).m_79707_(18))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:golden_box")).m_79707_(10)))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(2, 3))
                        .m_79076_(LootItem.m_79579_(item("minecraft:gold_ingot")).m_79707_(50)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(3, 8))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:gold_block")).m_79707_(20)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 2))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:diamond")).m_79707_(20)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 3))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:emerald")).m_79707_(10)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2, 5)))))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(EmptyLootItem.m_79533_().m_79707_(30))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:breath_dial")).m_79707_(14)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 2))))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:flash_dial")).m_79707_(14)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 2))))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:milky_dial")).m_79707_(14)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 2))))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:eisen_dial")).m_79707_(10))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:axe_dial")).m_79707_(10))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:flame_dial")).m_79707_(4))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:impact_dial")).m_79707_(4)))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:extol_pouch")).m_79707_(100)
                                .m_79078_(SetExtolInPouchFunction.builder(UniformGenerator.m_165780_(200000, 800000)))))
                .m_79161_(urnSherds(40, SkyUrns.Motif.SHANDIA, SkyUrns.Motif.BELL, SkyUrns.Motif.SERPENT, SkyUrns.Motif.BEANSTALK));
    }

    /**
     * Gold crypt table: the largest Shandora haul. No pool before the sherd pool has an empty
     * entry, so a chest always gets two boxes, five to seven treasure stacks, one rare item and
     * one pouch.
     */
    private static LootTable.Builder shandoraGoldCrypt() {
        // The box pool's roll range is 2 to 2, so it draws exactly twice from 15 wooden, 35 iron
        // and 50 golden; both boxes are golden 0.5 × 0.5 = 25% of the time. The treasure pool
        // rolls 5 to 7 times, and every entry has a count range, so even netherite ingots come 1
        // to 2. The rare pool totals 100, with the reject dial at 20%. The pouch runs from 2000000
        // to 5000000, the highest range in this file.
        return LootTable.m_79147_()
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(2, 2))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:wooden_box")).m_79707_(15))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:iron_box")).m_79707_(35))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:golden_box")).m_79707_(50)))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(5, 7))
                        .m_79076_(LootItem.m_79579_(item("minecraft:gold_ingot")).m_79707_(25)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(8, 16))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:gold_block")).m_79707_(25)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(3, 6))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:diamond")).m_79707_(25)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(3, 7))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:emerald")).m_79707_(10)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(4, 10))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:netherite_scrap")).m_79707_(8)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 3))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:netherite_ingot")).m_79707_(7)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 2)))))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(LootItem.m_79579_(item("minecraft:enchanted_golden_apple")).m_79707_(25))
                        .m_79076_(LootItem.m_79579_(item("minecraft:totem_of_undying")).m_79707_(15))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:flame_dial")).m_79707_(20))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:impact_dial")).m_79707_(20))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:reject_dial")).m_79707_(20)))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:extol_pouch")).m_79707_(100)
                                .m_79078_(SetExtolInPouchFunction.builder(UniformGenerator.m_165780_(2000000, 5000000)))))
                .m_79161_(urnSherds(40, SkyUrns.Motif.SHANDIA, SkyUrns.Motif.BELL, SkyUrns.Motif.SERPENT, SkyUrns.Motif.BEANSTALK));
    }

    /**
     * Gold altar table: one certain box, a treasure pool, a rare pool that pays out 60% of the
     * time, a pouch in every chest, and four-motif sherds.
     */
    private static LootTable.Builder shandoraGoldAltar() {
        // The box pool has no empty entry, so one box is certain, golden at 40 of 100. The
        // treasure pool rolls 3 or 4 times over 100. The rare pool is blank 40 of 100 and splits
        // the rest evenly: 20 each for the enchanted golden apple, flame and impact. The pouch
        // holds 500000 to 2000000, and the sherd pool adds 40%, 10% for each motif.
        return LootTable.m_79147_()
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:wooden_box")).m_79707_(25))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:iron_box")).m_79707_(35))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:golden_box")).m_79707_(40)))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(3, 4))
                        .m_79076_(LootItem.m_79579_(item("minecraft:gold_ingot")).m_79707_(35)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(4, 10))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:gold_block")).m_79707_(20)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 3))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:diamond")).m_79707_(25)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2, 4))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:emerald")).m_79707_(12)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(3, 6))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:netherite_scrap")).m_79707_(8)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 2)))))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(EmptyLootItem.m_79533_().m_79707_(40))
                        .m_79076_(LootItem.m_79579_(item("minecraft:enchanted_golden_apple")).m_79707_(20))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:flame_dial")).m_79707_(20))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:impact_dial")).m_79707_(20)))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:extol_pouch")).m_79707_(100)
                                .m_79078_(SetExtolInPouchFunction.builder(UniformGenerator.m_165780_(500000, 2000000)))))
                .m_79161_(urnSherds(40, SkyUrns.Motif.SHANDIA, SkyUrns.Motif.BELL, SkyUrns.Motif.SERPENT, SkyUrns.Motif.BEANSTALK));
    }

    /**
     * Serpent lair table: every pool except the sherd pool is certain. Its sherd pool is the only
     * one here that uses a single motif.
     */
    private static LootTable.Builder serpentLair() {
        // The first pool's only entry is the golden box, and the second always adds a wooden (40)
        // or iron (60) box, so a chest always holds two boxes. Treasure rolls 4 to 6 times over
        // 100. One rare item comes from 25 enchanted golden apple, 15 totem, and 20 each for
        // flame, impact and reject. The pouch runs from 1000000 to 3000000. urnSherds(50, SERPENT)
        // gives 50 empty and 50 serpent, so a serpent sherd comes half the time.
        return LootTable.m_79147_()
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:golden_box")).m_79707_(100)))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:wooden_box")).m_79707_(40))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:iron_box")).m_79707_(60)))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(4, 6))
                        .m_79076_(LootItem.m_79579_(item("minecraft:gold_ingot")).m_79707_(30)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(6, 14))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:gold_block")).m_79707_(20)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2, 5))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:diamond")).m_79707_(25)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2, 6))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:emerald")).m_79707_(15)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(3, 8))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:netherite_scrap")).m_79707_(10)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 2)))))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(LootItem.m_79579_(item("minecraft:enchanted_golden_apple")).m_79707_(25))
                        .m_79076_(LootItem.m_79579_(item("minecraft:totem_of_undying")).m_79707_(15))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:flame_dial")).m_79707_(20))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:impact_dial")).m_79707_(20))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:reject_dial")).m_79707_(20)))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:extol_pouch")).m_79707_(100)
                                .m_79078_(SetExtolInPouchFunction.builder(UniformGenerator.m_165780_(1000000, 3000000)))))
                .m_79161_(urnSherds(50, SkyUrns.Motif.SERPENT));
    }

    /**
     * Shandora ruin table: the poorest Shandora table, with one certain gold roll and small
     * chances for everything else. Its sherd pool leaves out the serpent motif.
     */
    private static LootTable.Builder shandoraRuin() {
        // A wooden box comes 3 times in 100 and is the only box. One gold roll is certain, nuggets
        // 70 of 100 in stacks of 2 to 7. Arrows come half the time, 3 to 9. The dial pool is blank
        // 82 of 100, 6% each for breath, flash and milky. The pouch pays out 35 of 100, from 10000
        // to 60000. urnSherds(30) with three motifs gives 210 empty and 30 for each motif, a total
        // of 300: 30% for a sherd and 10% for each motif.
        return LootTable.m_79147_()
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(EmptyLootItem.m_79533_().m_79707_(97))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:wooden_box")).m_79707_(3)))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(LootItem.m_79579_(item("minecraft:gold_nugget")).m_79707_(70)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2, 7))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:raw_gold")).m_79707_(30)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 2)))))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(EmptyLootItem.m_79533_().m_79707_(50))
                        .m_79076_(LootItem.m_79579_(item("minecraft:arrow")).m_79707_(50)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(3, 9)))))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(EmptyLootItem.m_79533_().m_79707_(82))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:breath_dial")).m_79707_(6))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:flash_dial")).m_79707_(6))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:milky_dial")).m_79707_(6)))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:extol_pouch")).m_79707_(35)
                                .m_79078_(SetExtolInPouchFunction.builder(UniformGenerator.m_165780_(10000, 60000))))
                        .m_79076_(EmptyLootItem.m_79533_().m_79707_(65)))
                .m_79161_(urnSherds(30, SkyUrns.Motif.SHANDIA, SkyUrns.Motif.BELL, SkyUrns.Motif.BEANSTALK));
    }

    /**
     * Sacrificial altar table: small offerings of dirt, nuggets and fruit, with a small pouch
     * chance and the thunder and ark sherds.
     */
    private static LootTable.Builder sacrificialAltar() {
        // Dirt (2 to 5) and gold nuggets (2 to 6) each sit alone in a one-roll pool, so every
        // chest has both. The fruit pool rolls once or twice, tangerines 75 of 100. The pouch pool
        // is blank 60 of 100 and holds 5000 to 30000. urnSherds(25) over two motifs gives 150
        // empty and 25 for each motif, a total of 200, so a sherd comes 25% of the time and each
        // motif 12.5%.
        return LootTable.m_79147_()
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(LootItem.m_79579_(item("minecraft:dirt")).m_79707_(100)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2, 5)))))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(LootItem.m_79579_(item("minecraft:gold_nugget")).m_79707_(100)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2, 6)))))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 2))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:tangerine")).m_79707_(75)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2, 4))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:apple")).m_79707_(25)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 3)))))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(EmptyLootItem.m_79533_().m_79707_(60))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:extol_pouch")).m_79707_(40)
                                .m_79078_(SetExtolInPouchFunction.builder(UniformGenerator.m_165780_(5000, 30000)))))
                .m_79161_(urnSherds(25, SkyUrns.Motif.THUNDER, SkyUrns.Motif.ARK));
    }

    /**
     * Great sacrificial altar table: the larger altar, which adds a box pool, more gold and fruit
     * rolls, a chance of a golden apple and a pouch in every chest.
     */
    private static LootTable.Builder greatSacrificialAltar() {
        // Half of the box rolls are blank: 50 empty, with golden at 4. Dirt is certain at 6 to 12.
        // Gold rolls 2 or 3 times over 100. Fruit rolls 2 or 3 times, with a single golden apple
        // at 10 of 100. The pouch, 100000 to 400000, is certain. urnSherds(40) over two motifs
        // gives 120 empty and 40 for each motif, out of 200, so a sherd comes 40% of the time and
        // each motif 20%.
        return LootTable.m_79147_()
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(EmptyLootItem.m_79533_().m_79707_(50))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:wooden_box")).m_79707_(28))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:iron_box")).m_79707_(18))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:golden_box")).m_79707_(4)))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(LootItem.m_79579_(item("minecraft:dirt")).m_79707_(100)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(6, 12)))))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(2, 3))
                        .m_79076_(LootItem.m_79579_(item("minecraft:gold_nugget")).m_79707_(45)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(6, 14))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:gold_ingot")).m_79707_(40)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2, 6))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:raw_gold")).m_79707_(15)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2, 4)))))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(2, 3))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:tangerine")).m_79707_(60)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(3, 6))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:apple")).m_79707_(30)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2, 5))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:golden_apple")).m_79707_(10)))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:extol_pouch")).m_79707_(100)
                                .m_79078_(SetExtolInPouchFunction.builder(UniformGenerator.m_165780_(100000, 400000)))))
                .m_79161_(urnSherds(40, SkyUrns.Motif.THUNDER, SkyUrns.Motif.ARK));
    }

    /**
     * Gods shrine table: boxes, gold and the pouch are certain, and dials come in small stacks
     * from a pool that rolls once or twice.
     */
    private static LootTable.Builder godsShrine() {
        // One or two boxes are always drawn from weights 30, 40 and 30. The gold pool uses the
        // same weights and counts as the great sacrificial altar. In the dial pool, each roll is
        // blank 20 of 100 and otherwise gives a stack of 1 to 2, with axe at 30. The pouch is
        // certain at 100000 to 400000, and sherds follow at 40% over the thunder and ark motifs.
        return LootTable.m_79147_()
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 2))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:wooden_box")).m_79707_(30))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:iron_box")).m_79707_(40))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:golden_box")).m_79707_(30)))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(2, 3))
                        .m_79076_(LootItem.m_79579_(item("minecraft:gold_nugget")).m_79707_(45)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(6, 14))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:gold_ingot")).m_79707_(40)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2, 6))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:raw_gold")).m_79707_(15)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2, 4)))))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 2))
                        .m_79076_(EmptyLootItem.m_79533_().m_79707_(20))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:axe_dial")).m_79707_(30)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 2))))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:flash_dial")).m_79707_(20)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 2))))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:breath_dial")).m_79707_(15)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 2))))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:eisen_dial")).m_79707_(15)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 2)))))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:extol_pouch")).m_79707_(100)
                                .m_79078_(SetExtolInPouchFunction.builder(UniformGenerator.m_165780_(100000, 400000)))))
                .m_79161_(urnSherds(40, SkyUrns.Motif.THUNDER, SkyUrns.Motif.ARK));
    }

    /**
     * Shandia camp table: the longest table here, with eight pools covering boxes, weapons, dials,
     * gold, a pouch, food, arrows and sherds. It is the only table that draws items from the
     * inosky namespace.
     */
    private static LootTable.Builder shandiaCamp() {
        // Boxes come 6 times in 100. The weapon pool is blank 45 of 100. Its spear and bazooka go
        // through the same registry lookup as every other item, so those items must be registered
        // when generation runs. The dial pool is blank 45 of 100 per roll, and the gold pool 25 of
        // 100. The pouch pays out 60 of 100, from 10000 to 60000. Food rolls 1 to 3 times with no
        // empty entry. Arrows come 75 of 100 in stacks of 6 to 16. Sherds come 25% of the time
        // over two motifs, 12.5% each.
        return LootTable.m_79147_()
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(EmptyLootItem.m_79533_().m_79707_(94))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:wooden_box")).m_79707_(5))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:iron_box")).m_79707_(1)))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(EmptyLootItem.m_79533_().m_79707_(45))
                        .m_79076_(LootItem.m_79579_(item("inosky:shandia_spear")).m_79707_(35))
                        .m_79076_(LootItem.m_79579_(item("minecraft:bow")).m_79707_(12))
                        .m_79076_(LootItem.m_79579_(item("inosky:burn_bazooka")).m_79707_(8)))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 2))
                        .m_79076_(EmptyLootItem.m_79533_().m_79707_(45))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:breath_dial")).m_79707_(14))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:flame_dial")).m_79707_(12))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:eisen_dial")).m_79707_(8))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:axe_dial")).m_79707_(8))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:milky_dial")).m_79707_(7))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:impact_dial")).m_79707_(6)))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(EmptyLootItem.m_79533_().m_79707_(25))
                        .m_79076_(LootItem.m_79579_(item("minecraft:gold_nugget")).m_79707_(35)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(4, 12))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:gold_ingot")).m_79707_(25)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 4))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:emerald")).m_79707_(10)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 3))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:raw_gold")).m_79707_(5)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 3)))))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:extol_pouch")).m_79707_(60)
                                .m_79078_(SetExtolInPouchFunction.builder(UniformGenerator.m_165780_(10000, 60000))))
                        .m_79076_(EmptyLootItem.m_79533_().m_79707_(40)))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 3))
                        .m_79076_(LootItem.m_79579_(item("minecraft:cooked_beef")).m_79707_(30)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2, 5))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:bread")).m_79707_(30)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2, 6))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:apple")).m_79707_(20)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2, 6))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:cooked_porkchop")).m_79707_(20)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2, 5)))))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(EmptyLootItem.m_79533_().m_79707_(25))
                        .m_79076_(LootItem.m_79579_(item("minecraft:arrow")).m_79707_(75)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(6, 16)))))
                .m_79161_(urnSherds(25, SkyUrns.Motif.SHANDIA, SkyUrns.Motif.SERPENT));
    }

    /**
     * Weatheria control room table: instruments, dials and paper supplies, with neither a pouch
     * nor a sherd pool.
     */
    private static LootTable.Builder weatheriaControlRoom() {
        // Boxes come 15 times in 100, a golden one once. The dial pool's weights add to 105, so
        // each of its one or two rolls is blank 30/105 ≈ 28.6% of the time, and breath comes
        // 25/105 ≈ 23.8%. The supply pool rolls 2 to 4 times over 210 with no empty entry. Paper
        // at 50 comes about 23.8% per roll, in stacks of 3 to 8. The compass and clock have no
        // count function and drop singly.
        return LootTable.m_79147_()
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(EmptyLootItem.m_79533_().m_79707_(85))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:wooden_box")).m_79707_(10))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:iron_box")).m_79707_(4))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:golden_box")).m_79707_(1)))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 2))
                        .m_79076_(EmptyLootItem.m_79533_().m_79707_(30))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:breath_dial")).m_79707_(25))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:flame_dial")).m_79707_(20))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:milky_dial")).m_79707_(20))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:flash_dial")).m_79707_(10)))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(2, 4))
                        .m_79076_(LootItem.m_79579_(item("minecraft:compass")).m_79707_(20))
                        .m_79076_(LootItem.m_79579_(item("minecraft:clock")).m_79707_(20))
                        .m_79076_(LootItem.m_79579_(item("minecraft:lightning_rod")).m_79707_(25)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 2))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:glass_bottle")).m_79707_(40)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2, 4))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:paper")).m_79707_(50)
                        .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(3, 8))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:book")).m_79707_(25)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 2))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:snowball")).m_79707_(30)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(4, 10)))));
    }

    /**
     * Weatheria scientist table: one dial roll over a pool of food, paper, feathers and bottles,
     * with rare boxes.
     */
    private static LootTable.Builder weatheriaScientist() {
        // Boxes come 6 times in 100, an iron one once. The dial pool is blank 55 of 100, leaving
        // 20 breath, 15 milky and 10 flame. The supply pool rolls 2 or 3 times over a total of
        // 175. The single cake at 5 comes about 2.9% per roll, and bread and paper at 40 each
        // about 22.9%.
        return LootTable.m_79147_()
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(EmptyLootItem.m_79533_().m_79707_(94))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:wooden_box")).m_79707_(5))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:iron_box")).m_79707_(1)))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(EmptyLootItem.m_79533_().m_79707_(55))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:breath_dial")).m_79707_(20))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:milky_dial")).m_79707_(15))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:flame_dial")).m_79707_(10)))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(2, 3))
                        .m_79076_(LootItem.m_79579_(item("minecraft:bread")).m_79707_(40)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2, 5))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:apple")).m_79707_(30)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2, 5))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:cake")).m_79707_(5))
                        .m_79076_(LootItem.m_79579_(item("minecraft:paper")).m_79707_(40)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2, 6))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:feather")).m_79707_(30)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2, 4))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:glass_bottle")).m_79707_(30)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 3)))));
    }

    /**
     * Weatheria garden table: seeds, bone meal, glass and a few tools, with a rare wooden box and
     * no dials.
     */
    private static LootTable.Builder weatheriaGarden() {
        // The box pool is blank 97 of 100. The garden pool rolls 2 or 3 times over 143 with no
        // empty entry. Bone meal at 40 comes about 28% per roll, and the iron hoe at 8 about 5.6%.
        // The water bucket and the hoe have no count function, so they drop singly.
        return LootTable.m_79147_()
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(EmptyLootItem.m_79533_().m_79707_(97))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:wooden_box")).m_79707_(3)))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(2, 3))
                        .m_79076_(LootItem.m_79579_(item("minecraft:bone_meal")).m_79707_(40)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(3, 8))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:wheat_seeds")).m_79707_(30)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(3, 8))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:melon_seeds")).m_79707_(15)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2, 5))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:pumpkin_seeds")).m_79707_(15)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2, 5))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:water_bucket")).m_79707_(15))
                        .m_79076_(LootItem.m_79579_(item("minecraft:iron_hoe")).m_79707_(8))
                        .m_79076_(LootItem.m_79579_(item("minecraft:glass")).m_79707_(20)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2, 6)))));
    }

    /**
     * Birka ruin table: scraps and nuggets, two separate dial pools and a small pouch chance.
     */
    private static LootTable.Builder birkaRuin() {
        // The scrap pool rolls 2 or 3 times over 100 with no empty entry. The common dial pool is
        // blank 70 of 100. The rare dial pool is blank 89 of 100, giving flame and impact 5% each
        // and reject 1%. Because the two dial pools roll separately, a chest can hold one of each.
        // The pouch pays out 30 of 100, from 5000 to 40000.
        return LootTable.m_79147_()
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(2, 3))
                        .m_79076_(LootItem.m_79579_(item("minecraft:charcoal")).m_79707_(35)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 4))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:gold_nugget")).m_79707_(30)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2, 6))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:brick")).m_79707_(15)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2, 5))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:iron_nugget")).m_79707_(10)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2, 6))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:emerald")).m_79707_(10)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 2)))))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(EmptyLootItem.m_79533_().m_79707_(70))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:breath_dial")).m_79707_(8))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:flash_dial")).m_79707_(6))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:milky_dial")).m_79707_(6))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:eisen_dial")).m_79707_(5))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:axe_dial")).m_79707_(5)))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(EmptyLootItem.m_79533_().m_79707_(89))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:flame_dial")).m_79707_(5))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:impact_dial")).m_79707_(5))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:reject_dial")).m_79707_(1)))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:extol_pouch")).m_79707_(30)
                                .m_79078_(SetExtolInPouchFunction.builder(UniformGenerator.m_165780_(5000, 40000))))
                        .m_79076_(EmptyLootItem.m_79533_().m_79707_(70)));
    }

    /**
     * Birka vault table: a rare dial and a pouch in every chest, boxes half the time, and one or
     * two common dials.
     */
    private static LootTable.Builder birkaVault() {
        // The box pool's empty entry weighs 100 against 45 + 40 + 15 = 100 for the boxes, so a box
        // comes half the time and a golden one 15/200 = 7.5%. Treasure rolls 3 or 4 times over
        // 100. The rare dial pool has no empty entry, so flame (40), impact (40) or reject (20) is
        // certain. The common dial pool rolls once or twice over 100, and eisen is the only entry
        // with no count range. The pouch is certain, from 300000 to 1000000.
        return LootTable.m_79147_()
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(EmptyLootItem.m_79533_().m_79707_(100))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:wooden_box")).m_79707_(45))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:iron_box")).m_79707_(40))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:golden_box")).m_79707_(15)))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(3, 4))
                        .m_79076_(LootItem.m_79579_(item("minecraft:gold_ingot")).m_79707_(35)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(4, 10))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:gold_block")).m_79707_(10)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 2))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:emerald")).m_79707_(25)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(3, 8))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:diamond")).m_79707_(15)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 3))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:lapis_lazuli")).m_79707_(15)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(4, 10)))))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:flame_dial")).m_79707_(40))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:impact_dial")).m_79707_(40))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:reject_dial")).m_79707_(20)))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 2))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:breath_dial")).m_79707_(25)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 2))))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:flash_dial")).m_79707_(20)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 2))))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:milky_dial")).m_79707_(20)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 2))))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:eisen_dial")).m_79707_(15))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:axe_dial")).m_79707_(20)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 2)))))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:extol_pouch")).m_79707_(100)
                                .m_79078_(SetExtolInPouchFunction.builder(UniformGenerator.m_165780_(300000, 1000000)))));
    }

    /**
     * Birka house table: the modest home chest, with food in every chest and small chances for
     * everything else.
     */
    private static LootTable.Builder birkaHouse() {
        // Food rolls 2 or 3 times over 100 with no empty entry. The gold pool is blank 55 of 100,
        // with nuggets at 35 in stacks of 2 to 6 and a single ingot at 10. The dial pool is blank
        // 90 of 100, so a dial shows up 10% of the time and the axe dial only 1%. The pouch pays
        // out 15 of 100, from 2000 to 15000, the lowest extol range in this file.
        return LootTable.m_79147_()
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(2, 3))
                        .m_79076_(LootItem.m_79579_(item("minecraft:bread")).m_79707_(40)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2, 5))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:apple")).m_79707_(25)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2, 4))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:wheat")).m_79707_(25)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2, 6))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:honey_bottle")).m_79707_(10)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 2)))))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(EmptyLootItem.m_79533_().m_79707_(55))
                        .m_79076_(LootItem.m_79579_(item("minecraft:gold_nugget")).m_79707_(35)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2, 6))))
                        .m_79076_(LootItem.m_79579_(item("minecraft:gold_ingot")).m_79707_(10)))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(EmptyLootItem.m_79533_().m_79707_(90))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:breath_dial")).m_79707_(3))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:flash_dial")).m_79707_(2))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:milky_dial")).m_79707_(2))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:eisen_dial")).m_79707_(2))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:axe_dial")).m_79707_(1)))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(1, 1))
                        .m_79076_(LootItem.m_79579_(item("mineminenomi:extol_pouch")).m_79707_(15)
                                .m_79078_(SetExtolInPouchFunction.builder(UniformGenerator.m_165780_(2000, 15000))))
                        .m_79076_(EmptyLootItem.m_79533_().m_79707_(85)));
    }

    /**
     * The loot table generator calls this with a writer. Each of the 23 ids is paired with one
     * newly built table, and only ids passed here end up in the output. Every builder runs during
     * this call, so every item() lookup happens now. The first lookup that throws ends the call,
     * and the accept calls after it are not reached.
     */
    @Override
    public void m_245126_(BiConsumer<ResourceLocation, LootTable.Builder> writer) {
        // This order only decides the order in which tables reach the writer. Each builder creates
        // its own pools and shares no state with the others, so reordering or removing a line
        // changes no other table.
        writer.accept(DIAL_SHOP, dialShop());
        writer.accept(CLIMATE_TERRACE, climateTerrace());
        writer.accept(VEARTH_SHRINE, vearthShrine());
        writer.accept(WHITE_BERET_SEIZURES, whiteBeretSeizures());
        writer.accept(GIANT_JACK_SUMMIT, giantJackSummit());
        writer.accept(SHANDORA_HALL, shandoraHall());
        writer.accept(SHANDORA_CRYPT, shandoraCrypt());
        writer.accept(SHANDORA_ALTAR, shandoraAltar());
        writer.accept(SHANDORA_GOLD_HALL, shandoraGoldHall());
        writer.accept(SHANDORA_GOLD_CRYPT, shandoraGoldCrypt());
        writer.accept(SHANDORA_GOLD_ALTAR, shandoraGoldAltar());
        writer.accept(SERPENT_LAIR, serpentLair());
        writer.accept(SHANDORA_RUIN, shandoraRuin());
        writer.accept(SACRIFICIAL_ALTAR, sacrificialAltar());
        writer.accept(GREAT_SACRIFICIAL_ALTAR, greatSacrificialAltar());
        writer.accept(GODS_SHRINE, godsShrine());
        writer.accept(SHANDIA_CAMP, shandiaCamp());
        writer.accept(WEATHERIA_CONTROL_ROOM, weatheriaControlRoom());
        writer.accept(WEATHERIA_SCIENTIST, weatheriaScientist());
        writer.accept(WEATHERIA_GARDEN, weatheriaGarden());
        writer.accept(BIRKA_RUIN, birkaRuin());
        writer.accept(BIRKA_VAULT, birkaVault());
        writer.accept(BIRKA_HOUSE, birkaHouse());
    }

    /**
     * Builds an id in the inosky namespace under chests/; table("dial_shop") gives
     * inosky:chests/dial_shop. It touches no registry, which is why the static fields can call it
     * at class load.
     */
    private static ResourceLocation table(String nom) {
        return new ResourceLocation("inosky", "chests/" + nom);
    }

    /** Chaque piece a son motif propre ; le pourcentage regle la rarete de la trouver. */
    private static LootPool.Builder urnSherds(int percent, SkyUrns.Motif... motifs) {
        // The empty weight is (100 − percent) × motifs.length, and each motif below gets weight
        // percent, so the pool totals 100 × motifs.length. A sherd comes out percent% of the time
        // whatever the motif count, and each motif percent / motifs.length %. With 40 and four
        // motifs, 240 empty plus 4 × 40 gives 400, a 40% sherd and 10% per motif. Callers here
        // pass 25 to 50, and the single roll means at most one sherd per chest.
        LootPool.Builder pool = LootPool.m_79043_()
                .m_165133_(UniformGenerator.m_165780_(1, 1))
                .m_79076_(EmptyLootItem.m_79533_().m_79707_((100 - percent) * motifs.length));

        // Each listed motif gets its own entry, so listing a motif twice doubles its share of the
        // sherd chance while the overall chance stays at percent%, because the empty weight also
        // grows.
        for (SkyUrns.Motif motif : motifs) {
            // The sherd item for the motif is read from SkyUrns.SHERDS when the table is built,
            // during generation, not at class load.
            pool.m_79076_(LootItem.m_79579_(SkyUrns.SHERDS.get(motif).get()).m_79707_(percent));
        }

        // The caller appends the returned builder as the last pool of its table.
        return pool;
    }

    /**
     * Resout un objet du registre ; un identifiant inconnu fait echouer le datagen au lieu de produire un coffre vide.
     */
    private static Item item(String id) {
        // Runs only when a table method runs, never at class load, so the item registry must be
        // filled by the time the generate method is called. The same id can be looked up many
        // times, once per entry that uses it.
        Item trouve = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
        // The exception message carries the id that failed. The exception propagates out of the
        // table method and the generate method, so no table is handed to the writer after it.
        if (trouve == null) {
            throw new IllegalStateException("objet introuvable pour le butin du village : " + id);
        }
        return trouve;
    }
}
