/*
 * Registers the mod's client-side visuals on the mod event bus: a descend key, fluid render layer,
 * lantern tints, entity and block-entity renderers, model layer definitions and the sky
 * dimension's special effects. Forge calls each @SubscribeEvent method once when its registration
 * event fires. clientSetup also hooks two listeners onto the game's Forge bus, one of which copies
 * the DESCEND key state into BirdFlight.descendHeld every client tick. Renderers read model parts
 * by the LAYER keys registered in registerLayers, so the two lists have to stay in step. The
 * private helpers build the humanoid renderers by stacking render layers on the renderer that
 * winged returns.
 */
package com.garrezo.inosky.client;

import com.garrezo.akumalib.client.race.AntennaeLayer;
import com.garrezo.akumalib.client.race.WingsLayer;
import com.garrezo.inosky.blocks.ConchLanternBlock;
import com.garrezo.inosky.client.models.BalloonOctopusModel;
import com.garrezo.inosky.client.models.BalloonSkyFishModel;
import com.garrezo.inosky.client.models.CloudFoxModel;
import com.garrezo.inosky.client.models.CloudWolfModel;
import com.garrezo.inosky.client.models.DivineCommanderModel;
import com.garrezo.inosky.client.models.DivineHornsModel;
import com.garrezo.inosky.client.models.ExpressShrimpModel;
import com.garrezo.inosky.client.models.GedatsuHairModel;
import com.garrezo.inosky.client.models.GiantDogModel;
import com.garrezo.inosky.client.models.GreatSerpentLengthModel;
import com.garrezo.inosky.client.models.GreatSerpentModel;
import com.garrezo.inosky.client.models.SatoriModel;
import com.garrezo.inosky.client.models.SkyDotBirdModel;
import com.garrezo.inosky.client.models.SkyFishModel;
import com.garrezo.inosky.client.models.SkyLampreyModel;
import com.garrezo.inosky.client.models.SkyLobsterModel;
import com.garrezo.inosky.client.models.SkySharkModel;
import com.garrezo.inosky.client.models.SkyWizardHatModel;
import com.garrezo.inosky.client.models.SouthBirdModel;
import com.garrezo.inosky.client.models.ThreeJoBirdModel;
import com.garrezo.inosky.client.models.WaverModel;
import com.garrezo.inosky.entities.BirdFlight;
import com.garrezo.inosky.entities.DivineCommanderEntity;
import com.garrezo.inosky.init.SkyEntities;
import com.garrezo.inosky.init.SkyFluids;
import com.garrezo.inosky.init.SkyLanterns;
import com.garrezo.inosky.init.SkyUrns;
import com.garrezo.inosky.init.SkyVillageBlocks;
import com.garrezo.inosky.worldgen.SkyDimensions;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import org.lwjgl.glfw.GLFW;

import xyz.pixelatedw.mineminenomi.renderers.entities.mobs.OPHumanoidRenderer;

/**
 * Client-only registration of render layers, tints, entity renderers, model layers and the
 * sky dimension's special effects.
 */
