/*
 * The wanted poster package entity and the poneglyph block both pick challenges from a Forge
 * registry's values. The injection swaps that collection, in both methods, for a list without any
 * challenge that SkyChallenges.isOrdeal accepts, so whatever is drawn comes from the filtered list
 * only.
 */
package com.garrezo.inosky.mixins;

import com.garrezo.inosky.init.SkyChallenges;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import java.util.Collection;
import java.util.stream.Collectors;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import xyz.pixelatedw.mineminenomi.api.challenges.ChallengeCore;
import xyz.pixelatedw.mineminenomi.blocks.PoneglyphBlock;
import xyz.pixelatedw.mineminenomi.entities.WantedPosterPackageEntity;

/**
 * Leaves the ordeals out of the challenges drawn at random for wanted poster packages and poneglyphs.
 */
@Mixin(value = {WantedPosterPackageEntity.class, PoneglyphBlock.class}, remap = false)
public abstract class OrdealsOutOfRandomDrawsMixin
{
    // Remapping is off because these are the mod's own classes, whose method names stand as
    // written; every getValues call on a Forge registry inside either method is targeted.
    @ModifyExpressionValue(method = {"spawnChallengePosters", "initPoneglyph"},
        at = @At(value = "INVOKE", target = "Lnet/minecraftforge/registries/IForgeRegistry;getValues()Ljava/util/Collection;"))
    private Collection<ChallengeCore<?>> inosky$drawWithoutTheOrdeals(Collection<ChallengeCore<?>> all)
    {
        return withoutTheOrdeals(all);
    }

    // A fresh list is built on each call and the registry's own collection is left as it was; with
    // no ordeals registered it holds the same challenges.
    private static Collection<ChallengeCore<?>> withoutTheOrdeals(Collection<ChallengeCore<?>> all)
    {
        return all.stream().filter(core -> !SkyChallenges.isOrdeal(core)).collect(Collectors.toList());
    }
}
