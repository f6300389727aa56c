// Stand-in for Minecraft's Sheets: the atlas ids the mod draws from.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public class Sheets {
    /** DECORATED_POT_SHEET */
    public static final ResourceLocation f_271463_ = new ResourceLocation("minecraft", "textures/atlas/decorated_pot.png");

    private Sheets() {
    }
}
