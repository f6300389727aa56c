/*
 * Builds the mod's loot tables during data generation by handing six sub-providers to
 * LootTableProvider and then checking what they produce. The constructor pairs each sub-provider
 * factory with the context parameter set its tables are built under; Blocks and Birds are defined
 * here and the other four live in other classes. After generation, validate re-checks every table
 * with a resolver that looks references up in the generated map first. That way cross-references
 * between generated tables resolve without a running game, and any problems are passed on to the
 * caller's context.
 */
package com.garrezo.inosky.datagen;

import com.garrezo.inosky.init.SkyBlocks;
import com.garrezo.inosky.init.SkyEntities;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.data.PackOutput;
import net.minecraft.data.loot.BlockLootSubProvider;
import net.minecraft.data.loot.EntityLootSubProvider;
import net.minecraft.data.loot.LootTableProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootDataId;
import net.minecraft.world.level.storage.loot.LootDataResolver;
import net.minecraft.world.level.storage.loot.LootDataType;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.ValidationContext;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.functions.LootingEnchantFunction;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.functions.SmeltItemFunction;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.predicates.LootItemEntityPropertyCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.UniformGenerator;
import net.minecraftforge.registries.RegistryObject;

public class SkyLootTables extends LootTableProvider {
    public SkyLootTables(PackOutput output) {
        // No table ids are required in advance (empty set). Each entry's parameter set limits
        // which context values its tables may use: the block, village and SkyBirkaData.Loot tables
        // share f_81421_, while the trade, chest and entity tables each get a set of their own.
        super(output, Set.of(), List.of(
                new SubProviderEntry(Blocks::new, LootContextParamSets.f_81421_),
                new SubProviderEntry(SkyVillageLoot::new, LootContextParamSets.f_81421_),
                new SubProviderEntry(SkyBirkaData.Loot::new, LootContextParamSets.f_81421_),
                new SubProviderEntry(SkyBirkaData.Trades::new, LootContextParamSets.f_81410_),
                new SubProviderEntry(SkyChestLoot::new, LootContextParamSets.f_81411_),
                new SubProviderEntry(Birds::new, LootContextParamSets.f_81415_)
        ));
    }

    /**
     * Validation runs against the freshly generated map rather than loaded data, so tables that
     * only exist in this output can still be referenced.
     */
    @Override
    protected void validate(Map<ResourceLocation, LootTable> map, ValidationContext context) {
        // Resolves references against the generated tables; missing tables in our own namespace stay unresolved
        var own = new ValidationContext(LootContextParamSets.f_81420_, new LootDataResolver() {
            @Override
            public <T> T m_278667_(LootDataId<T> id) {
                // Only lookups of type f_278413_ are answered; any other kind of reference
                // resolves to null.
                if (id.f_278383_() != LootDataType.f_278413_) return null;
                LootTable ours = map.get(id.f_278500_());
                if (ours != null) return (T) ours;
                // A miss outside the inosky namespace yields LootTable.f_79105_, so a reference to
                // a table in another namespace, such as minecraft, counts as found; a miss like
                // inosky:foo returns null and ends up as a reported problem.
                return id.f_278500_().m_135827_().equals("inosky") ? null : (T) LootTable.f_79105_;
            }
        });

        // Each table is validated under its own parameter set (m_79122_), labelled with its id in
        // braces and passed its own LootDataId, so problems can be traced to the table they came
        // from.
        map.forEach((id, table) -> table.m_79136_(own.m_79355_(table.m_79122_()).m_278632_("{" + id + "}", new LootDataId<>(LootDataType.f_278413_, id))));
        // Problems collected in own are copied to the caller's context as "location: message"
        // strings; if own collected none, nothing is reported.
        own.m_79352_().forEach((where, problem) -> context.m_79357_(where + ": " + problem));
    }


    /**
     * Loot tables for seven cloud blocks; the blocks set up in m_245660_ must match the ones
     * listed in getKnownBlocks.
     */
    private static class Blocks extends BlockLootSubProvider {
        Blocks() {
            super(Set.of(), FeatureFlags.f_244280_.m_247355_());
        }

