// Stand-in for Minecraft's ExplosionCondition: a drop survives an explosion with a chance of one in
// the radius.
package net.minecraft.world.level.storage.loot.predicates;

import com.google.gson.JsonObject;

import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public class ExplosionCondition implements LootItemCondition {
    private static final ExplosionCondition INSTANCE = new ExplosionCondition();

    /** survivesExplosion */
    public static LootItemCondition.Builder survivesExplosion() {
        return () -> INSTANCE;
    }

    @Override
    public boolean test(LootContext context) {
        Float radius = context.getParamOrNull(LootContextParams.f_81464_);
        return radius == null || context.getRandom().m_188501_() <= 1.0F / radius;
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("condition", "minecraft:survives_explosion");
        return json;
    }
}
