// Stand-in for mineminenomi's OPEntity: a fighter of the world, with its stats and haki kept and saved.
package xyz.pixelatedw.mineminenomi.entities.mobs;

import javax.annotation.Nullable;

import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegistryManager;

import xyz.pixelatedw.mineminenomi.api.entities.charactercreator.Faction;
import xyz.pixelatedw.mineminenomi.data.entity.haki.HakiCapability;
import xyz.pixelatedw.mineminenomi.data.entity.haki.IHakiData;
import xyz.pixelatedw.mineminenomi.data.entity.stats.EntityStatsCapability;
import xyz.pixelatedw.mineminenomi.data.entity.stats.IEntityStats;
import xyz.pixelatedw.mineminenomi.init.ModAttributes;
import xyz.pixelatedw.mineminenomi.init.ModFactions;
import xyz.pixelatedw.mineminenomi.init.ModFightingStyles;
import xyz.pixelatedw.mineminenomi.init.ModRaces;

public abstract class OPEntity extends PathfinderMob {
    private static final String STATS = "MineMineNoMiStats";

    /** Null until this class's constructor has run, e.g. while the goals are first registered. */
    protected IEntityStats entityStats;
    protected IHakiData hakiCapability;

    protected OPEntity(EntityType<? extends OPEntity> type, Level level) {
        super(type, level);
        this.entityStats = EntityStatsCapability.get(this).orElseThrow();
        this.hakiCapability = HakiCapability.get(this).orElseThrow();
    }

    /** The attributes every fighter has, mineminenomi's own included. */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22281_, 1.0D)
                .m_22268_(Attributes.f_22279_, 0.25D)
                .m_22268_(Attributes.f_22284_, 0.0D)
                .m_22268_(ModAttributes.TOUGHNESS.get(), 0.0D)
                .m_22268_(ModAttributes.GCD.get(), 50.0D)
                .m_22268_(ModAttributes.PUNCH_DAMAGE.get(), 0.0D);
    }

    @Nullable
    public IEntityStats getEntityStats() {
        return this.entityStats;
    }

    /**
     * A blow the base mod refuses (a Marine's at a civilian) does nothing. A blow that kills gives
     * a player who struck it a hundredth of this fighter's doriki.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        Entity attacker = source.m_7639_();
        if (attacker != null && this.refuses(attacker)) {
            return false;
        }
        boolean wasAlive = !this.m_21224_();
        boolean hurt = super.m_6469_(source, amount);
        if (hurt && wasAlive && this.m_21224_() && attacker instanceof Player killer && !this.m_9236_().f_46443_) {
            double reward = EntityStatsCapability.get(this).map(IEntityStats::getDoriki).orElse(0.0) / 100.0;
            EntityStatsCapability.get(killer).ifPresent(stats -> stats.setDoriki(stats.getDoriki() + reward));
        }
        return hurt;
    }

    private boolean refuses(Entity attacker) {
        Faction theirs = EntityStatsCapability.get(attacker).flatMap(IEntityStats::getFaction).orElse(null);
        Faction ours = EntityStatsCapability.get(this).flatMap(IEntityStats::getFaction).orElse(null);
        return theirs == ModFactions.MARINE.get() && ours == ModFactions.CIVILIAN.get();
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        IEntityStats stats = EntityStatsCapability.get(this).orElseThrow();
        IHakiData haki = HakiCapability.get(this).orElseThrow();
        CompoundTag saved = new CompoundTag();
        saved.m_128347_("Doriki", stats.getDoriki());
        saved.m_128356_("Extol", stats.getExtol());
        saved.m_128356_("Belly", stats.getBelly());
        stats.getFaction().ifPresent(faction -> saved.m_128359_("Faction", id(ModFactions.KEY, faction)));
        stats.getRace().ifPresent(race -> saved.m_128359_("Race", id(ModRaces.KEY, race)));
        stats.getFightingStyle().ifPresent(style -> saved.m_128359_("Style", id(ModFightingStyles.KEY, style)));
        saved.m_128350_("Busoshoku", haki.getBusoshokuHakiExp());
        saved.m_128350_("Kenbunshoku", haki.getKenbunshokuHakiExp());
        tag.m_128365_(STATS, saved);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (!tag.m_128441_(STATS)) {
            return;
        }
        CompoundTag saved = tag.m_128469_(STATS);
        IEntityStats stats = EntityStatsCapability.get(this).orElseThrow();
        IHakiData haki = HakiCapability.get(this).orElseThrow();
        stats.setDoriki(saved.m_128459_("Doriki"));
        stats.setExtol(saved.m_128454_("Extol"));
        stats.setBelly(saved.m_128454_("Belly"));
        if (saved.m_128441_("Faction")) {
            stats.setFaction(entry(ModFactions.KEY, saved.m_128461_("Faction")));
        }
        if (saved.m_128441_("Race")) {
            stats.setRace(entry(ModRaces.KEY, saved.m_128461_("Race")));
        }
        if (saved.m_128441_("Style")) {
            stats.setFightingStyle(entry(ModFightingStyles.KEY, saved.m_128461_("Style")));
        }
        haki.setBusoshokuHakiExp(saved.m_128457_("Busoshoku"));
        haki.setKenbunshokuHakiExp(saved.m_128457_("Kenbunshoku"));
    }

    private static <T> String id(ResourceKey<Registry<T>> key, T entry) {
        return String.valueOf(RegistryManager.ACTIVE.getRegistry(key).getKey(entry));
    }

    @Nullable
    private static <T> T entry(ResourceKey<Registry<T>> key, String id) {
        ForgeRegistry<T> registry = RegistryManager.ACTIVE.getRegistry(key);
        return registry.getValue(new ResourceLocation(id));
    }
}
