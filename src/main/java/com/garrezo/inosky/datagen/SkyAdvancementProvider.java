/*
 * Builds the mod's sky advancement tree for data generation and collects an English title and
 * description for each advancement along the way. Forge calls generate, which runs a Tree with the
 * real saver and file helper; lang() runs the same Tree with a do-nothing saver and no helper,
 * only to fill the shared LANG map. Every advancement goes through Tree.add, which records its
 * text, builds it with translation keys derived from its name and either saves it or only builds
 * it. Parents are created before their children because each add returns the Advancement that the
 * next calls use as a parent.
 */
package com.garrezo.inosky.datagen;

import com.garrezo.inosky.blocks.SkyDialBlock;
import com.garrezo.inosky.init.SkyAdvancements;
import com.garrezo.inosky.init.SkyChallenges;
import com.garrezo.inosky.init.SkyDials;
import com.garrezo.inosky.init.SkyEntities;
import com.garrezo.inosky.worldgen.SkyDimensions;
import com.garrezo.inosky.worldgen.SkyWorldgenKeys;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.advancements.FrameType;
import net.minecraft.advancements.RequirementsStrategy;
import net.minecraft.advancements.critereon.ChangeDimensionTrigger;
import net.minecraft.advancements.critereon.EntityPredicate;
import net.minecraft.advancements.critereon.ImpossibleTrigger;
import net.minecraft.advancements.critereon.InventoryChangeTrigger;
import net.minecraft.advancements.critereon.ItemPredicate;
import net.minecraft.advancements.critereon.KilledTrigger;
import net.minecraft.advancements.critereon.LocationPredicate;
import net.minecraft.advancements.critereon.MinMaxBounds;
import net.minecraft.advancements.critereon.PlayerTrigger;
import net.minecraft.advancements.critereon.StartRidingTrigger;
import net.minecraft.advancements.critereon.TameAnimalTrigger;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.PackOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.common.data.ForgeAdvancementProvider;
import net.minecraftforge.registries.ForgeRegistries;

import xyz.pixelatedw.mineminenomi.api.challenges.ChallengeCore;
import xyz.pixelatedw.mineminenomi.data.triggers.CompleteChallengeTrigger;
import xyz.pixelatedw.mineminenomi.data.triggers.UnlockChallengeTrigger;

/**
 * The advancement tree of the sky: Skypiea, Heaven's Gate, the dials, the tamed animals, the
 * islands, the Upper Yard and the ordeals of its priests.
 *
 * <p>{@link Tree#build} is a single source: it saves the advancements and, on the way, records
 * each one's title and description for {@link #lang()}.
 */
public class SkyAdvancementProvider extends ForgeAdvancementProvider {
    /**
     * Shared by every Tree run: advancement name to {title, description}, kept in build order. A
     * second build overwrites each entry with the same text instead of adding duplicates.
     */
    private static final Map<String, String[]> LANG = new LinkedHashMap<>();

