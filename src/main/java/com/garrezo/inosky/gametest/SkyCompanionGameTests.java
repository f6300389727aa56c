/*
 * Game tests for the companion animals built on the shared companion entity class: the cloud fox
 * and the giant dog. One helper tames a companion with the wrong and then the right food, then
 * checks sitting, standing and that strangers are ignored. Other tests check that spawned coat
 * variants cover the whole variant list and survive a save. The giant dog also gets tests for
 * saddling, riding by its owner only and turning on a mob recorded as hurting its owner. Mock
 * players come from the helper, except in the defence test, which adds a fake server player to the
 * level.
 */
package com.garrezo.inosky.gametest;

import com.garrezo.inosky.entities.CloudFoxEntity;
import com.garrezo.inosky.entities.GiantDogEntity;
import com.garrezo.inosky.entities.SkyCompanionEntity;
import com.garrezo.inosky.init.SkyEntities;
import com.mojang.authlib.GameProfile;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * The canine companions: taming with their own food, the coat kept
 * through a save, and the giant dog's saddle and defence of its owner.
 * All via the Game Test API.
 */
@GameTestHolder("inosky")
@PrefixGameTestTemplate(false)
public final class SkyCompanionGameTests {
    private static final String FLOOR = "empty";

    private SkyCompanionGameTests() {
    }

    @GameTest(m_177046_ = FLOOR, m_177042_ = 100)
    public static void aCompanionIsTamedWithItsOwnFood(GameTestHelper helper) {
        // Each companion's right food is the other's wrong one, so the swapped item pair also
        // proves each does not eat the other's food.
        tameWith(helper, SkyEntities.CLOUD_FOX.get().m_20615_(helper.m_177100_()),
                Items.f_42579_, Items.f_42526_);
        tameWith(helper, SkyEntities.GIANT_DOG.get().m_20615_(helper.m_177100_()),
                Items.f_42526_, Items.f_42579_);
        helper.m_177412_();
    }

    /**
     * The animal is added to the level here and discarded at the end, so consecutive calls within
     * one test don't leave a companion behind.
     */
    private static void tameWith(GameTestHelper helper, SkyCompanionEntity animal, Item wrong, Item right) {
        helper.m_246336_(animal != null, "could not make the companion");
        animal.m_20219_(helper.m_177227_(new Vec3(2.5, 2.0, 2.5)));
        helper.m_177100_().m_7967_(animal);
        // No goals, so it stays put while it is fed
        animal.f_21345_.m_262460_(goal -> true);

        Player owner = helper.m_177368_();
        // The type's description id, used only to label failure messages.
        String what = animal.m_6095_().m_20675_();

        // 64 bites of what it does not eat changes nothing
        owner.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(wrong, 64));
        for (int i = 0; i < 64; i++) {
            animal.m_6071_(owner, InteractionHand.MAIN_HAND);
        }
        helper.m_246336_(!animal.m_21824_(), what + " was tamed with " + wrong + ", which is not its food");

