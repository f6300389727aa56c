// Stand-in for Forge's ForgeEventFactory: posts the events the game fires, and reads back the answer.
package net.minecraftforge.event;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.event.entity.EntityMountEvent;
import net.minecraftforge.event.entity.living.AnimalTameEvent;

import org.jetbrains.annotations.Nullable;

public class ForgeEventFactory {
    private ForgeEventFactory() {
    }

    /** Posts a mount or dismount; false when a listener refused it. */
    public static boolean canMountEntity(Entity entityMounting, Entity entityBeingMounted, boolean isMounting) {
        return !MinecraftForge.EVENT_BUS.post(
                new EntityMountEvent(entityMounting, entityBeingMounted, entityMounting.m_9236_(), isMounting));
    }

    /** Posts the taming; true when a listener refused it. */
    public static boolean onAnimalTame(Animal animal, Player tamer) {
        return MinecraftForge.EVENT_BUS.post(new AnimalTameEvent(animal, tamer));
    }

    /** The position check of a natural spawn: the mob's own rules and a free box. */
    public static boolean checkSpawnPosition(Mob mob, ServerLevelAccessor level, MobSpawnType spawnType) {
        // Forge posts MobSpawnEvent.PositionCheck here, and its result may override these rules;
        // this stub posts nothing.
        return mob.m_5545_(level, spawnType) && mob.m_6914_(level);
    }

    /** Finishes a spawned mob, as the game does before adding it. */
    @Nullable
    public static SpawnGroupData onFinalizeSpawn(Mob mob, ServerLevelAccessor level, DifficultyInstance difficulty,
            MobSpawnType spawnType, @Nullable SpawnGroupData spawnData, @Nullable CompoundTag spawnTag) {
        // Forge posts FinalizeSpawn before this call; this stub doesn't.
        return mob.m_6518_(level, difficulty, spawnType, spawnData, spawnTag);
    }
}