        @Override
        protected void m_245660_() {
            this.m_245724_(SkyBlocks.ISLAND_CLOUD.get());
            // SEA_CLOUD is the only block given an explicit table, built by m_246386_ and
            // registered through m_247577_, rather than going through m_245724_.
            this.m_247577_(SkyBlocks.SEA_CLOUD.get(), this.m_246386_());
            this.m_245724_(SkyBlocks.MILKY_CLOUD.get());
            this.m_245724_(SkyBlocks.MILKY_CURB.get());
            this.m_245724_(SkyBlocks.ASHEN_CLOUD.get());
            this.m_245724_(SkyBlocks.SCORCHED_CLOUD.get());
            // CLOUD_FARMLAND's table is built by m_246125_ with ISLAND_CLOUD as its second
            // argument.
            this.m_246125_(SkyBlocks.CLOUD_FARMLAND.get(), SkyBlocks.ISLAND_CLOUD.get());

        }

        @Override
        protected Iterable<Block> getKnownBlocks() {
            // Lists exactly the seven blocks set up in m_245660_; a block added or removed in one
            // place has to be changed in the other as well.
            return Stream.of(
                    SkyBlocks.ISLAND_CLOUD,
                    SkyBlocks.SEA_CLOUD,
                    SkyBlocks.MILKY_CLOUD,
                    SkyBlocks.MILKY_CURB,
                    SkyBlocks.ASHEN_CLOUD,
                    SkyBlocks.SCORCHED_CLOUD,
                    SkyBlocks.CLOUD_FARMLAND
            ).map(RegistryObject::get).toList();


        }
    }


    /**
     * Entity loot for eleven mob types, built from three helper shapes (bird, fish, beast) plus
     * one table written inline.
     */
    private static class Birds extends EntityLootSubProvider {

        Birds() {
            super(FeatureFlags.f_244280_.m_247355_());
        }

        @Override
        public void m_246942_() {
            // Both smaller birds drop 1 to 3 of the feather-pool item and 1 to 2 of the meat-pool
            // item; THREE_JO_BIRD raises these to 2 to 5 and 2 to 3.
            this.m_245309_(SkyEntities.SOUTH_BIRD.get(), bird(1, 3, 1, 2));
            this.m_245309_(SkyEntities.SKY_DOT_BIRD.get(), bird(1, 3, 1, 2));
            this.m_245309_(SkyEntities.THREE_JO_BIRD.get(), bird(2, 5, 2, 3));

            // A min and max of 1 means exactly one item per roll before any smelting;
            // GIANT_SKY_FISH instead rolls 4 to 6.
            this.m_245309_(SkyEntities.SKY_FISH.get(), fish(Items.f_42526_, 1, 1));
            this.m_245309_(SkyEntities.BALLOON_SKY_FISH.get(), fish(Items.f_42529_, 1, 1));
            this.m_245309_(SkyEntities.GIANT_SKY_FISH.get(), fish(Items.f_42526_, 4, 6));
            this.m_245309_(SkyEntities.SKY_LOBSTER.get(), fish(Items.f_42527_, 1, 1));

            // CLOUD_WOLF is the only user of beast: its hide minimum of 0 means a kill can drop no
            // hide, while meat is always 1 to 2 before the looting bonus.
            this.m_245309_(SkyEntities.CLOUD_WOLF.get(), beast(Items.f_42454_, 0, 2, Items.f_42579_, 1, 2));
            this.m_245309_(SkyEntities.SKY_SHARK.get(), fish(Items.f_42526_, 1, 2));
            this.m_245309_(SkyEntities.SKY_LAMPREY.get(), fish(Items.f_42527_, 3, 5));

            // A single pool with one roll always gives exactly 2 SERPENT_FANG, with no looting or
            // smelting applied.
            this.m_245309_(SkyEntities.GREAT_SERPENT.get(), LootTable.m_79147_().m_79161_(
                    LootPool.m_79043_().m_165133_(ConstantValue.m_165692_(1)).m_79076_(
                            LootItem.m_79579_(SkyEntities.SERPENT_FANG.get()).m_79078_(
                                    SetItemCountFunction.m_165412_(ConstantValue.m_165692_(2)))
                    )
            ));
        }