        owner.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(right, 64));
        // Stops as soon as the animal is tame, so up to 64 attempts are made and no more.
        for (int i = 0; i < 64 && !animal.m_21824_(); i++) {
            animal.m_6071_(owner, InteractionHand.MAIN_HAND);
        }
        helper.m_246336_(animal.m_21824_() && animal.ownedBy(owner), what + " was not tamed by 64 of " + right);
        // Taming is expected to leave the animal sitting, which the following empty-hand click
        // must undo.
        helper.m_246336_(animal.m_21827_(), what + " did not sit once tamed, as a wolf does");

        // Stand at the owner's click
        owner.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        animal.m_6071_(owner, InteractionHand.MAIN_HAND);
        helper.m_246336_(!animal.m_21827_(), what + " did not stand at its owner's click");

        // And never for anybody else
        Player stranger = helper.m_177368_();
        // A stranger's click must return PASS and leave the standing state as it was.
        helper.m_246336_(animal.m_6071_(stranger, InteractionHand.MAIN_HAND) == InteractionResult.PASS,
                what + " answered a stranger's click");
        helper.m_246336_(!animal.m_21827_(), "a stranger made " + what + " sit");
        animal.m_146870_();
    }

    @GameTest(m_177046_ = FLOOR, m_177042_ = 100)
    public static void aCompanionKeepsTheCoatItWasBornWith(GameTestHelper helper) {
        for (EntityType<? extends SkyCompanionEntity> type : List.of(
                SkyEntities.CLOUD_FOX.get(), SkyEntities.GIANT_DOG.get())) {
            // Collects the variant index of each of 80 spawns; coats is read from every spawn, and
            // the last value is the one compared.
            Set<Integer> seen = new HashSet<>();
            int coats = 0;
            for (int i = 0; i < 80; i++) {
                SkyCompanionEntity animal = type.m_262496_(helper.m_177100_(),
                        helper.m_177449_(new BlockPos(2, 2, 2)), MobSpawnType.SPAWN_EGG);
                helper.m_246336_(animal != null, "could not spawn " + type);
                coats = animal.variants().length;
                seen.add(animal.getVariant());
                animal.m_146870_();
            }
            // Every coat must turn up at least once: with four coats and only indices {0, 1, 3}
            // seen, 3 is not 4 and the test fails.
            helper.m_246336_(seen.size() == coats,
                    type + " was born in " + seen.size() + " of its " + coats + " coats");

            // And reopening the savegame must not repaint the owner's dog
            SkyCompanionEntity animal = type.m_20615_(helper.m_177100_());
            // Index 3 assumes each type has at least four coats; the value is written to a fresh
            // tag and read into a new instance.
            animal.setVariant(3);
            CompoundTag saved = animal.m_20240_(new CompoundTag());
            SkyCompanionEntity loaded = type.m_20615_(helper.m_177100_());
            loaded.m_20258_(saved);
            helper.m_246336_(loaded.getVariant() == 3 && loaded.variantName().equals(animal.variants()[3]),
                    type + " came back from a save in coat " + loaded.getVariant() + ", not 3");
        }
        // The first coats are the manga's own
        helper.m_246336_(
                new CloudFoxEntity(SkyEntities.CLOUD_FOX.get(), helper.m_177100_()).variants()[0].equals("cloud")
                        && new GiantDogEntity(SkyEntities.GIANT_DOG.get(), helper.m_177100_()).variants()[0].equals("cream"),
                "the first coats must be the manga's own: Su's cloud white, Holy's cream");
        helper.m_177412_();
    }

    @GameTest(m_177046_ = FLOOR, m_177042_ = 100)
    public static void theGiantDogIsSaddledAndRiddenByItsOwnerOnly(GameTestHelper helper) {
        GiantDogEntity dog = helper.m_177176_(SkyEntities.GIANT_DOG.get(), new BlockPos(2, 2, 2));
        // Removes every goal so that only the interactions below move the dog.
        dog.f_21345_.m_262460_(goal -> true);
        Player owner = helper.m_177368_();
        Player stranger = helper.m_177368_();
        // Tamed by the owner and standing
        dog.m_21828_(owner);
        dog.m_21839_(false);

        // Without its saddle, the dog carries hugs, not people
        owner.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        dog.m_6071_(owner, InteractionHand.MAIN_HAND);
        helper.m_246336_(!owner.m_20159_(), "an unsaddled dog let its owner on");

        // Petted with the saddle in hand and it is on: only the owner's
        dog.m_6071_(owner, InteractionHand.MAIN_HAND);
        owner.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42450_));
        dog.m_6071_(owner, InteractionHand.MAIN_HAND);
        helper.m_246336_(dog.m_6254_(), "the owner's saddle did not go on");
        // The stranger's click must both return PASS and leave the stranger on the ground.
        helper.m_246336_(dog.m_6071_(stranger, InteractionHand.MAIN_HAND) == InteractionResult.PASS
                && !stranger.m_20159_(), "a stranger got on somebody else's dog");

        // With the saddle on, the owner rides and steers it
        owner.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        dog.m_6071_(owner, InteractionHand.MAIN_HAND);
        // The owner must be riding the dog and be its controlling passenger at the same time.
        helper.m_246336_(owner.m_20202_() == dog && dog.m_6688_() == owner,
                "the saddled dog did not carry and answer its owner");
        owner.m_8127_();

        // A stranger forced onto its back does not steer it
        stranger.m_7998_(dog, true);
        helper.m_246336_(dog.m_6688_() == null,
                "a stranger set on its back by force steers it");
        stranger.m_8127_();

        // The saddle is saved and loaded with the dog
        CompoundTag saved = dog.m_20240_(new CompoundTag());
        GiantDogEntity loaded = SkyEntities.GIANT_DOG.get().m_20615_(helper.m_177100_());
        loaded.m_20258_(saved);
        helper.m_246336_(loaded.m_6254_(), "the saddle did not survive a save");

        dog.m_146870_();
        helper.m_177412_();
    }

    @GameTest(m_177046_ = FLOOR, m_177042_ = 200)
    public static void theGiantDogDefendsItsOwner(GameTestHelper helper) {
        // A fake server player added to the level, not a mock, so the dog can target on its
        // behalf.
        ServerPlayer owner = FakePlayerFactory.get(helper.m_177100_(),
                new GameProfile(UUID.randomUUID(), "giant-dog-owner"));
        owner.m_20219_(helper.m_177227_(new Vec3(2.5, 2.0, 1.5)));
        helper.m_177100_().m_8834_(owner);

        GiantDogEntity dog = helper.m_177176_(SkyEntities.GIANT_DOG.get(), new BlockPos(2, 2, 4));
        dog.m_21828_(owner);
        dog.m_21839_(false);

        Zombie zombie = helper.m_177176_(EntityType.f_20501_, new BlockPos(4, 2, 1));
        // The zombie has no AI and is kept from despawning, so it stays put and only the recorded
        // hurt links it to the fight.
        zombie.m_21557_(true);
        zombie.m_21530_();

        // At tick 10 the dog must still have no target; only then is the zombie recorded as the
        // owner's last attacker.
        helper.m_177306_(10, () -> {
            helper.m_246336_(dog.m_5448_() == null,
                    "the dog took " + dog.m_5448_() + " as a target before anybody struck its owner");
            owner.m_6703_(zombie);
        });
        // Passes once the dog has turned on the zombie that struck its owner
        helper.m_177361_(() -> {
            // The tick guard stops the check from passing before the delayed step has recorded the
            // attacker; on passing, the owner is removed from the level.
            helper.m_246336_(helper.m_177436_() > 10 && dog.m_5448_() == zombie,
                    "the dog did not turn on the zombie that struck its owner (target: " + dog.m_5448_() + ")");
            helper.m_177100_().m_143261_(owner, Entity.RemovalReason.DISCARDED);
        });
    }
}
