// Stand-in for Minecraft's EntityType: a kind of entity, its factory, category and size.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Parrot;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityTypeTest;

import org.jetbrains.annotations.Nullable;

public class EntityType<T extends Entity> implements EntityTypeTest<Entity, T> {
    /** IRON_GOLEM */
    public static final EntityType<IronGolem> f_20460_ = vanilla("iron_golem", Builder.m_20704_(IronGolem::new, MobCategory.MISC).m_20699_(1.4F, 2.7F));
    /** VILLAGER */
    public static final EntityType<Villager> f_20492_ = vanilla("villager", Builder.m_20704_(Villager::new, MobCategory.MISC).m_20699_(0.6F, 1.95F));
    /** ZOMBIE */
    public static final EntityType<Zombie> f_20501_ = vanilla("zombie", Builder.m_20704_(Zombie::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F));
    /** PARROT */
    public static final EntityType<Parrot> f_20508_ = vanilla("parrot", Builder.m_20704_(Parrot::new, MobCategory.CREATURE).m_20699_(0.5F, 0.9F));
    /** PIG */
    public static final EntityType<Pig> f_20510_ = vanilla("pig", Builder.m_20704_(Pig::new, MobCategory.CREATURE).m_20699_(0.9F, 0.9F));
    /** SHEEP: the mod only lists it among spawns, so it has no factory here */
    public static final EntityType<Animal> f_20520_ = vanilla("sheep", Builder.<Animal>m_20710_(MobCategory.CREATURE).m_20699_(0.9F, 1.3F));
    /** PLAYER: players are made by the server, not by this factory */
    public static final EntityType<Player> f_20532_ = vanilla("player", Builder.<Player>m_20710_(MobCategory.MISC).m_20699_(0.6F, 1.8F).m_20698_());
    /** ARROW */
    public static final EntityType<Arrow> f_20548_ = vanilla("arrow", Builder.<Arrow>m_20704_(Arrow::new, MobCategory.MISC).m_20699_(0.5F, 0.5F));
    /** SMALL_FIREBALL */
    public static final EntityType<SmallFireball> f_20527_ = vanilla("small_fireball", Builder.<SmallFireball>m_20704_(SmallFireball::new, MobCategory.MISC).m_20699_(0.3125F, 0.3125F));
    /** FISHING_BOBBER: hooks are made by their angler, not by this factory */
    public static final EntityType<FishingHook> f_20533_ = vanilla("fishing_bobber", Builder.<FishingHook>m_20710_(MobCategory.MISC).m_20699_(0.25F, 0.25F).m_20698_());
    /** ITEM */
    public static final EntityType<ItemEntity> f_20461_ = vanilla("item", Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F));
    /** BOAT */
    public static final EntityType<Boat> f_20552_ = vanilla("boat", Builder.<Boat>m_20704_(Boat::new, MobCategory.MISC).m_20699_(1.375F, 0.5625F));
    /** COW */
    public static final EntityType<Cow> f_20557_ = vanilla("cow", Builder.m_20704_(Cow::new, MobCategory.CREATURE).m_20699_(0.9F, 1.4F));

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final boolean fireImmune;
    private final boolean canSummon;
    private final int clientTrackingRange;
    private final String id;

    public EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, boolean fireImmune,
            boolean canSummon, int clientTrackingRange, String id) {
        this.factory = factory;
        this.category = category;
        this.dimensions = dimensions;
        this.fireImmune = fireImmune;
        this.canSummon = canSummon;
        this.clientTrackingRange = clientTrackingRange;
        this.id = id;
    }

    /** A vanilla type, registered under its game id as Blocks registers the game's blocks. */
    @SuppressWarnings("unchecked")
    private static <T extends Entity> EntityType<T> vanilla(String name, Builder<T> builder) {
        EntityType<T> type = builder.m_20712_("minecraft:" + name);
        ((net.minecraftforge.registries.ForgeRegistry<EntityType<?>>) net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES)
                .register(new net.minecraft.resources.ResourceLocation("minecraft", name), type);
        return type;
    }

    /** create: a new entity of this type in the level, or null when the type makes none */
    @Nullable
    public T m_20615_(Level level) {
        // The game also returns null when the type's feature flags are disabled in the level; this
        // stub never checks.
        return factory.m_20721_(this, level);
    }

    /** spawn: creates the entity at the block's centre, prepares a mob and adds it to the level */
    @Nullable
    public T m_262496_(ServerLevel level, BlockPos pos, MobSpawnType reason) {
        T entity = m_20615_(level);
        if (entity == null) {
            return null;
        }
        // The yaw here runs from 0 to 360; the game wraps it into -180 to 180.
        entity.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5,
                level.m_213780_().m_188501_() * 360.0F, 0.0F);
        if (entity instanceof Mob mob) {
            mob.f_20885_ = mob.m_146908_();
            mob.f_20883_ = mob.m_146908_();
            // Unlike the game, this stub plays no ambient sound after preparing the mob.
            mob.m_6518_(level, level.m_6436_(mob.m_20183_()), reason, null, null);
        }
        // Passengers are not added here; the game adds the entity together with its passengers.
        level.m_7967_(entity);
        return entity;
    }

    /** getAABB: the box of this type standing at the point */
    public net.minecraft.world.phys.AABB m_20585_(double x, double y, double z) {
        return dimensions.m_20384_(x, y, z);
    }

    /** getDescription */
    public net.minecraft.network.chat.Component m_20676_() {
        return net.minecraft.network.chat.Component.m_237115_(m_20675_());
    }

    /** getCategory */
    public MobCategory m_20674_() {
        return category;
    }

    /** getDimensions */
    public EntityDimensions m_20680_() {
        return dimensions;
    }

    /** fireImmune */
    public boolean m_20672_() {
        return fireImmune;
    }

    /** canSummon */
    public boolean m_20654_() {
        return canSummon;
    }

    /** clientTrackingRange: in chunks, how far off players see the entity */
    public int m_20681_() {
        return clientTrackingRange;
    }

    /** getDescriptionId, e.g. "entity.inosky.cloud_wolf" */
    public String m_20675_() {
        ResourceLocation key = new ResourceLocation(id);
        return "entity." + key.m_135827_() + "." + key.m_135815_();
    }

    /** getDefaultLootTable, e.g. "inosky:entities/cloud_wolf" */
    public ResourceLocation m_20677_() {
        ResourceLocation key = new ResourceLocation(id);
        return new ResourceLocation(key.m_135827_(), "entities/" + key.m_135815_());
    }

    /** toShortString: the id's path */
    public String m_147048_() {
        return new ResourceLocation(id).m_135815_();
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public T m_141992_(Entity entity) {
        return entity.m_6095_() == this ? (T) entity : null;
    }

    @Override
    public String toString() {
        return m_20675_();
    }

    /** Makes an entity of a type in a level. */
    public interface EntityFactory<T extends Entity> {
        /** create */
        T m_20721_(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6F, 1.8F);
        private boolean fireImmune;
        private boolean canSummon = true;
        private int clientTrackingRange = 5;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        /** of */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        /** createNothing: a type whose factory makes no entity */
        public static <T extends Entity> Builder<T> m_20710_(MobCategory category) {
            return new Builder<>((type, level) -> null, category);
        }

        /** sized */
        public Builder<T> m_20699_(float width, float height) {
            this.dimensions = EntityDimensions.m_20395_(width, height);
            return this;
        }

        /** noSummon */
        public Builder<T> m_20698_() {
            this.canSummon = false;
            return this;
        }

        /** fireImmune */
        public Builder<T> m_20719_() {
            this.fireImmune = true;
            return this;
        }

        /** clientTrackingRange, in chunks */
        public Builder<T> m_20702_(int range) {
            this.clientTrackingRange = range;
            return this;
        }

        /** updateInterval: only for the client, not kept */
        public Builder<T> m_20717_(int interval) {
            // The interval is ignored in this stub; the game keeps it as the type's update
            // interval.
            return this;
        }

        /** build */
        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(factory, category, dimensions, fireImmune, canSummon, clientTrackingRange, id);
        }
    }
}
