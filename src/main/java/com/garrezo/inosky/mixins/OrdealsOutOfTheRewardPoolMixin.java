/*
 * calcTotalScale in the Challenge class walks the challenge registry's values; the injection hands
 * it a filtered list instead, so an ordeal never takes part in the scale it works out.
 */
package com.garrezo.inosky.mixins;

import com.garrezo.inosky.init.SkyChallenges;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import java.util.Collection;
import java.util.stream.Collectors;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import xyz.pixelatedw.mineminenomi.api.challenges.Challenge;
import xyz.pixelatedw.mineminenomi.api.challenges.ChallengeCore;

/**
 * Leaves the ordeals out of the challenges {@code calcTotalScale} goes over.
 */
@Mixin(value = Challenge.class, remap = false)
public abstract class OrdealsOutOfTheRewardPoolMixin
{
    /**
     * The handler is static because calcTotalScale is static, and a mixin injector into a static
     * method must be static as well.
     */
    @ModifyExpressionValue(method = "calcTotalScale",
        at = @At(value = "INVOKE", target = "Lnet/minecraftforge/registries/IForgeRegistry;getValues()Ljava/util/Collection;"))
    private static Collection<ChallengeCore<?>> inosky$shareWithoutTheOrdeals(Collection<ChallengeCore<?>> all)
    {
        // Challenges for which isOrdeal is false are kept in the registry's order; an empty
        // registry gives an empty list.
        return all.stream().filter(core -> !SkyChallenges.isOrdeal(core)).collect(Collectors.toList());
    }
}
