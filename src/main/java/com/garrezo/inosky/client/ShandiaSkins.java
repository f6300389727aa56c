/*
 * Swaps the skin of Shandia warriors on the client just before each living-entity render, choosing
 * one of six numbered textures by the warrior's variant. Chiefs are skipped, and only renderers of
 * the OPHumanoidRenderer type are changed.
 */
package com.garrezo.inosky.client;

import com.garrezo.inosky.entities.ShandiaChiefEntity;
import com.garrezo.inosky.entities.ShandiaWarriorEntity;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import xyz.pixelatedw.mineminenomi.renderers.entities.mobs.OPHumanoidRenderer;

@Mod.EventBusSubscriber(modid = "inosky", value = Dist.CLIENT)
public final class ShandiaSkins {
    /**
     * Six skins, indices 0 to 5, filled once by the static block below.
     */
    private static final ResourceLocation[] WARRIORS = new ResourceLocation[6];

    static {
        for (int i = 0; i < WARRIORS.length; i++) {
            WARRIORS[i] = new ResourceLocation("inosky", "textures/models/shandia_warrior_" + i + ".png");
        }
    }

    private ShandiaSkins() {
    }

    @SubscribeEvent
    public static void beforeRender(RenderLivingEvent.Pre<?, ?> event) {
        if (event.getEntity() instanceof ShandiaWarriorEntity warrior
                && !(warrior instanceof ShandiaChiefEntity)
                && event.getRenderer() instanceof OPHumanoidRenderer<?, ?> renderer) {
            // floorMod keeps any variant in range, even a negative one: variant 8 picks skin 2,
            // and variant -1 picks skin 5.
            renderer.setTexture(WARRIORS[Math.floorMod(warrior.variant(), WARRIORS.length)]);
        }
    }
}
