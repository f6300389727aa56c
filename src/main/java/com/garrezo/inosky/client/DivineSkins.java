/*
 * Before a DivineSoldierEntity that is not a DivineCommanderEntity is drawn, sets one of six
 * soldier skins on its OPHumanoidRenderer, chosen by variant. The textures are built once when the
 * class loads. Other entities and other renderers are left unchanged.
 */
package com.garrezo.inosky.client;

import com.garrezo.inosky.entities.DivineCommanderEntity;
import com.garrezo.inosky.entities.DivineSoldierEntity;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import xyz.pixelatedw.mineminenomi.renderers.entities.mobs.OPHumanoidRenderer;

/**
 * Swaps each Divine soldier's skin the moment before it's drawn.
 */
@Mod.EventBusSubscriber(modid = "inosky", value = Dist.CLIENT)
public final class DivineSkins {

    private DivineSkins() {}

    /**
     * Filled in the static block with inosky:textures/models/divine_soldier_0.png through
     * divine_soldier_5.png.
     */
    private static final ResourceLocation[] SOLDIERS = new ResourceLocation[6];
    static {
        for (int i = 0; i < SOLDIERS.length; i++) {
            SOLDIERS[i] = new ResourceLocation("inosky",
                    "textures/models/divine_soldier_" + i + ".png");
        }
    }

    @SubscribeEvent
    public static void beforeADivineSoldierIsDrawn(RenderLivingEvent.Pre<?, ?> event) {
        // The commander keeps his own skin.
        if (!(event.getEntity() instanceof DivineSoldierEntity soldier)
                || soldier instanceof DivineCommanderEntity) {
            // Non-soldiers also return here, unchanged.
            return;
        }

        // Only re-skin entities drawn by a humanoid renderer.
        if (event.getRenderer() instanceof OPHumanoidRenderer<?, ?> renderer) {
            // floorMod keeps the index within 0 to 5, so variant 13 picks skin 1 and variant -2
            // picks skin 4.
            renderer.setTexture(SOLDIERS[Math.floorMod(soldier.variant(), SOLDIERS.length)]);
        }
    }
}
