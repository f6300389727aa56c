/*
 * Picks a Birkan skin from one of four texture tables, indexed by the entity's variant, and sets
 * it on the OPHumanoidRenderer just before the entity is drawn. The tables are built once when the
 * class loads. skin() maps an entity to its texture, or to null for a non-Birkan. The Pre handler
 * calls skin() and applies the result.
 */
package com.garrezo.inosky.client;

import com.garrezo.inosky.entities.BirkanCraftsmanEntity;
import com.garrezo.inosky.entities.BirkanEntity;
import com.garrezo.inosky.entities.BirkanGuardEntity;
import com.garrezo.inosky.entities.BirkanTraderEntity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

import xyz.pixelatedw.mineminenomi.renderers.entities.mobs.OPHumanoidRenderer;

/** Swaps each Birkan's skin the moment before it's drawn. */
@Mod.EventBusSubscriber(modid = "inosky", value = Dist.CLIENT)
public final class BirkanSkins {

    private BirkanSkins() {}

    /**
     * Six skins each for townsfolk, merchants and craftsmen, and four for guards.
     */
    private static final ResourceLocation[] TOWNSFOLK = skins("birkan_", 6);
    private static final ResourceLocation[] MERCHANTS = skins("birkan_merchant_", 6);
    private static final ResourceLocation[] CRAFTSMEN = skins("birkan_craftsman_", 6);
    private static final ResourceLocation[] GUARDS = skins("birkan_guard_", 4);

    /**
     * For example, skins("birkan_guard_", 4) yields inosky:textures/models/birkan_guard_0.png
     * through birkan_guard_3.png.
     */
    private static ResourceLocation[] skins(String prefix, int count) {
        ResourceLocation[] skins = new ResourceLocation[count];
        for (int i = 0; i < count; i++) {
            skins[i] = new ResourceLocation("inosky",
                    "textures/models/" + prefix + i + ".png");
        }
        return skins;
    }

    /** The Birkan skin this entity should wear, or {@code null} if it isn't a Birkan. */
    @Nullable
    static ResourceLocation skin(Entity entity) {
        // floorMod keeps the index in range for any variant: with six skins, variant 7 gives 1 and
        // variant -1 gives 5.
        if (entity instanceof BirkanEntity birkan) return TOWNSFOLK[Math.floorMod(birkan.variant(), TOWNSFOLK.length)];
        if (entity instanceof BirkanGuardEntity guard) return GUARDS[Math.floorMod(guard.variant(), GUARDS.length)];
        if (entity instanceof BirkanTraderEntity trader) {
            // Craftsmen are picked out only inside the trader branch, and every other trader wears
            // a merchant skin.
            var aprons = trader instanceof BirkanCraftsmanEntity ? CRAFTSMEN : MERCHANTS;
            return aprons[Math.floorMod(trader.variant(), aprons.length)];
        }
        // Null tells the handler to leave the renderer untouched.
        return null;
    }

    @SubscribeEvent
    public static void beforeABirkanIsDrawn(RenderLivingEvent.Pre<?, ?> event) {
        ResourceLocation skin = skin(event.getEntity());
        // Non-Birkan entities are skipped before the renderer is inspected.
        if (skin == null) return;
        // Only re-skin entities drawn by a humanoid renderer.
        if (event.getRenderer() instanceof OPHumanoidRenderer<?, ?> renderer) {
            renderer.setTexture(skin);
        }
    }
}
