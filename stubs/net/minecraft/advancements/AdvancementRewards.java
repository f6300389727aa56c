// Stand-in for Minecraft's AdvancementRewards: the mod's advancements give none.
package net.minecraft.advancements;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

public class AdvancementRewards {
    /** EMPTY */
    public static final AdvancementRewards f_9978_ = new AdvancementRewards();

    /** serializeToJson: null for no rewards. */
    public JsonElement m_9997_() {
        return JsonNull.INSTANCE;
    }
}
