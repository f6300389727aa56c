/*
 * Swaps the skin of skypiean villagers and merchants just before they are drawn: each entity's
 * variant number picks one of eight textures and also a hair tint. The client event handler checks
 * the entity, sets the renderer's texture, and removes racial and partial-morph layers from the
 * renderer's layer list. Both texture arrays are built once, when the class loads.
 */
package com.garrezo.inosky.client;

import com.garrezo.inosky.entities.SkypieanMerchantEntity;
import com.garrezo.inosky.entities.SkypieanVillagerEntity;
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

@Mod.EventBusSubscriber(modid = "inosky", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class SkypieanSkins {

    /**
     * Both arrays hold eight entries, index 0 to 7, matching the floorMod by 8 in variant.
     */
    private static final ResourceLocation[] VILLAGERS = skins("skypiean_villager_");
    private static final ResourceLocation[] MERCHANTS = skins("skypiean_merchant_");

    private SkypieanSkins() {
    }

    private static ResourceLocation[] skins(String name) {
        ResourceLocation[] list = new ResourceLocation[8];

        for (int i = 0; i < list.length; i++) {
            list[i] = new ResourceLocation("inosky", "textures/models/" + name + i + ".png");
        }

        return list;
    }

    /**
     * Villagers and merchants map to 0..7 through floorMod, so a negative stored variant still
     * lands in range: -3 gives 5. Any other entity gives -1.
     */
    static int variant(Entity entity) {
        if (entity instanceof SkypieanVillagerEntity villager) {
            return Math.floorMod(villager.variant(), 8);
        }

        if (entity instanceof SkypieanMerchantEntity merchant) {
            return Math.floorMod(merchant.variant(), 8);
        }

        return -1;
    }

    static int hair(Entity entity) {
        int n = variant(entity);
        // Entities that are not skypieans get white 0xffffff; the modulo wraps the index if the
        // colour table has fewer than eight entries.
        return n < 0 ? 0xffffff : SkypieanHair.COLOURS[n % SkypieanHair.COLOURS.length];
    }

    @SubscribeEvent
    public static void beforeRender(RenderLivingEvent.Pre<?, ?> event) {
        int n = variant(event.getEntity());

        if (n < 0 || !(event.getRenderer() instanceof OPHumanoidRenderer<?, ?> renderer)) {
            return;
        }

        // Merchants take the merchant set and other skypieans the villager set; n is already 0..7,
        // so list[n] stays in bounds.
        ResourceLocation[] list = event.getEntity() instanceof SkypieanMerchantEntity ? MERCHANTS : VILLAGERS;
        // After the texture is set, the racial and partial-morph layers are removed from the
        // renderer's layer list, so those layers are not drawn by this renderer.
        renderer.setTexture(list[n]);
        ((LivingEntityRendererAccessor) renderer).inosky$layers()
                .removeIf(layer -> layer instanceof RacialFeaturesLayer
                        || layer instanceof PartialMorphFeaturesLayer);
    }
}
