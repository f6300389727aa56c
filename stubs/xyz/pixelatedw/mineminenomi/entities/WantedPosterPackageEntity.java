// Stand-in for mineminenomi's WantedPosterPackageEntity: a package that drops challenge posters.
package xyz.pixelatedw.mineminenomi.entities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import xyz.pixelatedw.mineminenomi.api.WyRegistry;
import xyz.pixelatedw.mineminenomi.api.challenges.ChallengeCore;
import xyz.pixelatedw.mineminenomi.init.ModEntities;
import xyz.pixelatedw.mineminenomi.init.ModItems;

public class WantedPosterPackageEntity extends Entity {

    public WantedPosterPackageEntity(EntityType<? extends WantedPosterPackageEntity> type, Level level) {
        super(type, level);
    }

    public WantedPosterPackageEntity(Level level) {
        this(ModEntities.WANTED_POSTER_PACKAGE.get(), level);
    }

    /**
     * Drops the poster of one challenge drawn at random from the registry, its id under
     * "challengeId" in the poster's tag.
     */
    private void spawnChallengePosters(Level level, Vec3 at) {
        // Nothing in this stub calls this method, and the entity has no tick or landing logic, so
        // a package never drops a poster by itself.
        List<ChallengeCore<?>> challenges = new ArrayList<>(WyRegistry.CHALLENGES.get().getValues());
        if (challenges.isEmpty()) {
            return;
        }
        ChallengeCore<?> drawn = challenges.get(this.f_19796_.m_188503_(challenges.size()));
        ResourceLocation id = drawn.getRegistryKey();
        ItemStack poster = new ItemStack(ModItems.CHALLENGE_POSTER.get());
        poster.m_41784_().m_128359_("challengeId", String.valueOf(id));
        level.m_7967_(new ItemEntity(level, at.f_82479_, at.f_82480_, at.f_82481_, poster));
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }
}