@Mod.EventBusSubscriber(modid = "inosky", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class SkyClient {
    /**
     * Holds only static registration methods, so it is never instantiated.
     */
    private SkyClient() {
    }

    /**
     * Held to sink on a mount bird; left Alt, since sneaking already serves while on foot.
     */
    public static final KeyMapping DESCEND = new KeyMapping("key.inosky.descend", GLFW.GLFW_KEY_LEFT_ALT,
            "key.categories.movement");

    /**
     * Runs on the mod bus before the key can be used; without this call DESCEND never appears in
     * the controls screen and is never updated.
     */
    @SubscribeEvent
    public static void registerKeys(RegisterKeyMappingsEvent event) {
        event.register(DESCEND);
    }

    @SubscribeEvent
    public static void clientSetup(FMLClientSetupEvent event) {
        // FMLClientSetupEvent handlers can run off the main thread, so the render-layer change for
        // the cloud fluid is deferred with enqueueWork instead of being called directly.
        event.enqueueWork(() -> ItemBlockRenderTypes.setRenderLayer(SkyFluids.CLOUD.get(), RenderType.m_110466_()));
        // GreatSerpentRenderer::hideSwallowed is added to the game's Forge bus rather than the mod
        // bus, because the events it takes are fired there.
        MinecraftForge.EVENT_BUS.addListener(GreatSerpentRenderer::hideSwallowed);
        // The descend key is read once a client tick, for the mount birds' flight.
        MinecraftForge.EVENT_BUS.addListener((TickEvent.ClientTickEvent tick) -> BirdFlight.descendHeld = DESCEND.m_90857_());
    }

    /**
     * Block tints are keyed by tint index: index 0 gets a colour and every other index returns
     * opaque white 0xFFFFFFFF, which leaves those texture parts unchanged.
     */
    @SubscribeEvent
    public static void tintBlocks(RegisterColorHandlersEvent.Block event) {
        // The village conch lantern takes its colour from the TINT property in the block state, so
        // each placed lantern shows the tint stored in its own state.
        event.register(
                (state, level, pos, index) -> index == 0 ? state.m_61143_(ConchLanternBlock.TINT).rgb() : 0xFFFFFFFF,
                SkyVillageBlocks.CONCH_LANTERN.get());
        // The SkyLanterns conch block always shows the NATURAL tint, whatever its state or
        // position.
        event.register(
                (state, level, pos, index) -> index == 0 ? ConchLanternBlock.Tint.NATURAL.rgb() : 0xFFFFFFFF,
                SkyLanterns.CONCH.get());
    }

    /**
     * Item tints follow the same index rule as block tints, so a held lantern matches its placed
     * form.
     */
    @SubscribeEvent
    public static void tintItems(RegisterColorHandlersEvent.Item event) {
        // SkyLanterns.tintOf reads the tint from the stack itself, letting items of one lantern
        // type show different colours.
        event.register((stack, index) -> index == 0 ? SkyLanterns.tintOf(stack).rgb() : 0xFFFFFFFF,
                SkyVillageBlocks.CONCH_LANTERN.get());
        // Fixed NATURAL colour, mirroring the block handler for the same lantern.
        event.register((stack, index) -> index == 0 ? ConchLanternBlock.Tint.NATURAL.rgb() : 0xFFFFFFFF,
                SkyLanterns.CONCH.get());
    }

    /** Renderers for the sky fauna, the knock-up stream and the urn block entity. */
    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // NoopRenderer draws nothing, so the knock-up stream entity exists in the world but is
        // invisible.
        event.registerEntityRenderer(SkyEntities.KNOCK_UP_STREAM.get(), NoopRenderer::new);

        // The urn's block-entity renderer is registered in this same event as the entity
        // renderers.
        event.registerBlockEntityRenderer(SkyUrns.BLOCK_ENTITY.get(), VearthUrnRenderer::new);

        // South Bird
        event.registerEntityRenderer(SkyEntities.SOUTH_BIRD.get(),
                ctx -> new SkyBirdRenderer<>(ctx, new SouthBirdModel<>(ctx.m_174023_(SouthBirdModel.LAYER)),
                        1.0f, 0.6f, e -> SkyBirdRenderer.texture("south_bird")));

        // Sky Dot bird — saddled texture when saddled
        event.registerEntityRenderer(SkyEntities.SKY_DOT_BIRD.get(),
                ctx -> new SkyBirdRenderer<>(ctx, new SkyDotBirdModel<>(ctx.m_174023_(SkyDotBirdModel.LAYER)),
                        1.3f, 0.7f, e -> SkyBirdRenderer.texture(e.m_6254_() ? "sky_dot_bird_saddled" : "sky_dot_bird")));

        // Three-Jo bird — saddled texture when saddled
        event.registerEntityRenderer(SkyEntities.THREE_JO_BIRD.get(),
                ctx -> new SkyBirdRenderer<>(ctx, new ThreeJoBirdModel<>(ctx.m_174023_(ThreeJoBirdModel.LAYER)),
                        1.5f, 0.9f, e -> SkyBirdRenderer.texture(e.m_6254_() ? "three_jo_bird_saddled" : "three_jo_bird")));

        // Cloud Fox
        event.registerEntityRenderer(SkyEntities.CLOUD_FOX.get(),
                ctx -> new SkyBirdRenderer<>(ctx, new CloudFoxModel<>(ctx.m_174023_(CloudFoxModel.LAYER)),
                        1.0f, 0.35f, e -> SkyBirdRenderer.texture("cloud_fox_" + e.variantName())));

        // Giant Dog
        event.registerEntityRenderer(SkyEntities.GIANT_DOG.get(),
                ctx -> new SkyBirdRenderer<>(ctx, new GiantDogModel<>(ctx.m_174023_(GiantDogModel.LAYER)),
                        2.6f, 1.4f, e -> SkyBirdRenderer.texture("giant_dog_" + e.variantName()
                        + (e.m_6254_() ? "_saddled" : ""))));

        // Cloud Wolf
        event.registerEntityRenderer(SkyEntities.CLOUD_WOLF.get(),
                ctx -> new SkyBirdRenderer<>(ctx, new CloudWolfModel<>(ctx.m_174023_(CloudWolfModel.LAYER)),
                        1.0f, 0.5f, e -> SkyBirdRenderer.texture("cloud_wolf_" + e.variantName())));

        // Sky Shark
        event.registerEntityRenderer(SkyEntities.SKY_SHARK.get(),
                ctx -> new SkyBirdRenderer<>(ctx, new SkySharkModel<>(ctx.m_174023_(SkySharkModel.LAYER)),
                        1.3f, 0.6f, e -> SkyBirdRenderer.texture("sky_shark")));

        // Sky Lamprey
        event.registerEntityRenderer(SkyEntities.SKY_LAMPREY.get(),
                ctx -> new SkyBirdRenderer<>(ctx, new SkyLampreyModel<>(ctx.m_174023_(SkyLampreyModel.LAYER)),
                        2.0f, 0.6f, e -> SkyBirdRenderer.texture("sky_lamprey")));

        // Express Shrimp
        event.registerEntityRenderer(SkyEntities.EXPRESS_SHRIMP.get(),
                ctx -> new SkyCarrierRenderer<>(ctx, new ExpressShrimpModel<>(ctx.m_174023_(ExpressShrimpModel.LAYER)),
                        2.0f, "express_shrimp"));

        // Balloon Octopus
        event.registerEntityRenderer(SkyEntities.BALLOON_OCTOPUS.get(),
                ctx -> new SkyCarrierRenderer<>(ctx, new BalloonOctopusModel<>(ctx.m_174023_(BalloonOctopusModel.LAYER)),
                        3.0f, "balloon_octopus"));

        // Great Serpent
        event.registerEntityRenderer(SkyEntities.GREAT_SERPENT.get(), GreatSerpentRenderer::new);

        // Cloud-swimming sky fish, and the sky lobster
        event.registerEntityRenderer(SkyEntities.SKY_FISH.get(),
                ctx -> new CloudSwimmerRenderer<>(ctx, new SkyFishModel<>(ctx.m_174023_(SkyFishModel.LAYER)),
                        1.0f, 0.3f, "sky_fish"));
        // The giant sky fish reuses SkyFishModel and its layer; only the two floats (3.5 and 1.2
        // against 1.0 and 0.3) and the texture name set it apart from the small fish.
        event.registerEntityRenderer(SkyEntities.GIANT_SKY_FISH.get(),
                ctx -> new CloudSwimmerRenderer<>(ctx, new SkyFishModel<>(ctx.m_174023_(SkyFishModel.LAYER)),
                        3.5f, 1.2f, "giant_sky_fish"));
        // Balloon sky fish shares the cloud-swimmer renderer but has its own model and layer.
        event.registerEntityRenderer(SkyEntities.BALLOON_SKY_FISH.get(),
                ctx -> new CloudSwimmerRenderer<>(ctx, new BalloonSkyFishModel<>(ctx.m_174023_(BalloonSkyFishModel.LAYER)),
                        1.0f, 0.3f, "balloon_sky_fish"));
        // The sky lobster sits in the cloud-swimmer group by comment but uses SkyBirdRenderer,
        // with a fixed texture.
        event.registerEntityRenderer(SkyEntities.SKY_LOBSTER.get(),
                ctx -> new SkyBirdRenderer<>(ctx, new SkyLobsterModel<>(ctx.m_174023_(SkyLobsterModel.LAYER)),
                        1.0f, 0.25f, e -> SkyBirdRenderer.texture("sky_lobster")));
    }

    /** Renderers for the humanoid and named-character entities. */
    @SubscribeEvent
    public static void registerGuardRenderer(EntityRenderersEvent.RegisterRenderers event) {
        // This method handles the same RegisterRenderers event as registerRenderers, and Forge
        // calls both. They register separate entity types, so neither overwrites the other.
        event.registerEntityRenderer(SkyEntities.WHITE_BERET_GUARD.get(), ctx -> winged(ctx, "white_beret_guard_0", WingsLayer.Kind.SKYPIEAN));
        event.registerEntityRenderer(SkyEntities.WHITE_BERET_CAPTAIN.get(), ctx -> winged(ctx, "white_beret_captain_0", WingsLayer.Kind.SKYPIEAN));
        // Villagers and merchants go through skypiean, which is winged with SKYPIEAN wings plus an
        // antennae layer; the guard and captain above get wings without antennae.
        event.registerEntityRenderer(SkyEntities.SKYPIEAN_VILLAGER.get(), ctx -> skypiean(ctx, "skypiean_villager_0"));
        event.registerEntityRenderer(SkyEntities.SKYPIEAN_MERCHANT.get(), ctx -> skypiean(ctx, "skypiean_merchant_0"));
        // The Waver Dealer shares the Skypiean merchant's skin.
        event.registerEntityRenderer(SkyEntities.WAVER_DEALER.get(), ctx -> skypiean(ctx, "skypiean_merchant_0"));
        // The Waver and the surprise cloud use their own renderer classes, built straight from the
        // context.
        event.registerEntityRenderer(SkyEntities.WAVER.get(), WaverRenderer::new);
        // Method references to the private helpers below keep each multi-layer build in one place.
        event.registerEntityRenderer(SkyEntities.WEATHER_MASTER.get(), SkyClient::weatherMaster);
        event.registerEntityRenderer(SkyEntities.WEATHERIA_SCIENTIST.get(), SkyClient::weatheriaScientist);
        // The weather vendor shares the Weatheria scientist's renderer.
        event.registerEntityRenderer(SkyEntities.WEATHER_VENDOR.get(), SkyClient::weatheriaScientist);
        // The Shandia warrior and chief differ only in skin; both get SHANDIA wings and sky
        // skates.
        event.registerEntityRenderer(SkyEntities.SHANDIA_WARRIOR.get(), ctx -> shandia(ctx, "shandia_warrior_0"));
        event.registerEntityRenderer(SkyEntities.SHANDIA_CHIEF.get(), ctx -> shandia(ctx, "shandia_chief"));
        // Divine soldiers get Birkan wings, horns and skates through divineSoldier.
        event.registerEntityRenderer(SkyEntities.DIVINE_SOLDIER.get(), SkyClient::divineSoldier);
        // Divine Commander — switches to the axe texture while using the STOMACH move.
        event.registerEntityRenderer(SkyEntities.DIVINE_COMMANDER.get(),
                ctx -> new SkyBirdRenderer<>(ctx,
                        new DivineCommanderModel<>(ctx.m_174023_(DivineCommanderModel.LAYER)),
                        1.25f, 1.1f, e -> SkyBirdRenderer.texture(e.move()
                        == DivineCommanderEntity.Move.STOMACH
                        ? "divine_commander_axe" : "divine_commander")));
        // Birkan types without extras go straight through winged; only the guard, Gedatsu and the
        // Weather Master need a helper for their extra layer.
        event.registerEntityRenderer(SkyEntities.BIRKAN.get(), ctx -> winged(ctx, "birkan_0", WingsLayer.Kind.BIRKAN));
        event.registerEntityRenderer(SkyEntities.BIRKAN_MERCHANT.get(), ctx -> winged(ctx, "birkan_merchant_0", WingsLayer.Kind.BIRKAN));
        event.registerEntityRenderer(SkyEntities.BIRKAN_CRAFTSMAN.get(), ctx -> winged(ctx, "birkan_craftsman_0", WingsLayer.Kind.BIRKAN));
        event.registerEntityRenderer(SkyEntities.BIRKAN_GUARD.get(), SkyClient::birkanGuard);
        // Satori
        event.registerEntityRenderer(SkyEntities.SATORI.get(),
                ctx -> new SkyBirdRenderer<>(ctx, new SatoriModel<>(ctx.m_174023_(SatoriModel.LAYER)),
                        0.7f, 0.7f, e -> SkyBirdRenderer.texture("satori")));
        // Surprise cloud
        event.registerEntityRenderer(SkyEntities.SURPRISE_CLOUD.get(), SurpriseCloudRenderer::new);
        // Shura and Ohm wear Birkan wings; Enel is a plain humanoid on his own skin; Holy reuses the
        // giant dog model with the cream texture.
        event.registerEntityRenderer(SkyEntities.SHURA.get(), ctx -> winged(ctx, "shura", WingsLayer.Kind.BIRKAN));
        // Shura and Ohm use a skin name without the numbered suffix the common types carry, so
        // their texture paths are textures/models/shura.png and textures/models/ohm.png.
        event.registerEntityRenderer(SkyEntities.OHM.get(), ctx -> winged(ctx, "ohm", WingsLayer.Kind.BIRKAN));
        // Enel skips winged and gets only the base OP humanoid with no added layers.
        event.registerEntityRenderer(SkyEntities.ENEL.get(), ctx -> new OPHumanoidRenderer.Factory(ctx)
                .setTexture(new net.minecraft.resources.ResourceLocation("inosky", "textures/models/enel.png")).m_174009_(ctx));
        // Holy uses the same model, layer and floats as the giant dog, but a fixed texture with no
        // saddle or variant switch.
        event.registerEntityRenderer(SkyEntities.HOLY.get(),
                ctx -> new SkyBirdRenderer<>(ctx, new GiantDogModel<>(ctx.m_174023_(GiantDogModel.LAYER)),
                        2.6f, 1.4f, e -> SkyBirdRenderer.texture("giant_dog_cream")));
        // Gedatsu — a Birkan-winged humanoid with his hair layer.
        event.registerEntityRenderer(SkyEntities.GEDATSU.get(), SkyClient::gedatsu);
        // Fuza — a larger Three-Jo bird on the Three-Jo texture.
        event.registerEntityRenderer(SkyEntities.FUZA.get(),
                ctx -> new SkyBirdRenderer<>(ctx, new ThreeJoBirdModel<>(ctx.m_174023_(ThreeJoBirdModel.LAYER)),
                        1.9f, 1.3f, e -> SkyBirdRenderer.texture("three_jo_bird")));
    }

    /** A Skypiean-winged humanoid on the given skin with the antennae layer. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T extends Mob> EntityRenderer<T> skypiean(EntityRendererProvider.Context ctx, String skin) {
        // The cast assumes the OP humanoid factory builds a LivingEntityRenderer on a
        // HumanoidModel; if it produced another renderer type, this line would throw
        // ClassCastException when the renderer is created.
        var r = (LivingEntityRenderer<T, HumanoidModel<T>>) winged(ctx, skin, WingsLayer.Kind.SKYPIEAN);
        // AntennaeLayer is cast to the raw RenderLayer type so it can be added to a renderer with
        // a generic T; SkypieanSkins::hair is passed in for the layer's hair lookup.
        r.m_115326_((RenderLayer) new AntennaeLayer(r, ctx.m_174027_(), SkypieanSkins::hair));
        return r;
    }

    /** Divine soldier — a Birkan-winged humanoid with horns and the Shandia sky skates. */
    private static <T extends Mob> EntityRenderer<T> divineSoldier(EntityRendererProvider.Context ctx) {
        // Starts from the winged Birkan build and then adds two more layers, so the horns and
        // skates are added after the wings.
        var r = (LivingEntityRenderer<T, HumanoidModel<T>>) winged(ctx, "divine_soldier_0", WingsLayer.Kind.BIRKAN);
        // The horn and skate layers receive ctx.m_174027_() rather than a ready model, so
        // DivineHornsModel.LAYER and ShandiaSkatesLayer.LAYER must be registered in
        // registerLayers.
        r.m_115326_(new DivineHornsLayer<>(r, ctx.m_174027_()));
        r.m_115326_(new ShandiaSkatesLayer<>(r, ctx.m_174027_()));
        return r;
    }

    /** Birkan guard — a Birkan body shod in the Shandia sky skates. */
    private static <T extends Mob> EntityRenderer<T> birkanGuard(EntityRendererProvider.Context ctx) {
        // Same pattern as divineSoldier, minus the horns.
        var r = (LivingEntityRenderer<T, HumanoidModel<T>>) winged(ctx, "birkan_guard_0", WingsLayer.Kind.BIRKAN);
        r.m_115326_(new ShandiaSkatesLayer<>(r, ctx.m_174027_()));
        return r;
    }

    /** Gedatsu — a Birkan wearing his hair layer. */
    private static <T extends Mob> EntityRenderer<T> gedatsu(EntityRendererProvider.Context ctx) {
        // The hair layer depends on GedatsuHairModel.LAYER being registered in registerLayers.
        var r = (LivingEntityRenderer<T, HumanoidModel<T>>) winged(ctx, "gedatsu", WingsLayer.Kind.BIRKAN);
        r.m_115326_(new GedatsuHairLayer<>(r, ctx.m_174027_()));
        return r;
    }

    /** Weather Master — a Birkan with the sky wizard hat. */
    private static <T extends Mob> EntityRenderer<T> weatherMaster(EntityRendererProvider.Context ctx) {
        // This overload of SkyWizardHatLayer takes no skin function, unlike the Weatheria
        // scientist's.
        var r = (LivingEntityRenderer<T, HumanoidModel<T>>) winged(ctx, "weather_master", WingsLayer.Kind.BIRKAN);
        r.m_115326_(new SkyWizardHatLayer<>(r, ctx.m_174027_()));
        return r;
    }

    /** Weatheria scientist — a wingless humanoid with a skin-dependent wizard hat. */
    private static <T extends Mob> EntityRenderer<T> weatheriaScientist(EntityRendererProvider.Context ctx) {
        // Built directly, not through winged, so these humanoids carry no wings layer; both the
        // scientist and the weather vendor get this fixed texture.
        var r = (LivingEntityRenderer<T, HumanoidModel<T>>) new OPHumanoidRenderer.Factory(ctx)
                .setTexture(new net.minecraft.resources.ResourceLocation("inosky", "textures/models/weatheria_scientist_0.png"))
                .m_174009_(ctx);
        // WeatheriaScientistSkins::hat is handed to the layer so the hat can vary with the entity,
        // while the body texture stays fixed.
        r.m_115326_(new SkyWizardHatLayer<>(r, ctx.m_174027_(), WeatheriaScientistSkins::hat));
        return r;
    }

    /** Shandia — a Shandia-winged humanoid wearing the sky skates. */
    private static <T extends net.minecraft.world.entity.Mob> EntityRenderer<T> shandia(EntityRendererProvider.Context ctx, String skin) {
        // Every Shandia renderer gets SHANDIA wings first and skates second.
        var r = (LivingEntityRenderer<T, HumanoidModel<T>>) winged(ctx, skin, WingsLayer.Kind.SHANDIA);
        r.m_115326_(new ShandiaSkatesLayer<>(r, ctx.m_174027_()));
        return r;
    }

    /** The OP humanoid on the given skin with the wings layer of the given kind. */
    private static <T extends Mob> EntityRenderer<T> winged(
            EntityRendererProvider.Context ctx, String skin, WingsLayer.Kind wings) {
        // The skin name becomes the texture path inosky:textures/models/<skin>.png; for example,
        // "birkan_0" resolves to textures/models/birkan_0.png.
        var r = (LivingEntityRenderer<T, HumanoidModel<T>>) new OPHumanoidRenderer.Factory(ctx)
                .setTexture(new net.minecraft.resources.ResourceLocation("inosky", "textures/models/" + skin + ".png"))
                .m_174009_(ctx);
        // WingsLayer is created raw and assigned to a typed RenderLayer, which is why the
        // unchecked and rawtypes warnings are suppressed on this one declaration.
        @SuppressWarnings({"unchecked", "rawtypes"})
        RenderLayer<T, HumanoidModel<T>> wing = new WingsLayer(r, ctx.m_174027_(), wings);
        // The wings layer is added before the helpers return the renderer, so any layer a caller
        // adds later comes after it.
        r.m_115326_(wing);
        return r;
    }

    /** Special effects for the sky dimension. */
    @SubscribeEvent
    public static void registerDimensionEffects(RegisterDimensionSpecialEffectsEvent event) {
        // SkyDimensions.EFFECTS is the key that ties this SkypieaSpecialEffects instance to the
        // sky dimension.
        event.register(SkyDimensions.EFFECTS, new SkypieaSpecialEffects());
    }

    /**
     * Each entry pairs a LAYER key with the method that builds its mesh; a renderer that reads a
     * layer missing from this list fails when it is created.
     */
    @SubscribeEvent
    public static void registerLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // The first five are extra parts added as render layers on humanoids, or the Divine
        // Commander body; the rest are the creatures' body layers.
        event.registerLayerDefinition(ShandiaSkatesLayer.LAYER, ShandiaSkatesLayer::createLayer);
        event.registerLayerDefinition(GedatsuHairModel.LAYER, GedatsuHairModel::createLayer);
        event.registerLayerDefinition(DivineHornsModel.LAYER, DivineHornsModel::createLayer);
        event.registerLayerDefinition(DivineCommanderModel.LAYER, DivineCommanderModel::createBodyLayer);
        event.registerLayerDefinition(SkyWizardHatModel.LAYER, SkyWizardHatModel::createLayer);
        event.registerLayerDefinition(SouthBirdModel.LAYER, SouthBirdModel::createBodyLayer);
        event.registerLayerDefinition(SkyFishModel.LAYER, SkyFishModel::createBodyLayer);
        event.registerLayerDefinition(BalloonSkyFishModel.LAYER, BalloonSkyFishModel::createBodyLayer);
        event.registerLayerDefinition(SkyLobsterModel.LAYER, SkyLobsterModel::createBodyLayer);
        event.registerLayerDefinition(SkyDotBirdModel.LAYER, SkyDotBirdModel::createBodyLayer);
        event.registerLayerDefinition(ThreeJoBirdModel.LAYER, ThreeJoBirdModel::createBodyLayer);
        event.registerLayerDefinition(CloudFoxModel.LAYER, CloudFoxModel::createBodyLayer);
        event.registerLayerDefinition(GiantDogModel.LAYER, GiantDogModel::createBodyLayer);
        event.registerLayerDefinition(CloudWolfModel.LAYER, CloudWolfModel::createBodyLayer);
        event.registerLayerDefinition(SkySharkModel.LAYER, SkySharkModel::createBodyLayer);
        event.registerLayerDefinition(SkyLampreyModel.LAYER, SkyLampreyModel::createBodyLayer);
        event.registerLayerDefinition(ExpressShrimpModel.LAYER, ExpressShrimpModel::createBodyLayer);
        event.registerLayerDefinition(BalloonOctopusModel.LAYER, BalloonOctopusModel::createBodyLayer);
        // Both Great Serpent layers are registered here, although only GreatSerpentRenderer::new
        // refers to the serpent above.
        event.registerLayerDefinition(GreatSerpentModel.LAYER, GreatSerpentModel::createBodyLayer);
        event.registerLayerDefinition(GreatSerpentLengthModel.LAYER, GreatSerpentLengthModel::createBodyLayer);
        event.registerLayerDefinition(SatoriModel.LAYER, SatoriModel::createBodyLayer);
        // SurpriseCloudModel is named by its full package because it is not imported.
        event.registerLayerDefinition(com.garrezo.inosky.client.models.SurpriseCloudModel.LAYER,
                com.garrezo.inosky.client.models.SurpriseCloudModel::createBodyLayer);
        // WaverModel's layer is registered here, although WaverRenderer is built straight from the
        // context, like the surprise cloud's.
        event.registerLayerDefinition(WaverModel.LAYER, WaverModel::createBodyLayer);
    }
}
