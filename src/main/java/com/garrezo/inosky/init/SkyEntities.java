/*
 * Declares the mod's entity types, their spawn eggs and a few related items as static
 * RegistryObject fields, and feeds two mod-bus events with data about those types. Each field
 * initialiser hands a supplier to SkyRegistry.ENTITY_TYPES or SkyRegistry.ITEMS, so the EntityType
 * or Item itself is built only when that supplier runs, and spawn eggs receive the RegistryObject
 * rather than its value. attributes() pairs each of the 36 types built through
 * AkumaRegistry.createMobType with one attribute set. spawnPlacements() attaches placement rules
 * to exactly the CREATURE, WATER_AMBIENT and WATER_CREATURE types. Both handlers call get() on the
 * fields, so they depend on the entity registration having already happened when their events
 * arrive.
 */
package com.garrezo.inosky.init;

import com.garrezo.akumalib.util.AkumaRegistry;
import com.garrezo.inosky.entities.BalloonOctopusEntity;
import com.garrezo.inosky.entities.BirkanCraftsmanEntity;
import com.garrezo.inosky.entities.BirkanEntity;
import com.garrezo.inosky.entities.BirkanGuardEntity;
import com.garrezo.inosky.entities.BirkanMerchantEntity;
import com.garrezo.inosky.entities.BirkanTraderEntity;
import com.garrezo.inosky.entities.CloudFoxEntity;
import com.garrezo.inosky.entities.CloudSwimmerEntity;
import com.garrezo.inosky.entities.CloudWolfEntity;
import com.garrezo.inosky.entities.DivineCommanderEntity;
import com.garrezo.inosky.entities.DivineSoldierEntity;
import com.garrezo.inosky.entities.EnelEntity;
import com.garrezo.inosky.entities.ExpressShrimpEntity;
import com.garrezo.inosky.entities.FuzaEntity;
import com.garrezo.inosky.entities.GedatsuEntity;
import com.garrezo.inosky.entities.GiantDogEntity;
import com.garrezo.inosky.entities.GreatSerpentEntity;
import com.garrezo.inosky.entities.HolyEntity;
import com.garrezo.inosky.entities.KnockUpStreamEntity;
import com.garrezo.inosky.entities.OhmEntity;
import com.garrezo.inosky.entities.SatoriEntity;
import com.garrezo.inosky.entities.ShandiaChiefEntity;
import com.garrezo.inosky.entities.ShandiaWarriorEntity;
import com.garrezo.inosky.entities.ShuraEntity;
import com.garrezo.inosky.entities.SkyDotBirdEntity;
import com.garrezo.inosky.entities.SkyLampreyEntity;
import com.garrezo.inosky.entities.SkyLobsterEntity;
import com.garrezo.inosky.entities.SkyMountBirdEntity;
import com.garrezo.inosky.entities.SkySharkEntity;
import com.garrezo.inosky.entities.SkypieanMerchantEntity;
import com.garrezo.inosky.entities.SkypieanVillagerEntity;
import com.garrezo.inosky.entities.SouthBirdEntity;
import com.garrezo.inosky.entities.SurpriseCloudEntity;
import com.garrezo.inosky.entities.ThreeJoBirdEntity;
import com.garrezo.inosky.entities.WaverDealerEntity;
import com.garrezo.inosky.entities.WaverEntity;
import com.garrezo.inosky.entities.WeatherMasterEntity;
import com.garrezo.inosky.entities.WeatherVendorEntity;
import com.garrezo.inosky.entities.WeatheriaScientistEntity;
import com.garrezo.inosky.entities.WhiteBeretCaptainEntity;
import com.garrezo.inosky.entities.WhiteBeretGuardEntity;
import com.garrezo.inosky.items.WaverItem;
import com.garrezo.inosky.util.SkyRegistry;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

import org.jetbrains.annotations.Nullable;

