// Stand-in for mineminenomi's ModEntities: the types of its projectiles and packages that inosky makes.
package xyz.pixelatedw.mineminenomi.init;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import xyz.pixelatedw.mineminenomi.api.WyRegistry;
import xyz.pixelatedw.mineminenomi.entities.LightningDischargeEntity;
import xyz.pixelatedw.mineminenomi.entities.WantedPosterPackageEntity;
import xyz.pixelatedw.mineminenomi.entities.projectiles.NormalBulletProjectile;
import xyz.pixelatedw.mineminenomi.entities.projectiles.abilities.goro.ElThorProjectile;
import xyz.pixelatedw.mineminenomi.entities.projectiles.abilities.goro.RaigoProjectile;
import xyz.pixelatedw.mineminenomi.entities.projectiles.abilities.goro.SangoProjectile;

public class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(WyRegistry.<EntityType<?>>key("entity_type"), WyRegistry.MOD_ID);

    public static final RegistryObject<EntityType<ElThorProjectile>> EL_THOR = ENTITIES.register("el_thor",
            () -> EntityType.Builder.<ElThorProjectile>m_20704_(ElThorProjectile::new, MobCategory.MISC)
                    .m_20699_(1F, 1F).m_20712_("mineminenomi:el_thor"));
    public static final RegistryObject<EntityType<SangoProjectile>> SANGO = ENTITIES.register("sango",
            () -> EntityType.Builder.<SangoProjectile>m_20704_(SangoProjectile::new, MobCategory.MISC)
                    .m_20699_(1F, 1F).m_20712_("mineminenomi:sango"));
    public static final RegistryObject<EntityType<RaigoProjectile>> RAIGO = ENTITIES.register("raigo",
            () -> EntityType.Builder.<RaigoProjectile>m_20704_(RaigoProjectile::new, MobCategory.MISC)
                    .m_20699_(6F, 6F).m_20712_("mineminenomi:raigo"));
    public static final RegistryObject<EntityType<NormalBulletProjectile>> NORMAL_BULLET = ENTITIES.register("normal_bullet",
            () -> EntityType.Builder.<NormalBulletProjectile>m_20704_(NormalBulletProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25F, 0.25F).m_20712_("mineminenomi:normal_bullet"));
    public static final RegistryObject<EntityType<LightningDischargeEntity>> LIGHTNING_DISCHARGE = ENTITIES.register(
            "lightning_discharge", () -> EntityType.Builder.<LightningDischargeEntity>m_20704_(LightningDischargeEntity::new,
                    MobCategory.MISC).m_20699_(1F, 1F).m_20712_("mineminenomi:lightning_discharge"));
    public static final RegistryObject<EntityType<WantedPosterPackageEntity>> WANTED_POSTER_PACKAGE = ENTITIES.register(
            "wanted_poster_package", () -> EntityType.Builder.<WantedPosterPackageEntity>m_20704_(
                    WantedPosterPackageEntity::new, MobCategory.MISC).m_20699_(1F, 1F).m_20712_("mineminenomi:wanted_poster_package"));

    private ModEntities() {
    }
}
