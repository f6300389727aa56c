// Stand-in for mineminenomi's WyRegistry: the keys of its own registries and the attaching of its registers.
package xyz.pixelatedw.mineminenomi.api;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.functions.LootItemFunctions;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegistryManager;

import xyz.pixelatedw.mineminenomi.abilities.brawler.BrawlerPassiveBonusesAbility;
import xyz.pixelatedw.mineminenomi.abilities.brawler.ChargedPunchAbility;
import xyz.pixelatedw.mineminenomi.abilities.brawler.PunchRushAbility;
import xyz.pixelatedw.mineminenomi.abilities.brawler.TackleAbility;
import xyz.pixelatedw.mineminenomi.abilities.goro.ElThorAbility;
import xyz.pixelatedw.mineminenomi.abilities.goro.RaigoAbility;
import xyz.pixelatedw.mineminenomi.abilities.goro.SangoAbility;
import xyz.pixelatedw.mineminenomi.abilities.goro.VoltAmaruAbility;
import xyz.pixelatedw.mineminenomi.abilities.haki.BusoshokuHakiHardeningAbility;
import xyz.pixelatedw.mineminenomi.abilities.haki.BusoshokuHakiImbuingAbility;
import xyz.pixelatedw.mineminenomi.abilities.haki.KenbunshokuHakiFutureSightAbility;
import xyz.pixelatedw.mineminenomi.data.functions.SetBellyInPouchFunction;
import xyz.pixelatedw.mineminenomi.data.functions.SetExtolInPouchFunction;
import xyz.pixelatedw.mineminenomi.data.functions.SetPriceFunction;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;
import xyz.pixelatedw.mineminenomi.api.challenges.ChallengeCore;
import xyz.pixelatedw.mineminenomi.init.ModAbilityComponents;
import xyz.pixelatedw.mineminenomi.init.ModArmors;
import xyz.pixelatedw.mineminenomi.init.ModAttributes;
import xyz.pixelatedw.mineminenomi.init.ModBlocks;
import xyz.pixelatedw.mineminenomi.init.ModEffects;
import xyz.pixelatedw.mineminenomi.init.ModEntities;
import xyz.pixelatedw.mineminenomi.init.ModFactions;
import xyz.pixelatedw.mineminenomi.init.ModFightingStyles;
import xyz.pixelatedw.mineminenomi.init.ModItems;
import xyz.pixelatedw.mineminenomi.init.ModMorphs;
import xyz.pixelatedw.mineminenomi.init.ModParticleEffects;
import xyz.pixelatedw.mineminenomi.init.ModRaces;
import xyz.pixelatedw.mineminenomi.init.ModSounds;
import xyz.pixelatedw.mineminenomi.init.ModWeapons;

public class WyRegistry {
    public static final String MOD_ID = "mineminenomi";

    /** The challenges of every mod, mineminenomi's and those added by others. */
    public static final Supplier<IForgeRegistry<ChallengeCore<?>>> CHALLENGES =
            () -> RegistryManager.ACTIVE.getRegistry(Keys.CHALLENGES);

    /** The ability cores; each ability class registers its INSTANCE here. */
    public static final DeferredRegister<AbilityCore<?>> ABILITIES = DeferredRegister.create(Keys.ABILITIES, MOD_ID);

    private WyRegistry() {
    }

    /** A registry key by its plain path, e.g. "item" or "mineminenomi:challenges". */
    public static <T> ResourceKey<Registry<T>> key(String name) {
        return ResourceKey.m_135788_(new ResourceLocation(name));
    }

    /**
     * Attaches every register of mineminenomi to the mod bus and adds the readers of its loot
     * functions. The ability classes are loaded first, so their entries are in before the registry
     * events fire.
     */
    public static void register(IEventBus bus) {
        List.of(VoltAmaruAbility.INSTANCE, ElThorAbility.INSTANCE, SangoAbility.INSTANCE, RaigoAbility.INSTANCE,
                BusoshokuHakiImbuingAbility.INSTANCE, BusoshokuHakiHardeningAbility.INSTANCE,
                KenbunshokuHakiFutureSightAbility.INSTANCE, BrawlerPassiveBonusesAbility.INSTANCE,
                ChargedPunchAbility.INSTANCE, PunchRushAbility.INSTANCE, TackleAbility.INSTANCE);
        for (DeferredRegister<?> register : List.of(ABILITIES, ModAbilityComponents.ABILITY_COMPONENTS,
                ModFactions.FACTIONS, ModRaces.RACES, ModFightingStyles.FIGHTING_STYLES, ModMorphs.MORPHS,
                ModParticleEffects.PARTICLE_EFFECTS, ModAttributes.ATTRIBUTES, ModEffects.EFFECTS, ModSounds.SOUNDS,
                ModBlocks.BLOCKS, ModBlocks.BLOCK_ENTITY_TYPES, ModItems.ITEMS, ModWeapons.WEAPONS, ModArmors.ARMORS,
                ModEntities.ENTITIES)) {
            register.register(bus);
        }
        LootItemFunctions.register(new ResourceLocation(MOD_ID, "set_price"), SetPriceFunction.READER);
        LootItemFunctions.register(new ResourceLocation(MOD_ID, "set_belly_in_pouch"), SetBellyInPouchFunction.READER);
        LootItemFunctions.register(new ResourceLocation(MOD_ID, "set_extol_in_pouch"), SetExtolInPouchFunction.READER);
    }

    public static final class Keys {
        public static final ResourceKey<Registry<ChallengeCore<?>>> CHALLENGES = key(MOD_ID + ":challenges");
        public static final ResourceKey<Registry<AbilityCore<?>>> ABILITIES = key(MOD_ID + ":abilities");

        private Keys() {
        }
    }
}
