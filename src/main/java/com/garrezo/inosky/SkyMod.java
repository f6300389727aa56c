/*
 * Sets up the mod when Forge constructs it. It first loads each holder class so its entries exist,
 * then attaches the registers to the mod bus. After that it registers the server config and the
 * network channel, queues a dispenser behaviour for the sea cloud bucket, and adds game-bus
 * handlers. Valkyrien Skies support starts last, and only when that mod is present.
 */
package com.garrezo.inosky;

import com.garrezo.inosky.compat.ValkyrienSkiesCompat;
import com.garrezo.inosky.compat.valkyrien.VsShips;
import com.garrezo.inosky.config.SkyConfig;
import com.garrezo.inosky.entities.BalloonOctopusEntity;
import com.garrezo.inosky.entities.ExpressShrimpEntity;
import com.garrezo.inosky.entities.GreatSerpentEntity;
import com.garrezo.inosky.entities.SkyLampreyEntity;
import com.garrezo.inosky.init.SkyBirkaBlocks;
import com.garrezo.inosky.init.SkyBlockEntities;
import com.garrezo.inosky.init.SkyBlocks;
import com.garrezo.inosky.init.SkyChallenges;
import com.garrezo.inosky.init.SkyCreativeTabs;
import com.garrezo.inosky.init.SkyDials;
import com.garrezo.inosky.init.SkyEffects;
import com.garrezo.inosky.init.SkyEntities;
import com.garrezo.inosky.init.SkyFluids;
import com.garrezo.inosky.init.SkyLanterns;
import com.garrezo.inosky.init.SkyStructures;
import com.garrezo.inosky.init.SkyUrns;
import com.garrezo.inosky.init.SkyVillageBlocks;
import com.garrezo.inosky.init.SkyWeapons;
import com.garrezo.inosky.init.SkyWorldgen;
import com.garrezo.inosky.items.SeaCloudBucketItem;
import com.garrezo.inosky.network.SkyNetwork;
import com.garrezo.inosky.util.SkyRegistry;

import net.minecraft.world.level.block.DispenserBlock;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * The class Forge constructs: it loads the holders, attaches the registers, the config, the
 * network channel and the handlers that carry no annotation.
 */
@Mod("inosky")
public final class SkyMod {

    public SkyMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        // The holders' entries are made when their classes load.
        SkyBlocks.init();
        SkyBirkaBlocks.init();
        SkyVillageBlocks.init();
        SkyLanterns.init();
        SkyDials.init();
        SkyUrns.init();
        SkyWeapons.init();
        SkyFluids.init();
        SkyBlockEntities.init();
        SkyEntities.init();
        SkyCreativeTabs.init();
        SkyWorldgen.init();
        SkyStructures.init();

        // These registers are attached only after the init calls above, so every holder class has
        // loaded and made its entries before its register joins the bus.
        SkyRegistry.REGISTRY.register(modBus);
        SkyLanterns.RECIPE_SERIALIZERS.register(modBus);
        SkyUrns.RECIPE_SERIALIZERS.register(modBus);
        SkyEffects.EFFECTS.register(modBus);
        SkyChallenges.CHALLENGES.register(modBus);
        SkyWorldgen.STRUCTURE_PROCESSORS.register(modBus);

        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, SkyConfig.SPEC);
        SkyNetwork.register();
        // The registry object for the bucket resolves only after registration, so its dispenser
        // behaviour waits for common setup. Common setup can run alongside other mods, so
        // enqueueWork defers the change to the dispenser's behaviour map until that parallel work
        // is done.
        modBus.addListener((FMLCommonSetupEvent event) -> event.enqueueWork(() ->
                DispenserBlock.m_52672_(SkyBlocks.SEA_CLOUD_BUCKET.get(), SeaCloudBucketItem.dispensing())));

        // These handlers go on Forge's game bus, not the mod bus. Each static method listens for
        // the event type of its parameter.
        MinecraftForge.EVENT_BUS.addListener(GreatSerpentEntity::keepSwallowed);
        MinecraftForge.EVENT_BUS.addListener(GreatSerpentEntity::letOutOnLeaving);
        MinecraftForge.EVENT_BUS.addListener(GreatSerpentEntity::letOutOnTravel);
        MinecraftForge.EVENT_BUS.addListener(SkyLampreyEntity::keepHold);
        MinecraftForge.EVENT_BUS.addListener(BalloonOctopusEntity::putOnABoat);
        MinecraftForge.EVENT_BUS.addListener(BalloonOctopusEntity::putOnAShip);
        MinecraftForge.EVENT_BUS.addListener(ExpressShrimpEntity::takeBoats);

        // Valkyrien Skies registers its block-state event early, so the integration starts here.
        if (ModList.get().isLoaded("valkyrienskies")) {
            // The isLoaded check keeps VsShips from being touched without Valkyrien Skies. If that
            // mod's classes do not link as VsShips expects, the LinkageError is caught and the
            // integration is disabled, so loading goes on.
            try {
                VsShips.init();
            } catch (LinkageError e) {
                ValkyrienSkiesCompat.disable(e);
            }
        }
    }
}
