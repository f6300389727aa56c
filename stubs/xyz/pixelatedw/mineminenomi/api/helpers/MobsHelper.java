// Stand-in for mineminenomi's MobsHelper: the abilities each body has unlocked, and the goals of its NPCs.
package xyz.pixelatedw.mineminenomi.api.helpers;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.player.Player;

import xyz.pixelatedw.mineminenomi.api.abilities.Ability;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;
import xyz.pixelatedw.mineminenomi.api.abilities.components.ContinuousComponent;
import xyz.pixelatedw.mineminenomi.init.ModAbilityComponents;

public class MobsHelper {
    private static final Map<LivingEntity, Map<AbilityCore<?>, Ability>> ABILITIES =
            Collections.synchronizedMap(new WeakHashMap<>());

    private MobsHelper() {
    }

    /** Floats, strolls, looks at players and around, and strikes back at whoever hurt it. */
    public static void addBasicNPCGoals(Mob mob) {
        mob.f_21345_.m_25352_(0, new FloatGoal(mob));
        mob.f_21345_.m_25352_(8, new LookAtPlayerGoal(mob, Player.class, 8.0F));
        mob.f_21345_.m_25352_(8, new RandomLookAroundGoal(mob));
        if (mob instanceof PathfinderMob pathfinder) {
            mob.f_21345_.m_25352_(7, new WaterAvoidingRandomStrollGoal(pathfinder, 0.8D));
            mob.f_21346_.m_25352_(1, new HurtByTargetGoal(pathfinder));
        }
    }

    /**
     * The body's ability of that core, unlocked and equipped on first use; the same object on
     * every later call.
     */
    @SuppressWarnings("unchecked")
    public static <A extends Ability> A unlockAndEquipAbility(LivingEntity entity, AbilityCore<?> core) {
        Map<AbilityCore<?>, Ability> abilities = ABILITIES.computeIfAbsent(entity, key -> new HashMap<>());
        return (A) abilities.computeIfAbsent(core, AbilityCore::createAbility);
    }

    /** The body's ability of that core, or null when it never unlocked it. */
    @Nullable
    public static Ability getAbility(LivingEntity entity, AbilityCore<?> core) {
        Map<AbilityCore<?>, Ability> abilities = ABILITIES.get(entity);
        return abilities == null ? null : abilities.get(core);
    }

    /** Whether the body's ability of that core is unlocked and running. */
    public static boolean isContinuityRunning(LivingEntity entity, AbilityCore<?> core) {
        Ability ability = getAbility(entity, core);
        return ability != null && ability.getComponent(ModAbilityComponents.CONTINUOUS.get())
                .map(ContinuousComponent::isContinuous).orElse(false);
    }
}