        /**
         * Builds one pool with one roll of item, counted uniformly between min and max, and
         * smelted only when the entity-property condition on THIS with f_244460_ holds. There is
         * no looting bonus, so for SKY_LAMPREY the drop always stays within 3 to 5.
         */
        private static LootTable.Builder fish(Item item, int min, int max) {
            return LootTable.m_79147_().m_79161_(
                    LootPool.m_79043_().m_165133_(ConstantValue.m_165692_(1)).m_79076_(
                            LootItem.m_79579_(item).m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(min, max))).m_79078_(
                                    SmeltItemFunction.m_81271_().m_79080_(LootItemEntityPropertyCondition.m_81864_(LootContext.EntityTarget.THIS, f_244460_))
                            )
                    )
            );
        }

        /**
         * Builds two independent pools, each rolled once, so hide and meat are decided separately.
         * Both counts get a looting bonus of 0 to 1 per level, and only the meat is smelted under
         * the same entity-property condition used by fish, applied before looting is added.
         */
        private static LootTable.Builder beast(Item hide, int hideMin, int hideMax, Item meat, int meatMin, int meatMax) {
            return LootTable.m_79147_()
                    .m_79161_(
                            LootPool.m_79043_().m_165133_(ConstantValue.m_165692_(1)).m_79076_(
                                    LootItem.m_79579_(hide).m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(hideMin, hideMax))).m_79078_(
                                            LootingEnchantFunction.m_165229_(UniformGenerator.m_165780_(0, 1))
                                    )
                            )
                    ).m_79161_(
                            LootPool.m_79043_().m_165133_(ConstantValue.m_165692_(1)).m_79076_(
                                    LootItem.m_79579_(meat).m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(meatMin, meatMax))).m_79078_(
                                            SmeltItemFunction.m_81271_().m_79080_(LootItemEntityPropertyCondition.m_81864_(LootContext.EntityTarget.THIS, f_244460_))
                                    ).m_79078_(LootingEnchantFunction.m_165229_(UniformGenerator.m_165780_(0, 1)))
                            )
                    );
        }

        /**
         * Same two-pool layout as beast, but with fixed items: Items.f_42402_ for the first pool
         * and Items.f_42581_ for the second, which is the only one that can be smelted.
         */
        private static LootTable.Builder bird(int feathersMin, int feathersMax, int meatMin, int meatMax) {
            return LootTable.m_79147_()
                    .m_79161_(
                            LootPool.m_79043_().m_165133_(ConstantValue.m_165692_(1)).m_79076_(
                                    LootItem.m_79579_(Items.f_42402_).m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(feathersMin, feathersMax))).m_79078_(
                                            LootingEnchantFunction.m_165229_(UniformGenerator.m_165780_(0, 1))
                                    )
                            )
                    ).m_79161_(
                            LootPool.m_79043_().m_165133_(ConstantValue.m_165692_(1)).m_79076_(
                                    LootItem.m_79579_(Items.f_42581_).m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(meatMin, meatMax))).m_79078_(
                                            SmeltItemFunction.m_81271_().m_79080_(LootItemEntityPropertyCondition.m_81864_(LootContext.EntityTarget.THIS, f_244460_))
                                    ).m_79078_(LootingEnchantFunction.m_165229_(UniformGenerator.m_165780_(0, 1)))
                            )
                    );
        }

        @Override
        protected Stream<EntityType<?>> getKnownEntityTypes() {
            // Holds the same eleven entity types given tables in m_246942_; the two lists must be
            // kept in step when a mob is added or removed.
            return Stream.of(
                    SkyEntities.SOUTH_BIRD.get(),
                    SkyEntities.SKY_DOT_BIRD.get(),

                    SkyEntities.THREE_JO_BIRD.get(),

                    SkyEntities.SKY_FISH.get(),
                    SkyEntities.BALLOON_SKY_FISH.get(),
                    SkyEntities.GIANT_SKY_FISH.get(),

                    SkyEntities.SKY_LOBSTER.get(),
                    SkyEntities.CLOUD_WOLF.get(),

                    SkyEntities.SKY_SHARK.get(),
                    SkyEntities.SKY_LAMPREY.get(),

                    SkyEntities.GREAT_SERPENT.get()
            );
        }
    }
}
