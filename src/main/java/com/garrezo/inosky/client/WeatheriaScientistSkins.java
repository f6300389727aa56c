package com.garrezo.inosky.client;

import com.garrezo.inosky.entities.WeatheriaScientistEntity;
import com.garrezo.inosky.mixins.LivingEntityRendererAccessor;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import xyz.pixelatedw.mineminenomi.renderers.entities.mobs.OPHumanoidRenderer;
import xyz.pixelatedw.mineminenomi.renderers.layers.PartialMorphFeaturesLayer;
import xyz.pixelatedw.mineminenomi.renderers.layers.RacialFeaturesLayer;

/**
 * Gives Weatheria scientists a skin per variant on mineminenomi's own humanoid
 * renderer, and removes its racial and partial-morph feature layers from the
 * renderer that draws them. Also supplies the matching wizard hat texture.
 */
@Mod.EventBusSubscriber(modid = "inosky", value = Dist.CLIENT)
public final class WeatheriaScientistSkins {

    private static final int VARIANTS = 12;

    private static final ResourceLocation[] SKINS = new ResourceLocation[VARIANTS];
    private static final ResourceLocation[] HATS = new ResourceLocation[VARIANTS];

    static {
        for (int i = 0; i < VARIANTS; i++) {
            SKINS[i] = new ResourceLocation("inosky", "textures/models/weatheria_scientist_" + i + ".png");
            HATS[i] = new ResourceLocation("inosky", "textures/entity/wizard_hat_" + i + ".png");
        }
    }

    private WeatheriaScientistSkins() {
    }

    private static int variant(Entity entity) {
        // floorMod keeps any variant, even negative, in 0 to 11; -1 marks an entity that is not a
        // scientist.
        return entity instanceof WeatheriaScientistEntity scientist
                ? Math.floorMod(scientist.variant(), VARIANTS) : -1;
    }

    /** The hat of the same variant as the skin; variant 0 for any other entity. */
    static ResourceLocation hat(Entity entity) {
        // A non-scientist gets -1 here, which max turns into variant 0.
        return HATS[Math.max(0, variant(entity))];
    }

    @SubscribeEvent
    public static void beforeRender(RenderLivingEvent.Pre<?, ?> event) {
        int variant = variant(event.getEntity());
        // Only scientists drawn by the humanoid renderer are changed; other renderers keep their
        // own textures.
        if (variant < 0 || !(event.getRenderer() instanceof OPHumanoidRenderer<?, ?> renderer)) {
            return;
        }

        // Set on every render because the renderer is shared with other entities and a previous
        // one may have changed its texture.
        renderer.setTexture(SKINS[variant]);

        // Drop the racial and partial-morph feature layers.
        ((LivingEntityRendererAccessor) renderer).inosky$layers()
                .removeIf(layer -> layer instanceof RacialFeaturesLayer
                        || layer instanceof PartialMorphFeaturesLayer);
    }
}