@Mod.EventBusSubscriber(modid = "inosky", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class SkyEntities {
    /**
     * Private constructor: the class is only a holder of static fields and handlers, so no
     * instance is ever needed.
     */
    private SkyEntities() {}

    /**
     * The empty body is enough: calling any static method forces class initialisation, which runs
     * every static field initialiser top to bottom and so makes each register call in declaration
     * order before init() returns.
     */
    public static void init() {}

    // ── Coureurs White Beret ────────────────────────────────
    public static final RegistryObject<EntityType<WhiteBeretGuardEntity>> WHITE_BERET_GUARD =
            SkyRegistry.ENTITY_TYPES.register("white_beret_guard",
                    () -> AkumaRegistry.createMobType(WhiteBeretGuardEntity::new, MobCategory.MISC)
                            .m_20699_(0.6F, 1.95F)
                            .m_20702_(10)
                            .m_20712_("inosky:white_beret_guard"));

    /**
     * Same recipe as WHITE_BERET_GUARD: createMobType with MobCategory.MISC, the builder chain
     * with (0.6F, 1.95F) and 10, then m_20712_ with the id. That string is always "inosky:" plus
     * the name given to register, so renaming one means renaming the other.
     */
    public static final RegistryObject<EntityType<WhiteBeretCaptainEntity>> WHITE_BERET_CAPTAIN =
            SkyRegistry.ENTITY_TYPES.register("white_beret_captain",
                    () -> AkumaRegistry.createMobType(WhiteBeretCaptainEntity::new, MobCategory.MISC)
                            .m_20699_(0.6F, 1.95F)
                            .m_20702_(10)
                            .m_20712_("inosky:white_beret_captain"));

    /**
     * ForgeSpawnEggItem accepts a supplier of the entity type, so passing the RegistryObject
     * defers the lookup until the egg is used; the two hex ints are the egg's base and spot
     * colours.
     */
    public static final RegistryObject<ForgeSpawnEggItem> WHITE_BERET_CAPTAIN_SPAWN_EGG =
            SkyRegistry.ITEMS.register("white_beret_captain_spawn_egg",
                    () -> new ForgeSpawnEggItem(WHITE_BERET_CAPTAIN, 0xA9DDD0, 0xAA98D6, new Item.Properties()));

    /**
     * Guard egg, built the same way as the captain's egg with its own pair of colours.
     */
    public static final RegistryObject<ForgeSpawnEggItem> WHITE_BERET_GUARD_SPAWN_EGG =
            SkyRegistry.ITEMS.register("white_beret_guard_spawn_egg",
                    () -> new ForgeSpawnEggItem(WHITE_BERET_GUARD, 0xECEEF0, 0x7EB0DE, new Item.Properties()));

    // ── Villageois de Skypiea ───────────────────────────────────
    public static final RegistryObject<EntityType<SkypieanVillagerEntity>> SKYPIEAN_VILLAGER =
            SkyRegistry.ENTITY_TYPES.register("skypiean_villager",
                    () -> AkumaRegistry.createMobType(SkypieanVillagerEntity::new, MobCategory.MISC)
                            .m_20699_(0.6F, 1.95F)
                            .m_20702_(10)
                            .m_20712_("inosky:skypiean_villager"));

    /**
     * Built with the plain EntityType.Builder, with an explicit type witness, instead of
     * AkumaRegistry.createMobType; it is one of five such types in this class, and none of the
     * five gets an entry in attributes().
     */
    public static final RegistryObject<EntityType<WaverEntity>> WAVER =
            SkyRegistry.ENTITY_TYPES.register("waver",
                    () -> EntityType.Builder.<WaverEntity>m_20704_(WaverEntity::new, MobCategory.MISC)
                            .m_20699_(1.0F, 0.5625F)
                            .m_20702_(10)
                            .m_20712_("inosky:waver"));

    /**
     * Registered under the path "waver", the same path as the WAVER entity type above; the two do
     * not collide because items and entity types live in separate registries. The single number
     * passed to the properties is the one setting this item overrides.
     */
    public static final RegistryObject<WaverItem> WAVER_ITEM =
            SkyRegistry.ITEMS.register("waver",
                    () -> new WaverItem(new Item.Properties().m_41487_(1)));

    /**
     * Humanoid trader in the MISC category with the shared (0.6F, 1.95F) and 10 builder values
     * used by most of the mob types in this class.
     */
    public static final RegistryObject<EntityType<SkypieanMerchantEntity>> SKYPIEAN_MERCHANT =
            SkyRegistry.ENTITY_TYPES.register("skypiean_merchant",
                    () -> AkumaRegistry.createMobType(SkypieanMerchantEntity::new, MobCategory.MISC)
                            .m_20699_(0.6F, 1.95F)
                            .m_20702_(10)
                            .m_20712_("inosky:skypiean_merchant"));

    /**
     * Has its own entity class, but attributes() gives this type the set from
     * SkypieanMerchantEntity.createAttributes(), so any change to the merchant's attributes also
     * reaches the dealer.
     */
    public static final RegistryObject<EntityType<WaverDealerEntity>> WAVER_DEALER =
            SkyRegistry.ENTITY_TYPES.register("waver_dealer",
                    () -> AkumaRegistry.createMobType(WaverDealerEntity::new, MobCategory.MISC)
                            .m_20699_(0.6F, 1.95F)
                            .m_20702_(10)
                            .m_20712_("inosky:waver_dealer"));

    /**
     * First of three weather types registered back to back; each gets its own attribute set and
     * spawn egg further down.
     */
    public static final RegistryObject<EntityType<WeatherMasterEntity>> WEATHER_MASTER =
            SkyRegistry.ENTITY_TYPES.register("weather_master",
                    () -> AkumaRegistry.createMobType(WeatherMasterEntity::new, MobCategory.MISC)
                            .m_20699_(0.6F, 1.95F)
                            .m_20702_(10)
                            .m_20712_("inosky:weather_master"));

    /**
     * Same builder values as WEATHER_MASTER; only the entity class and registry name differ.
     */
    public static final RegistryObject<EntityType<WeatheriaScientistEntity>> WEATHERIA_SCIENTIST =
            SkyRegistry.ENTITY_TYPES.register("weatheria_scientist",
                    () -> AkumaRegistry.createMobType(WeatheriaScientistEntity::new, MobCategory.MISC)
                            .m_20699_(0.6F, 1.95F)
                            .m_20702_(10)
                            .m_20712_("inosky:weatheria_scientist"));

    /**
     * Third weather type; its egg is declared right after this field, before the eggs of the other
     * two.
     */
    public static final RegistryObject<EntityType<WeatherVendorEntity>> WEATHER_VENDOR =
            SkyRegistry.ENTITY_TYPES.register("weather_vendor",
                    () -> AkumaRegistry.createMobType(WeatherVendorEntity::new, MobCategory.MISC)
                            .m_20699_(0.6F, 1.95F)
                            .m_20702_(10)
                            .m_20712_("inosky:weather_vendor"));

    /**
     * Shares its base colour 0x6C3AA0 with the scientist's egg below, so only the spot colour
     * tells the two eggs apart.
     */
    public static final RegistryObject<ForgeSpawnEggItem> WEATHER_VENDOR_SPAWN_EGG =
            SkyRegistry.ITEMS.register("weather_vendor_spawn_egg",
                    () -> new ForgeSpawnEggItem(WEATHER_VENDOR, 0x6C3AA0, 0x92C4E6, new Item.Properties()));

    /**
     * Its spot colour 0xF2EEE2 is also used by the weather master's egg.
     */
    public static final RegistryObject<ForgeSpawnEggItem> WEATHERIA_SCIENTIST_SPAWN_EGG =
            SkyRegistry.ITEMS.register("weatheria_scientist_spawn_egg",
                    () -> new ForgeSpawnEggItem(WEATHERIA_SCIENTIST, 0x6C3AA0, 0xF2EEE2, new Item.Properties()));

    /**
     * Weather master egg, reusing the scientist's spot colour with a different base.
     */
    public static final RegistryObject<ForgeSpawnEggItem> WEATHER_MASTER_SPAWN_EGG =
            SkyRegistry.ITEMS.register("weather_master_spawn_egg",
                    () -> new ForgeSpawnEggItem(WEATHER_MASTER, 0x2C56BE, 0xF2EEE2, new Item.Properties()));

    /**
     * Villager egg; like every egg here it passes empty Item.Properties, so only the type and
     * colours vary.
     */
    public static final RegistryObject<ForgeSpawnEggItem> SKYPIEAN_VILLAGER_SPAWN_EGG =
            SkyRegistry.ITEMS.register("skypiean_villager_spawn_egg",
                    () -> new ForgeSpawnEggItem(SKYPIEAN_VILLAGER, 0xF4F4F0, 0xF096AA, new Item.Properties()));

    /**
     * Merchant egg; the WAVER_DEALER type, registered above, gets no egg in this class.
     */
    public static final RegistryObject<ForgeSpawnEggItem> SKYPIEAN_MERCHANT_SPAWN_EGG =
            SkyRegistry.ITEMS.register("skypiean_merchant_spawn_egg",
                    () -> new ForgeSpawnEggItem(SKYPIEAN_MERCHANT, 0x5478B2, 0xFAECC8, new Item.Properties()));

    // ── Shandia ─────────────────────────────────────────────────
    public static final RegistryObject<EntityType<ShandiaWarriorEntity>> SHANDIA_WARRIOR =
            SkyRegistry.ENTITY_TYPES.register("shandia_warrior",
                    () -> AkumaRegistry.createMobType(ShandiaWarriorEntity::new, MobCategory.MISC)
                            .m_20699_(0.6F, 1.95F)
                            .m_20702_(10)
                            .m_20712_("inosky:shandia_warrior"));

    /**
     * Same builder values as SHANDIA_WARRIOR; both stay MISC and therefore receive no spawn
     * placement in spawnPlacements().
     */
    public static final RegistryObject<EntityType<ShandiaChiefEntity>> SHANDIA_CHIEF =
            SkyRegistry.ENTITY_TYPES.register("shandia_chief",
                    () -> AkumaRegistry.createMobType(ShandiaChiefEntity::new, MobCategory.MISC)
                            .m_20699_(0.6F, 1.95F)
                            .m_20702_(10)
                            .m_20712_("inosky:shandia_chief"));

    /**
     * The one humanoid type registered as CREATURE rather than MISC, and accordingly the one
     * humanoid in the ground-placement list of spawnPlacements(), where it uses the bird spawn
     * rule.
     */
    public static final RegistryObject<EntityType<DivineSoldierEntity>> DIVINE_SOLDIER =
            SkyRegistry.ENTITY_TYPES.register("divine_soldier",
                    () -> AkumaRegistry.createMobType(DivineSoldierEntity::new, MobCategory.CREATURE)
                            .m_20699_(0.6F, 1.95F)
                            .m_20702_(10)
                            .m_20712_("inosky:divine_soldier"));
    /**
     * Stays MISC, unlike DIVINE_SOLDIER, and is given larger first builder arguments (1.5F, 3.2F)
     * than the (0.6F, 1.95F) shared by the other humanoids; it gets no spawn placement.
     */
    public static final RegistryObject<EntityType<DivineCommanderEntity>> DIVINE_COMMANDER =
            SkyRegistry.ENTITY_TYPES.register("divine_commander",
                    () -> AkumaRegistry.createMobType(DivineCommanderEntity::new, MobCategory.MISC)
                            .m_20699_(1.5F, 3.2F)
                            .m_20702_(10)
                            .m_20712_("inosky:divine_commander"));

    // ── Birkan ──────────────────────────────────────────────────
    public static final RegistryObject<EntityType<BirkanEntity>> BIRKAN =
            SkyRegistry.ENTITY_TYPES.register("birkan",
                    () -> AkumaRegistry.createMobType(BirkanEntity::new, MobCategory.MISC)
                            .m_20699_(0.6F, 1.95F)
                            .m_20702_(10)
                            .m_20712_("inosky:birkan"));

    /**
     * Guard variant with the same builder values as BIRKAN and its own attribute set.
     */
    public static final RegistryObject<EntityType<BirkanGuardEntity>> BIRKAN_GUARD =
            SkyRegistry.ENTITY_TYPES.register("birkan_guard",
                    () -> AkumaRegistry.createMobType(BirkanGuardEntity::new, MobCategory.MISC)
                            .m_20699_(0.6F, 1.95F)
                            .m_20702_(10)
                            .m_20712_("inosky:birkan_guard"));



    /**
     * Own entity class, but attributes() registers BirkanTraderEntity.createAttributes() for this
     * type.
     */
    public static final RegistryObject<EntityType<BirkanMerchantEntity>> BIRKAN_MERCHANT =
            SkyRegistry.ENTITY_TYPES.register("birkan_merchant",
                    () -> AkumaRegistry.createMobType(BirkanMerchantEntity::new, MobCategory.MISC)
                            .m_20699_(0.6F, 1.95F)
                            .m_20702_(10)
                            .m_20712_("inosky:birkan_merchant"));

    /**
     * Like BIRKAN_MERCHANT, this type takes its attributes from BirkanTraderEntity, so the two
     * share one definition.
     */
    public static final RegistryObject<EntityType<BirkanCraftsmanEntity>> BIRKAN_CRAFTSMAN =
            SkyRegistry.ENTITY_TYPES.register("birkan_craftsman",
                    () -> AkumaRegistry.createMobType(BirkanCraftsmanEntity::new, MobCategory.MISC)
                            .m_20699_(0.6F, 1.95F)
                            .m_20702_(10)
                            .m_20712_("inosky:birkan_craftsman"));

    /**
     * Base colour 0xF0ECE0 is shared with the merchant and craftsman eggs; the spot colour
     * differs.
     */
    public static final RegistryObject<ForgeSpawnEggItem> BIRKAN_SPAWN_EGG =
            SkyRegistry.ITEMS.register("birkan_spawn_egg",
                    () -> new ForgeSpawnEggItem(BIRKAN, 0xF0ECE0, 0x34467A, new Item.Properties()));
    /**
     * Guard egg, the one Birkan egg whose base colour is 0x34467A instead of 0xF0ECE0.
     */
    public static final RegistryObject<ForgeSpawnEggItem> BIRKAN_GUARD_SPAWN_EGG =
            SkyRegistry.ITEMS.register("birkan_guard_spawn_egg",
                    () -> new ForgeSpawnEggItem(BIRKAN_GUARD, 0x34467A, 0xB2603E, new Item.Properties()));
    /**
     * Merchant egg; its spot colour 0xB2603E matches the guard egg's.
     */
    public static final RegistryObject<ForgeSpawnEggItem> BIRKAN_MERCHANT_SPAWN_EGG =
            SkyRegistry.ITEMS.register("birkan_merchant_spawn_egg",
                    () -> new ForgeSpawnEggItem(BIRKAN_MERCHANT, 0xF0ECE0, 0xB2603E, new Item.Properties()));
    /**
     * Craftsman egg with the shared Birkan base colour.
     */
    public static final RegistryObject<ForgeSpawnEggItem> BIRKAN_CRAFTSMAN_SPAWN_EGG =
            SkyRegistry.ITEMS.register("birkan_craftsman_spawn_egg",
                    () -> new ForgeSpawnEggItem(BIRKAN_CRAFTSMAN, 0xF0ECE0, 0x7C5436, new Item.Properties()));

    // ── Eldiens ────────────────────────────────────────────────
    public static final RegistryObject<EntityType<SatoriEntity>> SATORI =
            SkyRegistry.ENTITY_TYPES.register("satori",
                    () -> AkumaRegistry.<SatoriEntity>createMobType(SatoriEntity::new, MobCategory.MISC)
                            .m_20699_(1.2F, 1.9F)
                            .m_20702_(10)
                            .m_20712_("inosky:satori"));
    /**
     * Written with an explicit <ShuraEntity> witness on createMobType, like SATORI, GEDATSU, OHM
     * and ENEL, while HOLY and FUZA rely on inference from the constructor reference; both forms
     * produce the same builder type.
     */
    public static final RegistryObject<EntityType<ShuraEntity>> SHURA =
            SkyRegistry.ENTITY_TYPES.register("shura",
                    () -> AkumaRegistry.<ShuraEntity>createMobType(ShuraEntity::new, MobCategory.MISC)
                            .m_20699_(0.6F, 1.95F)
                            .m_20702_(10)
                            .m_20712_("inosky:shura"));

    /**
     * Same builder values as SHURA; registered without a spawn egg in this class.
     */
    public static final RegistryObject<EntityType<GedatsuEntity>> GEDATSU =
            SkyRegistry.ENTITY_TYPES.register("gedatsu",
                    () -> AkumaRegistry.<GedatsuEntity>createMobType(GedatsuEntity::new, MobCategory.MISC)
                            .m_20699_(0.6F, 1.95F)
                            .m_20702_(10)
                            .m_20712_("inosky:gedatsu"));
    /**
     * Same recipe as GEDATSU, differing only in entity class and name.
     */
    public static final RegistryObject<EntityType<OhmEntity>> OHM =
            SkyRegistry.ENTITY_TYPES.register("ohm",
                    () -> AkumaRegistry.<OhmEntity>createMobType(OhmEntity::new, MobCategory.MISC)
                            .m_20699_(0.6F, 1.95F)
                            .m_20702_(10)
                            .m_20712_("inosky:ohm"));

    /**
     * Same shared humanoid builder values; attributes come from EnelEntity.createAttributes().
     */
    public static final RegistryObject<EntityType<EnelEntity>> ENEL =
            SkyRegistry.ENTITY_TYPES.register("enel",
                    () -> AkumaRegistry.<EnelEntity>createMobType(EnelEntity::new, MobCategory.MISC)
                            .m_20699_(0.6F, 1.95F)
                            .m_20702_(10)
                            .m_20712_("inosky:enel"));
    /**
     * Uses (2.0F, 3.2F), the same first builder arguments as GIANT_DOG.
     */
    public static final RegistryObject<EntityType<HolyEntity>> HOLY =
            SkyRegistry.ENTITY_TYPES.register("holy",
                    () -> AkumaRegistry.createMobType(HolyEntity::new, MobCategory.MISC)
                            .m_20699_(2.0F, 3.2F)
                            .m_20702_(10)
                            .m_20712_("inosky:holy"));
    /**
     * The only type made through createMobType whose chain carries the extra calls m_20719_() and
     * m_20717_(1); the same pair, with 1 or 2, appears on the plainly built SURPRISE_CLOUD and
     * KNOCK_UP_STREAM.
     */
    public static final RegistryObject<EntityType<FuzaEntity>> FUZA =
            SkyRegistry.ENTITY_TYPES.register("fuza",
                    () -> AkumaRegistry.createMobType(FuzaEntity::new, MobCategory.MISC)
                            .m_20699_(2.2F, 2.6F)
                            .m_20719_()
                            .m_20702_(10)
                            .m_20717_(1)
                            .m_20712_("inosky:fuza"));
    // ── Surprise cloud ──────────────────
    public static final RegistryObject<EntityType<SurpriseCloudEntity>> SURPRISE_CLOUD =
            SkyRegistry.ENTITY_TYPES.register("surprise_cloud",
                    () -> EntityType.Builder.<SurpriseCloudEntity>m_20704_(SurpriseCloudEntity::new, MobCategory.MISC)
                            .m_20699_(1.0F, 1.0F)
                            .m_20719_()
                            .m_20702_(10)
                            .m_20717_(2)
                            .m_20712_("inosky:surprise_cloud"));

    /**
     * Shandia warrior egg.
     */
    public static final RegistryObject<ForgeSpawnEggItem> SHANDIA_WARRIOR_SPAWN_EGG =
            SkyRegistry.ITEMS.register("shandia_warrior_spawn_egg",
                    () -> new ForgeSpawnEggItem(SHANDIA_WARRIOR, 0xC48A5C, 0xAA2A24, new Item.Properties()));

    /**
     * Shandia chief egg, declared after the divine and surprise-cloud types although its entity is
     * registered earlier.
     */
    public static final RegistryObject<ForgeSpawnEggItem> SHANDIA_CHIEF_SPAWN_EGG =
            SkyRegistry.ITEMS.register("shandia_chief_spawn_egg",
                    () -> new ForgeSpawnEggItem(SHANDIA_CHIEF, 0xA26A46, 0x285C40, new Item.Properties()));

    /**
     * Egg for the CREATURE-category soldier; base colour 0xF2F0E6 is shared with the commander's
     * egg.
     */
    public static final RegistryObject<ForgeSpawnEggItem> DIVINE_SOLDIER_SPAWN_EGG =
            SkyRegistry.ITEMS.register("divine_soldier_spawn_egg",
                    () -> new ForgeSpawnEggItem(DIVINE_SOLDIER, 0xF2F0E6, 0xB23038, new Item.Properties()));
    /**
     * Commander egg; only the spot colour differs from the soldier's.
     */
    public static final RegistryObject<ForgeSpawnEggItem> DIVINE_COMMANDER_SPAWN_EGG =
            SkyRegistry.ITEMS.register("divine_commander_spawn_egg",
                    () -> new ForgeSpawnEggItem(DIVINE_COMMANDER, 0xF2F0E6, 0xE08A1E, new Item.Properties()));

    /**
     * CREATURE type; spawnPlacements() places it on the ground with
     * SkyMountBirdEntity.checkBirdSpawnRules.
     */
    public static final RegistryObject<EntityType<SouthBirdEntity>> SOUTH_BIRD =
            SkyRegistry.ENTITY_TYPES.register("south_bird",
                    () -> AkumaRegistry.createMobType(SouthBirdEntity::new, MobCategory.CREATURE)
                            .m_20699_(0.9F, 1.9F)
                            .m_20702_(10)
                            .m_20712_("inosky:south_bird"));

    /**
     * Second bird in the ground-placement list, with its own first builder arguments (1.2F, 1.5F).
     */
    public static final RegistryObject<EntityType<SkyDotBirdEntity>> SKY_DOT_BIRD =
            SkyRegistry.ENTITY_TYPES.register("sky_dot_bird",
                    () -> AkumaRegistry.createMobType(SkyDotBirdEntity::new, MobCategory.CREATURE)
                            .m_20699_(1.2F, 1.5F)
                            .m_20702_(10)
                            .m_20712_("inosky:sky_dot_bird"));

    /**
     * Third bird, using the bird spawn rule as well.
     */
    public static final RegistryObject<EntityType<ThreeJoBirdEntity>> THREE_JO_BIRD =
            SkyRegistry.ENTITY_TYPES.register("three_jo_bird",
                    () -> AkumaRegistry.createMobType(ThreeJoBirdEntity::new, MobCategory.CREATURE)
                            .m_20699_(1.6F, 2.2F)
                            .m_20702_(10)
                            .m_20712_("inosky:three_jo_bird"));

    /**
     * A mammal, yet spawnPlacements() gives it the same bird spawn rule as the birds.
     */
    public static final RegistryObject<EntityType<CloudFoxEntity>> CLOUD_FOX =
            SkyRegistry.ENTITY_TYPES.register("cloud_fox",
                    () -> AkumaRegistry.createMobType(CloudFoxEntity::new, MobCategory.CREATURE)
                            .m_20699_(0.6F, 0.7F)
                            .m_20702_(10)
                            .m_20712_("inosky:cloud_fox"));
    /**
     * CREATURE type with the large (2.0F, 3.2F) arguments, also placed on the ground with the bird
     * rule.
     */
    public static final RegistryObject<EntityType<GiantDogEntity>> GIANT_DOG =
            SkyRegistry.ENTITY_TYPES.register("giant_dog",
                    () -> AkumaRegistry.createMobType(GiantDogEntity::new, MobCategory.CREATURE)
                            .m_20699_(2.0F, 3.2F)
                            .m_20702_(10)
                            .m_20712_("inosky:giant_dog"));

    /**
     * Last of the mammals registered here; its egg follows directly.
     */
    public static final RegistryObject<EntityType<CloudWolfEntity>> CLOUD_WOLF =
            SkyRegistry.ENTITY_TYPES.register("cloud_wolf",
                    () -> AkumaRegistry.createMobType(CloudWolfEntity::new, MobCategory.CREATURE)
                            .m_20699_(0.7F, 1.9F)
                            .m_20702_(10)
                            .m_20712_("inosky:cloud_wolf"));

    /**
     * Cloud wolf egg; the fox and dog eggs are declared further down.
     */
    public static final RegistryObject<ForgeSpawnEggItem> CLOUD_WOLF_SPAWN_EGG =
            SkyRegistry.ITEMS.register("cloud_wolf_spawn_egg",
                    () -> new ForgeSpawnEggItem(CLOUD_WOLF, 0xACA7C8, 0xF4F3FB, new Item.Properties()));

    // ── Requin Ciel ─────
    public static final RegistryObject<EntityType<SkySharkEntity>> SKY_SHARK =
            SkyRegistry.ENTITY_TYPES.register("sky_shark",
                    () -> AkumaRegistry.createMobType(SkySharkEntity::new, MobCategory.CREATURE)
                            .m_20699_(1.4F, 0.9F)
                            .m_20702_(10)
                            .m_20712_("inosky:sky_shark"));

    /**
     * The shark is a CREATURE, and spawnPlacements() gives it ON_GROUND with the bird rule, not
     * the IN_CLOUD type used by the cloud swimmers.
     */
    public static final RegistryObject<ForgeSpawnEggItem> SKY_SHARK_SPAWN_EGG =
            SkyRegistry.ITEMS.register("sky_shark_spawn_egg",
                    () -> new ForgeSpawnEggItem(SKY_SHARK, 0x263C7C, 0xACD2F0, new Item.Properties()));

    // ── Lamproie Ciel ─
    public static final RegistryObject<EntityType<SkyLampreyEntity>> SKY_LAMPREY =
            SkyRegistry.ENTITY_TYPES.register("sky_lamprey",
                    () -> AkumaRegistry.createMobType(SkyLampreyEntity::new, MobCategory.CREATURE)
                            .m_20699_(1.5F, 4.6F)
                            .m_20702_(10)
                            .m_20712_("inosky:sky_lamprey"));

    /**
     * Lamprey egg; the lamprey type above likewise uses ground placement and the bird rule.
     */
    public static final RegistryObject<ForgeSpawnEggItem> SKY_LAMPREY_SPAWN_EGG =
            SkyRegistry.ITEMS.register("sky_lamprey_spawn_egg",
                    () -> new ForgeSpawnEggItem(SKY_LAMPREY, 0xBEB8D0, 0x84343E, new Item.Properties()));

    /**
     * The one MONSTER-category type in this class; it has an attribute entry but no spawn
     * placement is registered for it here.
     */
    public static final RegistryObject<EntityType<GreatSerpentEntity>> GREAT_SERPENT =
            SkyRegistry.ENTITY_TYPES.register("great_serpent",
                    () -> AkumaRegistry.createMobType(GreatSerpentEntity::new, MobCategory.MONSTER)
                            .m_20699_(2.4F, 2.0F)
                            .m_20702_(10)
                            .m_20712_("inosky:great_serpent"));

    /**
     * Serpent egg; the SERPENT_FANG item further down is registered separately and is not tied to
     * this type in code.
     */
    public static final RegistryObject<ForgeSpawnEggItem> GREAT_SERPENT_SPAWN_EGG =
            SkyRegistry.ITEMS.register("great_serpent_spawn_egg",
                    () -> new ForgeSpawnEggItem(GREAT_SERPENT, 0x40A8B2, 0x162860, new Item.Properties()));

    /**
     * Plain EntityType.Builder with m_20698_() and m_20717_(1); like the other plainly built types
     * it has no attribute entry and no spawn placement.
     */
    public static final RegistryObject<EntityType<ExpressShrimpEntity>> EXPRESS_SHRIMP =
            SkyRegistry.ENTITY_TYPES.register("express_shrimp",
                    () -> EntityType.Builder.<ExpressShrimpEntity>m_20704_(ExpressShrimpEntity::new, MobCategory.MISC)
                            .m_20699_(1.6F, 0.9F)
                            .m_20698_()
                            .m_20702_(10)
                            .m_20717_(1)
                            .m_20712_("inosky:express_shrimp"));

    /**
     * Same chain shape as EXPRESS_SHRIMP with larger first arguments (2.0F, 2.4F); it shares the
     * path "balloon_octopus" with the item below, which works because the registries are separate.
     */
    public static final RegistryObject<EntityType<BalloonOctopusEntity>> BALLOON_OCTOPUS =
            SkyRegistry.ENTITY_TYPES.register("balloon_octopus",
                    () -> EntityType.Builder.<BalloonOctopusEntity>m_20704_(BalloonOctopusEntity::new, MobCategory.MISC)
                            .m_20699_(2.0F, 2.4F)
                            .m_20698_()
                            .m_20702_(10)
                            .m_20717_(1)
                            .m_20712_("inosky:balloon_octopus"));
    /**
     * Anonymous Item subclass, used only to add a line through the override below; the number
     * passed to the properties is its one other setting.
     */
    public static final RegistryObject<Item> BALLOON_OCTOPUS_ITEM =
            SkyRegistry.ITEMS.register("balloon_octopus",
                    () -> new Item(new Item.Properties().m_41487_(16)) {
                        // Ignores s, l and f, so the added line is the same for every stack and
                        // flag, including when l is null.
                        @Override public void m_7373_(ItemStack s, @Nullable Level l,
                                List<Component> c, TooltipFlag f) {
                            // The key is whatever m_5524_() returns with ".desc" appended, so the
                            // text entry must be keyed by that longer string; the result is styled
                            // ChatFormatting.GRAY before being added to c.
                            c.add(Component.m_237115_(this.m_5524_() + ".desc")
                                    .m_130940_(ChatFormatting.GRAY));
                        }
                    });
    // ── Dents du Grand Serpent ──
    public static final RegistryObject<Item> SERPENT_FANG =
            SkyRegistry.ITEMS.register("serpent_fang",
                    () -> new Item(new Item.Properties().m_41487_(16).m_41497_(Rarity.RARE)));

    // Type d'habitat pour les poissons nageurs de nuage (spawn IN_CLOUD).
    public static final SpawnPlacements.Type IN_CLOUD = SpawnPlacements.Type.create(
            "INOSKY_IN_CLOUD", (level, pos, type) -> CloudSwimmerEntity.inDeepCloud(level, pos));

    /**
     * First of three types built from the same CloudSwimmerEntity::new; they differ here by
     * category, first builder arguments and the m_20702_ value, and in attributes() by the Kind
     * passed to createAttributes. The IN_CLOUD placement type above wraps
     * CloudSwimmerEntity.inDeepCloud and ignores its type argument.
     */
    public static final RegistryObject<EntityType<CloudSwimmerEntity>> SKY_FISH =
            SkyRegistry.ENTITY_TYPES.register("sky_fish",
                    () -> AkumaRegistry.createMobType(CloudSwimmerEntity::new, MobCategory.WATER_AMBIENT)
                            .m_20699_(0.7F, 0.4F)
                            .m_20702_(8)
                            .m_20712_("inosky:sky_fish"));

    /**
     * Same category and m_20702_(8) as SKY_FISH; only the first builder arguments differ.
     */
    public static final RegistryObject<EntityType<CloudSwimmerEntity>> BALLOON_SKY_FISH =
            SkyRegistry.ENTITY_TYPES.register("balloon_sky_fish",
                    () -> AkumaRegistry.createMobType(CloudSwimmerEntity::new, MobCategory.WATER_AMBIENT)
                            .m_20699_(0.6F, 0.6F)
                            .m_20702_(8)
                            .m_20712_("inosky:balloon_sky_fish"));

    /**
     * WATER_CREATURE instead of WATER_AMBIENT, so with the standard categories this type counts
     * against a different spawn cap than the two smaller swimmers; it also uses m_20702_(10)
     * rather than 8.
     */
    public static final RegistryObject<EntityType<CloudSwimmerEntity>> GIANT_SKY_FISH =
            SkyRegistry.ENTITY_TYPES.register("giant_sky_fish",
                    () -> AkumaRegistry.createMobType(CloudSwimmerEntity::new, MobCategory.WATER_CREATURE)
                            .m_20699_(2.2F, 1.0F)
                            .m_20702_(10)
                            .m_20712_("inosky:giant_sky_fish"));

    /**
     * CREATURE type with m_20702_(8) that is placed on the ground by its own rule,
     * SkyLobsterEntity.checkLobsterSpawnRules, rather than the bird rule.
     */
    public static final RegistryObject<EntityType<SkyLobsterEntity>> SKY_LOBSTER =
            SkyRegistry.ENTITY_TYPES.register("sky_lobster",
                    () -> AkumaRegistry.createMobType(SkyLobsterEntity::new, MobCategory.CREATURE)
                            .m_20699_(0.5F, 0.3F)
                            .m_20702_(8)
                            .m_20712_("inosky:sky_lobster"));

    /**
     * Egg for SKY_FISH; the three swimmer eggs point to three distinct types even though all of
     * them spawn the same entity class.
     */
    public static final RegistryObject<ForgeSpawnEggItem> SKY_FISH_SPAWN_EGG =
            SkyRegistry.ITEMS.register("sky_fish_spawn_egg",
                    () -> new ForgeSpawnEggItem(SKY_FISH, 0x6EAAD6, 0x348096, new Item.Properties()));
    /**
     * Balloon swimmer egg.
     */
    public static final RegistryObject<ForgeSpawnEggItem> BALLOON_SKY_FISH_SPAWN_EGG =
            SkyRegistry.ITEMS.register("balloon_sky_fish_spawn_egg",
                    () -> new ForgeSpawnEggItem(BALLOON_SKY_FISH, 0xD4C03C, 0x62308E, new Item.Properties()));
    /**
     * Giant swimmer egg.
     */
    public static final RegistryObject<ForgeSpawnEggItem> GIANT_SKY_FISH_SPAWN_EGG =
            SkyRegistry.ITEMS.register("giant_sky_fish_spawn_egg",
                    () -> new ForgeSpawnEggItem(GIANT_SKY_FISH, 0x4A7CAC, 0xBAAADE, new Item.Properties()));
    /**
     * Lobster egg.
     */
    public static final RegistryObject<ForgeSpawnEggItem> SKY_LOBSTER_SPAWN_EGG =
            SkyRegistry.ITEMS.register("sky_lobster_spawn_egg",
                    () -> new ForgeSpawnEggItem(SKY_LOBSTER, 0xCC4C3C, 0xC6E4F4, new Item.Properties()));

    /**
     * Fox egg, declared well after the fox type it refers to.
     */
    public static final RegistryObject<ForgeSpawnEggItem> CLOUD_FOX_SPAWN_EGG =
            SkyRegistry.ITEMS.register("cloud_fox_spawn_egg",
                    () -> new ForgeSpawnEggItem(CLOUD_FOX, 0xECE4FC, 0xC4ACBC, new Item.Properties()));

    /**
     * Giant dog egg.
     */
    public static final RegistryObject<ForgeSpawnEggItem> GIANT_DOG_SPAWN_EGG =
            SkyRegistry.ITEMS.register("giant_dog_spawn_egg",
                    () -> new ForgeSpawnEggItem(GIANT_DOG, 0xF4FCD4, 0x847484, new Item.Properties()));

    /**
     * South bird egg.
     */
    public static final RegistryObject<ForgeSpawnEggItem> SOUTH_BIRD_SPAWN_EGG =
            SkyRegistry.ITEMS.register("south_bird_spawn_egg",
                    () -> new ForgeSpawnEggItem(SOUTH_BIRD, 0x740C54, 0xC4E07C, new Item.Properties()));

    /**
     * Sky dot bird egg.
     */
    public static final RegistryObject<ForgeSpawnEggItem> SKY_DOT_BIRD_SPAWN_EGG =
            SkyRegistry.ITEMS.register("sky_dot_bird_spawn_egg",
                    () -> new ForgeSpawnEggItem(SKY_DOT_BIRD, 0xFC7C9C, 0x821E73, new Item.Properties()));

    /**
     * Three jo bird egg; it is the last egg field declared in this class.
     */
    public static final RegistryObject<ForgeSpawnEggItem> THREE_JO_BIRD_SPAWN_EGG =
            SkyRegistry.ITEMS.register("three_jo_bird_spawn_egg",
                    () -> new ForgeSpawnEggItem(THREE_JO_BIRD, 0x9C8CB8, 0xEC8474, new Item.Properties()));

    // ── Jet stream ─────
    public static final RegistryObject<EntityType<KnockUpStreamEntity>> KNOCK_UP_STREAM =
            SkyRegistry.ENTITY_TYPES.register("knock_up_stream",
                    () -> EntityType.Builder.<KnockUpStreamEntity>m_20704_(KnockUpStreamEntity::new, MobCategory.MISC)
                            .m_20699_(1.0F, 1.0F)
                            .m_20698_()
                            .m_20719_()
                            .m_20702_(16)
                            .m_20717_(1)
                            .m_20712_("inosky:knock_up_stream"));

    /**
     * Each put maps a type to the result of m_22265_() on its createAttributes() value; every type
     * made through AkumaRegistry.createMobType appears exactly once, and the five plainly built
     * types never do. A new createMobType type gets attributes only if a line is added here.
     */
    @SubscribeEvent
    public static void attributes(EntityAttributeCreationEvent event) {
        // The order of the puts has no effect, since each one is keyed by a different type.
        event.put(WHITE_BERET_GUARD.get(), WhiteBeretGuardEntity.createAttributes().m_22265_());
        event.put(WHITE_BERET_CAPTAIN.get(), WhiteBeretCaptainEntity.createAttributes().m_22265_());
        event.put(SKYPIEAN_VILLAGER.get(), SkypieanVillagerEntity.createAttributes().m_22265_());
        event.put(SKYPIEAN_MERCHANT.get(), SkypieanMerchantEntity.createAttributes().m_22265_());
        // The dealer is paired with SkypieanMerchantEntity's factory, not a WaverDealerEntity one.
        event.put(WAVER_DEALER.get(), SkypieanMerchantEntity.createAttributes().m_22265_());
        event.put(WEATHER_MASTER.get(), WeatherMasterEntity.createAttributes().m_22265_());
        event.put(WEATHERIA_SCIENTIST.get(), WeatheriaScientistEntity.createAttributes().m_22265_());
        event.put(WEATHER_VENDOR.get(), WeatherVendorEntity.createAttributes().m_22265_());
        event.put(SHANDIA_WARRIOR.get(), ShandiaWarriorEntity.createAttributes().m_22265_());
        event.put(SHANDIA_CHIEF.get(), ShandiaChiefEntity.createAttributes().m_22265_());
        event.put(DIVINE_SOLDIER.get(), DivineSoldierEntity.createAttributes().m_22265_());
        event.put(DIVINE_COMMANDER.get(), DivineCommanderEntity.createAttributes().m_22265_());
        event.put(BIRKAN.get(), BirkanEntity.createAttributes().m_22265_());
        event.put(BIRKAN_GUARD.get(), BirkanGuardEntity.createAttributes().m_22265_());
        // BirkanTraderEntity supplies this set, and again for the craftsman on the next line.
        event.put(BIRKAN_MERCHANT.get(), BirkanTraderEntity.createAttributes().m_22265_());
        event.put(BIRKAN_CRAFTSMAN.get(), BirkanTraderEntity.createAttributes().m_22265_());
        event.put(SATORI.get(), SatoriEntity.createAttributes().m_22265_());
        event.put(SHURA.get(), ShuraEntity.createAttributes().m_22265_());
        event.put(FUZA.get(), FuzaEntity.createAttributes().m_22265_());
        event.put(GEDATSU.get(), GedatsuEntity.createAttributes().m_22265_());
        event.put(OHM.get(), OhmEntity.createAttributes().m_22265_());
        event.put(ENEL.get(), EnelEntity.createAttributes().m_22265_());
        event.put(HOLY.get(), HolyEntity.createAttributes().m_22265_());
        event.put(SOUTH_BIRD.get(), SouthBirdEntity.createAttributes().m_22265_());
        event.put(SKY_DOT_BIRD.get(), SkyDotBirdEntity.createAttributes().m_22265_());
        event.put(THREE_JO_BIRD.get(), ThreeJoBirdEntity.createAttributes().m_22265_());
        event.put(CLOUD_FOX.get(), CloudFoxEntity.createAttributes().m_22265_());
        event.put(GIANT_DOG.get(), GiantDogEntity.createAttributes().m_22265_());
        event.put(CLOUD_WOLF.get(), CloudWolfEntity.createAttributes().m_22265_());
        event.put(SKY_SHARK.get(), SkySharkEntity.createAttributes().m_22265_());
        event.put(SKY_LAMPREY.get(), SkyLampreyEntity.createAttributes().m_22265_());
        event.put(GREAT_SERPENT.get(), GreatSerpentEntity.createAttributes().m_22265_());
        // All three swimmer types share one factory; the Kind value (SKY_FISH, BALLOON, GIANT) is
        // what gives each type a different attribute set.
        event.put(SKY_FISH.get(), CloudSwimmerEntity.createAttributes(CloudSwimmerEntity.Kind.SKY_FISH).m_22265_());
        event.put(BALLOON_SKY_FISH.get(), CloudSwimmerEntity.createAttributes(CloudSwimmerEntity.Kind.BALLOON).m_22265_());
        event.put(GIANT_SKY_FISH.get(), CloudSwimmerEntity.createAttributes(CloudSwimmerEntity.Kind.GIANT).m_22265_());
        event.put(SKY_LOBSTER.get(), SkyLobsterEntity.createAttributes().m_22265_());
    }

    // Conditions de spawn naturel des mobs de Skypiea.
    @SubscribeEvent
    public static void spawnPlacements(SpawnPlacementRegisterEvent event) {
        // Oiseaux, mammifères et soldats divins : au sol.
        for (EntityType<? extends Mob> t : List.of(
                SOUTH_BIRD.get(), SKY_DOT_BIRD.get(), THREE_JO_BIRD.get(),
                CLOUD_FOX.get(), GIANT_DOG.get(), CLOUD_WOLF.get(), SKY_SHARK.get(), SKY_LAMPREY.get(),
                DIVINE_SOLDIER.get())) {
            // All nine types, including the fox, wolf, shark, lamprey and divine soldier, use
            // ON_GROUND and the bird rule. REPLACE discards any placement registered earlier for
            // the type instead of combining with it. The loop variable is EntityType<? extends
            // Mob> so a single list can hold types of different entity classes.
            event.register(t, SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    SkyMountBirdEntity::checkBirdSpawnRules, SpawnPlacementRegisterEvent.Operation.REPLACE);
        }
        // Poissons de nuage : vivent IN_CLOUD.
        for (EntityType<CloudSwimmerEntity> t : List.of(
                SKY_FISH.get(), BALLOON_SKY_FISH.get(), GIANT_SKY_FISH.get())) {
            // A spawn position has to pass both the IN_CLOUD placement type, whose check is
            // CloudSwimmerEntity.inDeepCloud, and CloudSwimmerEntity.checkSwimmerSpawnRules; the
            // loop variable can be EntityType<CloudSwimmerEntity> because all three types share
            // that class.
            event.register(t, IN_CLOUD, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    CloudSwimmerEntity::checkSwimmerSpawnRules, SpawnPlacementRegisterEvent.Operation.REPLACE);
        }
        // Homard des nuages : au sol.
        event.register(SKY_LOBSTER.get(), SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                SkyLobsterEntity::checkLobsterSpawnRules, SpawnPlacementRegisterEvent.Operation.REPLACE);
    }
}
