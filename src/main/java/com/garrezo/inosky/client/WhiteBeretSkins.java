/*
 * Binds a uniform skin for White Beret guards and captains just before they are drawn, only when
 * the renderer is mineminenomi's humanoid renderer. Captains and guards each have their own set of
 * eight textures, and the entity's variant picks one texture from its set.
 */
package com.garrezo.inosky.client;

import com.garrezo.inosky.entities.WhiteBeretCaptainEntity;
import com.garrezo.inosky.entities.WhiteBeretGuardEntity;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import xyz.pixelatedw.mineminenomi.renderers.entities.mobs.OPHumanoidRenderer;

/**
 * Paints White Beret guards and captains with one of eight uniform skins each,
 * on mineminenomi's own humanoid renderer. The texture is bound in a
 * {@code RenderLivingEvent.Pre} handler, before the entity is drawn.
 */
@Mod.EventBusSubscriber(modid = "inosky", value = Dist.CLIENT)
public final class WhiteBeretSkins {

    private static final ResourceLocation[] GUARDS = skins("white_beret_guard_");
    private static final ResourceLocation[] CAPTAINS = skins("white_beret_captain_");

    private WhiteBeretSkins() {
    }

    /**
     * Builds paths base0 to base7 under the models texture folder.
     */
    private static ResourceLocation[] skins(String base) {
        ResourceLocation[] skins = new ResourceLocation[8];
        for (int i = 0; i < skins.length; i++) {
            skins[i] = new ResourceLocation("inosky", "textures/models/" + base + i + ".png");
        }
        return skins;
    }

    @SubscribeEvent
    public static void beforeRender(RenderLivingEvent.Pre<?, ?> event) {
        // Any other entity or renderer is left untouched.
        if (!(event.getEntity() instanceof WhiteBeretGuardEntity guard)
                || !(event.getRenderer() instanceof OPHumanoidRenderer<?, ?> renderer)) {
            return;
        }
        // Uses the captain set for captains and the guard set for every other guard.
        ResourceLocation[] skins = guard instanceof WhiteBeretCaptainEntity ? CAPTAINS : GUARDS;
        // floorMod maps any variant into 0 to 7, negatives included: -3 becomes 5 and 11 becomes
        // 3.
        renderer.setTexture(skins[Math.floorMod(guard.variant(), skins.length)]);
    }
}