    /**
     * generate is the only sub-generator handed to Forge, so the whole tree comes from one
     * Tree.build call.
     */
    public SkyAdvancementProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> provider, ExistingFileHelper helper) {
        super(output, provider, helper, List.of(SkyAdvancementProvider::generate));
    }

    /** Title then description per advancement name; builds the tree without saving if not yet built. */
    public static Map<String, String[]> lang() {
        // If generate has already run, LANG is already full and the tree is not built again.
        // Building here still looks up every icon item, so the registries must be filled, or
        // item() throws.
        if (LANG.isEmpty()) {
            new Tree(advancement -> {}, null).build();
        }
        return LANG;
    }

    /**
     * Only the saver and the helper are passed on; the registry lookup is unused here.
     */
    private static void generate(HolderLookup.Provider registries, Consumer<Advancement> saver, ExistingFileHelper helper) {
        new Tree(saver, helper).build();
    }

    /**
     * Every structure named here lives in the inosky namespace, e.g. "shandora" becomes
     * inosky:shandora in the structure registry.
     */
    private static ResourceKey<Structure> structure(String id) {
        return ResourceKey.m_135785_(Registries.f_256944_, new ResourceLocation("inosky", id));
    }

    /**
     * Takes a full id with its namespace, such as "inosky:waver" or "mineminenomi:poneglyph".
     */
    private static Item item(String id) {
        // An icon must be a registered item.
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
        // A null lookup and a result of Items.f_41852_ are both treated as missing. Either one
        // throws, which stops the whole build instead of writing an advancement with that icon.
        if (item == null || item == Items.f_41852_) {
            throw new IllegalStateException("no item " + id + " for an advancement's icon");
        }
        return item;
    }

    /**
     * Met by a player standing inside the given structure.
     */
    private static CriterionTriggerInstance in(ResourceKey<Structure> area) {
        return PlayerTrigger.TriggerInstance.m_222635_(LocationPredicate.m_220589_(area));
    }

    /**
     * The tamed entity must be of exactly this type.
     */
    private static CriterionTriggerInstance tamed(EntityType<?> type) {
        return TameAnimalTrigger.TriggerInstance.m_68848_(EntityPredicate.Builder.m_36633_().m_36636_(type).m_36662_());
    }

    /**
     * The type test is not on the outer entity itself but on a predicate nested inside it, so the
     * outer entity, the rider, can be of any type.
     */
    private static CriterionTriggerInstance rides(EntityType<?> type) {
        return StartRidingTrigger.TriggerInstance.m_160401_(
                EntityPredicate.Builder.m_36633_().m_36644_(EntityPredicate.Builder.m_36633_().m_36636_(type).m_36662_()));
    }

    /** The tree itself; with no file helper it only records the titles and descriptions. */
    private static final class Tree {
        /**
         * Receives every built advancement; for lang() it is a lambda that drops them.
         */
        private final Consumer<Advancement> saver;
        /**
         * Null means record-only mode: add builds without the helper.
         */
        private final ExistingFileHelper helper;

        Tree(Consumer<Advancement> saver, ExistingFileHelper helper) {
            this.saver = saver;
            this.helper = helper;
        }

        /**
         * All the other add forms and byCode come down to this one. The text is recorded in LANG
         * first, so lang() gets it whether or not anything is saved.
         */
        private Advancement add(String id, Advancement parent, ItemLike icon, FrameType frame,
                                boolean hidden, String title, String description,
                                Map<String, CriterionTriggerInstance> criteria) {
            LANG.put(id, new String[] {title, description});
            // The title and description become translation keys, e.g.
            // "advancements.inosky.dial.title", whose English comes from LANG.
            String key = "advancements.inosky." + id;
            // Only the root, with no parent, gets the island_cloud background texture. The two
            // flags after the frame are set only for children, and the second one only for a goal
            // or a challenge. The requirements strategy is the same for every advancement.
            var builder = Advancement.Builder.m_138353_()
                    .m_138362_(new ItemStack(icon), Component.m_237115_(key + ".title"),
                            Component.m_237115_(key + ".description"),
                            parent == null ? new ResourceLocation("inosky", "textures/block/island_cloud.png") : null,
                            frame, parent != null, parent != null && frame != FrameType.TASK, hidden)
                    .m_138360_(RequirementsStrategy.f_15979_);
            // The root has no parent and every other advancement has exactly one.
            if (parent != null) {
                builder.m_138398_(parent);
            }
            // Sorted criteria, so the written file keeps a stable order.
            new TreeMap<>(criteria).forEach(builder::m_138386_);
            // With no helper the advancement is built under its string id and handed to the
            // do-nothing saver. With a helper it goes through the helper-taking save.
            return helper == null
                    ? builder.m_138389_(saver, SkyAdvancements.id(id).toString())
                    : builder.save(saver, SkyAdvancements.id(id), helper);
        }

        /** A task with a single criterion named after the advancement. */
        private Advancement add(String id, Advancement parent, ItemLike icon, String title, String description,
                                CriterionTriggerInstance criterion) {
            // For example, add("heavens_gate", ...) has one criterion, also named "heavens_gate".
            return add(id, parent, icon, FrameType.TASK, false, title, description, Map.of(id, criterion));
        }

        /** A task whose {@code impossible} criterion never fires in play: it is granted from code. */
        private Advancement byCode(String id, Advancement parent, ItemLike icon, String title, String description) {
            // Every advancement made this way has one criterion, named SkyAdvancements.BY_CODE.
            return add(id, parent, icon, FrameType.TASK, false, title, description,
                    Map.of(SkyAdvancements.BY_CODE, new ImpossibleTrigger.TriggerInstance()));
        }

        /**
         * One priest's ordeal: a goal for winning it in either difficulty, and under it a challenge
         * for winning it in Hard.
         */
        private Advancement ordeal(String id, Advancement parent, ItemLike icon, String priest, String ordeal,
                                   ChallengeCore<?> plain, ChallengeCore<?> hard) {
            // The goal lists two criteria: the plain challenge under the ordeal's name and the
            // hard one under name + "_hard", e.g. "satori" and "satori_hard".
            Advancement won = add(id, parent, icon, FrameType.GOAL, false, priest + " Beaten",
                    "Win the " + ordeal + " against " + priest,
                    Map.of(id, CompleteChallengeTrigger.Instance.completeChallenge(plain),
                            id + "_hard", CompleteChallengeTrigger.Instance.completeChallenge(hard)));
            // The hard child repeats the "_hard" criterion alone, so only a Hard win meets it.
            add(id + "_hard", won, icon, FrameType.CHALLENGE, false, priest + " Beaten Hard",
                    "Win the " + ordeal + " against " + priest + " in Hard",
                    Map.of(id + "_hard", CompleteChallengeTrigger.Instance.completeChallenge(hard)));
            // The goal is returned rather than the hard child, so anything added under an ordeal
            // hangs from the goal.
            return won;
        }

        /**
         * The order of the calls below matters only in that each parent must be built before its
         * children. LANG keeps this order.
         */
        void build() {
            // The root is met by travelling into the Skypiea dimension.
            Advancement root = add("root", null, item("inosky:island_cloud"), "Sky Island",
                    "Ride a Knock-Up Stream up to Skypiea",
                    ChangeDimensionTrigger.TriggerInstance.m_19782_(SkyDimensions.SKYPIEA_LEVEL));

            Advancement heavensGate = add("heavens_gate", root, item("inosky:cloud_pillar"), "Heaven's Gate",
                    "Come to the gate at the top of the clouds",
                    in(structure("heaven_gate")));

            // Its criterion never fires in play, so the game code must grant it when a boat is
            // pulled up.
            byCode("express_shrimp", heavensGate, Items.f_42453_, "Express Shrimp",
                    "Get your boat pulled up by the express shrimp");

            // Any dial counts: every kind of this mod's, and mmnm's own.
            List<ItemLike> dials = new ArrayList<>();
            // Adds one item per dial Kind from SkyDials.ITEMS, so a new Kind is counted without
            // any change here.
            for (SkyDialBlock.Kind kind : SkyDialBlock.Kind.values()) {
                dials.add(SkyDials.ITEMS.get(kind).get());
            }
            // Eight mineminenomi dials; if that mod lacks any of them, item() throws.
            for (String dial : List.of("axe", "breath", "eisen", "flame", "flash", "impact", "milky", "reject")) {
                dials.add(item("mineminenomi:" + dial + "_dial"));
            }
            // A single criterion matches any of the listed dial items in the inventory.
            add("dial", heavensGate, SkyDials.ITEMS.get(SkyDialBlock.Kind.JET).get(), "A Shell With A Power",
                    "Get a dial",
                    InventoryChangeTrigger.TriggerInstance.m_43197_(ItemPredicate.Builder.m_45068_()
                            .m_151445_(dials.toArray(ItemLike[]::new)).m_45077_()));

            add("waver", heavensGate, item("inosky:waver"), "Waver", "Get a waver to ride the sea of clouds",
                    InventoryChangeTrigger.TriggerInstance.m_43199_(item("inosky:waver")));

            // Two criteria, one per bird type, named after the bird.
            Advancement tamedBird = add("tame_bird", heavensGate, Items.f_42402_, FrameType.TASK, false,
                    "Feathered Friend", "Tame a Three-Jo bird or a Sky Dot bird",
                    Map.of("three_jo_bird", tamed(SkyEntities.THREE_JO_BIRD.get()),
                            "sky_dot_bird", tamed(SkyEntities.SKY_DOT_BIRD.get())));
            // Child of tame_bird; its criteria use the same names but check riding instead of
            // taming.
            add("ride_bird", tamedBird, Items.f_42450_, FrameType.TASK, false,
                    "Up In The Air", "Ride a bird you tamed",
                    Map.of("three_jo_bird", rides(SkyEntities.THREE_JO_BIRD.get()),
                            "sky_dot_bird", rides(SkyEntities.SKY_DOT_BIRD.get())));
            // Also under Heaven's Gate, beside tame_bird and not below it.
            add("companion", heavensGate, Items.f_42655_, FrameType.TASK, false,
                    "Cloud Pet", "Tame a cloud fox or a giant dog",
                    Map.of("cloud_fox", tamed(SkyEntities.CLOUD_FOX.get()),
                            "giant_dog", tamed(SkyEntities.GIANT_DOG.get())));

            // Three criteria: the town structure, the bubble structure or the Weatheria biome.
            add("weatheria", heavensGate, item("inosky:weather_cloud"), FrameType.TASK, false,
                    "Weatheria", "Find the floating town of the weather scientists",
                    Map.of("town", in(structure("weatheria_town")),
                            "bubble", in(structure("weatheria_bubble")),
                            "biome", PlayerTrigger.TriggerInstance.m_222635_(LocationPredicate.m_52634_(SkyWorldgenKeys.WEATHERIA_BIOME))));

            // Like Weatheria: two structures and one biome.
            add("birka", heavensGate, item("inosky:birkan_brick"), FrameType.TASK, false,
                    "Birka", "Set foot on Birka, the island of Enel's birth",
                    Map.of("town", in(structure("birka_town")),
                            "ruins", in(structure("birka_ruins")),
                            "biome", PlayerTrigger.TriggerInstance.m_222635_(LocationPredicate.m_52634_(SkyWorldgenKeys.BIRKA))));

            // Hangs from the root, not from Heaven's Gate, and opens the second branch of the
            // tree.
            Advancement upperYard = add("upper_yard", root, Items.f_41840_, FrameType.TASK, false,
                    "Upper Yard", "Set foot on the holy land of the Upper Yard",
                    Map.of("upper_yard", PlayerTrigger.TriggerInstance.m_222635_(LocationPredicate.m_52634_(SkyWorldgenKeys.UPPER_YARD)),
                            "heights", PlayerTrigger.TriggerInstance.m_222635_(LocationPredicate.m_52634_(SkyWorldgenKeys.UPPER_YARD_HEIGHTS))));

            // In the Giant Jack, at a height of at least 296.
            Advancement giantJack = add("giant_jack", upperYard, Items.f_42029_, FrameType.GOAL, false,
                    "Giant Jack", "Climb to the top of the Giant Jack",
                    Map.of("giant_jack", PlayerTrigger.TriggerInstance.m_222635_(LocationPredicate.Builder.m_52651_()
                            .m_220592_(structure("giant_jack")).m_153974_(MinMaxBounds.Doubles.m_154804_(296.0)).m_52658_())));

            // Granted from code like express_shrimp, and placed under the Giant Jack climb.
            byCode("golden_bell", giantJack, Items.f_42777_, "The Bell Rings", "Ring the Golden Bell for all the island to hear");

            // Either the city or the single ruin structure is listed.
            Advancement shandora = add("shandora", upperYard, Items.f_42019_, FrameType.TASK, false,
                    "Shandora", "Find the ruins of Shandora",
                    Map.of("city", in(structure("shandora")), "ruin", in(structure("shandora_ruin"))));

            // A hidden challenge for the golden form of Shandora, a separate structure.
            add("golden_shandora", shandora, item("inosky:gilded_stone_bricks"), FrameType.CHALLENGE, true,
                    "City Of Gold", "Find Shandora whole and golden",
                    Map.of("golden_shandora", in(structure("shandora_gold"))));

            // One unlock criterion for each of the four priests' plain challenges.
            Advancement stele = add("ordeal_stele", upperYard, item("mineminenomi:poneglyph"), FrameType.TASK, false,
                    "Written In Stone", "Learn a priest's Ordeal from its stele",
                    Map.of("satori", UnlockChallengeTrigger.Instance.unlockChallenge(SkyChallenges.SATORI.get()),
                            "shura", UnlockChallengeTrigger.Instance.unlockChallenge(SkyChallenges.SHURA.get()),
                            "gedatsu", UnlockChallengeTrigger.Instance.unlockChallenge(SkyChallenges.GEDATSU.get()),
                            "ohm", UnlockChallengeTrigger.Instance.unlockChallenge(SkyChallenges.OHM.get())));

            // The ordeals of the four priests.
            ordeal("satori", stele, SkyDials.ITEMS.get(SkyDialBlock.Kind.BALL).get(), "Satori", "Ordeal of Balls",
                    SkyChallenges.SATORI.get(), SkyChallenges.SATORI_HARD.get());
            // Each ordeal call adds two advancements, so the four calls add eight; the goals are
            // not kept because nothing else hangs from them.
            ordeal("shura", stele, item("inosky:heat_javelin"), "Shura", "Ordeal of String",
                    SkyChallenges.SHURA.get(), SkyChallenges.SHURA_HARD.get());
            ordeal("gedatsu", stele, item("inosky:swamp_cloud"), "Gedatsu", "Ordeal of Swamp",
                    SkyChallenges.GEDATSU.get(), SkyChallenges.GEDATSU_HARD.get());
            ordeal("ohm", stele, item("inosky:eisen_whip"), "Ohm", "Ordeal of Iron",
                    SkyChallenges.OHM.get(), SkyChallenges.OHM_HARD.get());

            // Enel himself on the Ark Maxim, hidden until earned.
            add("enel", stele, item("mineminenomi:nonosama_staff"), FrameType.CHALLENGE, true,
                    "God Beaten", "Beat Enel on the Ark Maxim",
                    Map.of("enel", CompleteChallengeTrigger.Instance.completeChallenge(SkyChallenges.ENEL.get()),
                            "enel_hard", CompleteChallengeTrigger.Instance.completeChallenge(SkyChallenges.ENEL_HARD.get())));

            // Hidden challenge met by killing an entity of the great serpent type.
            add("great_serpent", upperYard, item("inosky:serpent_fang"), FrameType.CHALLENGE, true,
                    "Great Serpent", "Kill the great serpent of the Upper Yard",
                    Map.of("great_serpent", KilledTrigger.TriggerInstance.m_48134_(EntityPredicate.Builder.m_36633_()
                            .m_36636_(SkyEntities.GREAT_SERPENT.get()))));

            add("sanctuary", upperYard, item("inosky:shrine_plaque"), "Sanctuary Of God", "Reach the sanctuary where Enel sits",
                    in(structure("gods_shrine")));

            // Granted from code and placed directly under the root, as the way back down.
            byCode("octopus_landing", root, item("inosky:balloon_octopus"), "Soft Landing",
                    "Come down to the Blue Sea under a balloon octopus");
        }
    }
}
