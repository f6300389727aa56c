package com.garrezo.inosky.datagen;

import com.garrezo.inosky.blocks.ConchLanternBlock;
import com.garrezo.inosky.blocks.WeatherCloudBlock;
import com.garrezo.inosky.init.SkyLanterns;
import com.garrezo.inosky.init.SkyVillageBlocks;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.block.model.BlockModel;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraftforge.client.model.generators.BlockModelBuilder;
import net.minecraftforge.client.model.generators.BlockStateProvider;
import net.minecraftforge.client.model.generators.ConfiguredModel;
import net.minecraftforge.client.model.generators.ModelFile;
import net.minecraftforge.registries.RegistryObject;

/**
 * Blockstates and block/item models for the Sky Village palette.
 */
public final class SkyVillageBlockStates {

    private SkyVillageBlockStates() {}

    /** The translucent render type, for the see-through sky blocks. */
    private static final String TRANSLUCENT = "minecraft:translucent";
    /** The cutout render type. */
    private static final String CUTOUT = "minecraft:cutout";

    /** Registers every Sky Village block model. */
    public static void register(BlockStateProvider blocks) {
        // Opaque cubes: one texture for every face.
        cube(blocks, SkyVillageBlocks.CLOUD_BRICK, null);
        // The cubes are generated one after another, but none depends on another's model, so their
        // order is free.
        cube(blocks, SkyVillageBlocks.CUT_CLOUD, null);
        cube(blocks, SkyVillageBlocks.SHELL_TILE, null);
        cube(blocks, SkyVillageBlocks.GILDED_STONE_BRICKS, null);
        // Column cubes with distinct side and top faces.
        for (var wood : List.of(SkyVillageBlocks.SHRINE_PLAQUE, SkyVillageBlocks.THUNDER_DRUM)) {
            // The registry path serves as the model name and the texture stem, so a block named x
            // needs textures block/x_side and block/x_top.
            String name = wood.getId().m_135815_();
            ModelFile model = blocks.models().cubeColumn(name,
                    blocks.modLoc("block/" + name + "_side"), blocks.modLoc("block/" + name + "_top"));
            blocks.simpleBlock(wood.get(), model);
            blocks.simpleBlockItem(wood.get(), model);
        }
        // Glass is the only plain cube given a render type; without translucent its see-through
        // pixels would be drawn opaque.
        cube(blocks, SkyVillageBlocks.CLOUD_GLASS, TRANSLUCENT);
        // Weather clouds: one cube per stage, picked by the blockstate's weather property.
        Map<WeatherCloudBlock.Weather, ModelFile> weatherModels = new EnumMap<>(WeatherCloudBlock.Weather.class);
        // One model per enum constant; a new weather stage needs its own
        // block/weather_cloud_<name> texture or the built model points at nothing.
        for (WeatherCloudBlock.Weather weather : WeatherCloudBlock.Weather.values()) {
            String name = "weather_cloud_" + weather.m_7912_();
            weatherModels.put(weather, blocks.models().cubeAll(name, blocks.modLoc("block/" + name)));
        }
        // Every state maps through the weather property alone, so any other property on the block
        // gets the same model for each of its values.
        blocks.getVariantBuilder(SkyVillageBlocks.WEATHER_CLOUD.get()).forAllStates(state ->
                ConfiguredModel.builder().modelFile(weatherModels.get(state.m_61143_(WeatherCloudBlock.WEATHER))).build());
        // The item shows the drizzle stage only.
        blocks.simpleBlockItem(SkyVillageBlocks.WEATHER_CLOUD.get(), weatherModels.get(WeatherCloudBlock.Weather.DRIZZLE));
        // Axis-aware pillar: side texture around, cut cloud on the ends.
        blocks.axisBlock(SkyVillageBlocks.CLOUD_PILLAR.get(), blocks.modLoc("block/cloud_pillar"),
                blocks.modLoc("block/cut_cloud"));
        // axisBlock writes block/cloud_pillar just above, so getExistingFile finds it only because
        // this call comes after it.
        blocks.simpleBlockItem(SkyVillageBlocks.CLOUD_PILLAR.get(),
                blocks.models().getExistingFile(blocks.modLoc("block/cloud_pillar")));
        blocks.stairsBlock(SkyVillageBlocks.SHELL_TILE_STAIRS.get(), blocks.modLoc("block/shell_tile"));
        // stairsBlock names its models after the block, so the item points at the generated
        // shell_tile_stairs model.
        blocks.simpleBlockItem(SkyVillageBlocks.SHELL_TILE_STAIRS.get(),
                blocks.models().getExistingFile(blocks.modLoc("block/shell_tile_stairs")));
        // Coloured shell tiles: an opaque cube and a matching stairs per shade.
        for (SkyVillageBlocks.ShellColour tile : SkyVillageBlocks.ShellColour.values()) {
            RegistryObject<Block> block = SkyVillageBlocks.COLOURED_SHELL_TILES.get(tile);
            String name = block.getId().m_135815_();
            cube(blocks, block, null);
            // The stairs reuse the coloured tile's texture under that tile's registry path; the
            // item model then relies on the stairs block being named <tile>_stairs.
            blocks.stairsBlock(SkyVillageBlocks.COLOURED_SHELL_TILE_STAIRS.get(tile).get(), blocks.modLoc("block/" + name));
            blocks.simpleBlockItem(SkyVillageBlocks.COLOURED_SHELL_TILE_STAIRS.get(tile).get(),
                    blocks.models().getExistingFile(blocks.modLoc("block/" + name + "_stairs")));
        }
        // Shutters and doors, one shade per paint.
        for (SkyVillageBlocks.Paint paint : SkyVillageBlocks.Paint.values()) {
            RegistryObject<TrapDoorBlock> shutterHolder = SkyVillageBlocks.SHUTTERS.get(paint);
            String shutterTexture = shutterHolder.getId().m_135815_();
            // The shutter texture is the block's own path; the trapdoor call is made with true
            // before the item looks up the <name>_bottom model it writes.
            blocks.trapdoorBlockWithRenderType(shutterHolder.get(), blocks.modLoc("block/" + shutterTexture), true, CUTOUT);
            blocks.simpleBlockItem(shutterHolder.get(),
                    blocks.models().getExistingFile(blocks.modLoc("block/" + shutterTexture + "_bottom")));
            RegistryObject<DoorBlock> doorHolder = SkyVillageBlocks.PAINTED_DOORS.get(paint);
            String doorTexture = doorHolder.getId().m_135815_();
            blocks.doorBlockWithRenderType(doorHolder.get(), blocks.modLoc("block/" + doorTexture + "_bottom"),
                    blocks.modLoc("block/" + doorTexture + "_top"), CUTOUT);
            // Doors get a flat item from item/<name> rather than a block model, so that item
            // texture must exist alongside the door's _bottom and _top textures.
            blocks.itemModels().withExistingParent(doorTexture, "item/generated").texture("layer0",
                    blocks.modLoc("item/" + doorTexture));
        }
        // Cut-cloud slab and stairs, and the pillar wall.
        blocks.slabBlock(SkyVillageBlocks.CUT_CLOUD_SLAB.get(), blocks.modLoc("block/cut_cloud"),
                blocks.modLoc("block/cut_cloud"));
        // The slab and its double both use cut_cloud, so the double slab looks like a Cut Cloud
        // block.
        blocks.simpleBlockItem(SkyVillageBlocks.CUT_CLOUD_SLAB.get(),
                blocks.models().getExistingFile(blocks.modLoc("block/cut_cloud_slab")));
        blocks.stairsBlock(SkyVillageBlocks.CUT_CLOUD_STAIRS.get(), blocks.modLoc("block/cut_cloud"));
        blocks.simpleBlockItem(SkyVillageBlocks.CUT_CLOUD_STAIRS.get(),
                blocks.models().getExistingFile(blocks.modLoc("block/cut_cloud_stairs")));
        blocks.wallBlock(SkyVillageBlocks.CLOUD_PILLAR_WALL.get(), blocks.modLoc("block/cloud_pillar"));
        // Walls have no single block model to reuse, so a separate inventory model is made for the
        // item.
        blocks.simpleBlockItem(SkyVillageBlocks.CLOUD_PILLAR_WALL.get(),
                blocks.models().wallInventory("cloud_pillar_wall_inventory", blocks.modLoc("block/cloud_pillar")));
        // Awning cloth slabs, each with a generated full-cube model for the double slab.
        blocks.slabBlock(SkyVillageBlocks.AWNING_CLOTH.get(),
                blocks.models().cubeAll("awning_cloth_double", blocks.modLoc("block/awning_cloth")).getLocation(),
                blocks.modLoc("block/awning_cloth"));
        // The awning item uses the bottom-slab model, which slabBlock names after the block
        // itself.
        blocks.simpleBlockItem(SkyVillageBlocks.AWNING_CLOTH.get(),
                blocks.models().getExistingFile(blocks.modLoc("block/awning_cloth")));
        for (RegistryObject<SlabBlock> coloured : SkyVillageBlocks.COLOURED_AWNINGS.values()) {
            String name = coloured.getId().m_135815_();
            // Each coloured awning gets its own <name>_double cube, built before the slab so the
            // full-block state has a model to point at.
            blocks.slabBlock(coloured.get(), blocks.models().cubeAll(name + "_double", blocks.modLoc("block/" + name)).getLocation(),
                    blocks.modLoc("block/" + name));
            blocks.simpleBlockItem(coloured.get(), blocks.models().getExistingFile(blocks.modLoc("block/" + name)));
        }
        conchLantern(blocks);
        vearthUrn(blocks);
    }

    /**
     * The conch lantern, standing or hanging and turned by its facing, and the plain conch block.
     */
    private static void conchLantern(BlockStateProvider blocks) {
        // Both shapes share the glow mouth texture and differ only in being flipped for hanging.
        ModelFile standing = conch(blocks, "conch_lantern", "block/conch_lantern_glow", false);
        ModelFile hanging = conch(blocks, "conch_lantern_hanging", "block/conch_lantern_glow", true);
        // Every state except the two ignored properties gets a model; each of those models holds
        // for all values of the ignored properties.
        blocks.getVariantBuilder(SkyVillageBlocks.CONCH_LANTERN.get()).forAllStatesExcept(state ->
                ConfiguredModel.builder()
                        .modelFile(state.m_61143_(LanternBlock.f_153459_) ? hanging : standing)
                        .rotationY(yFor(state.m_61143_(ConchLanternBlock.FACING)))
                        .build(),
                // Waterlogging and tint don't change the model.
                LanternBlock.f_153460_, ConchLanternBlock.TINT);
        blocks.simpleBlockItem(SkyVillageBlocks.CONCH_LANTERN.get(), standing);

        // The plain conch is the same shell with the conch's inside as its mouth.
        ModelFile conch = conch(blocks, "conch", "block/conch_inside", false);
        // The 0 offset leaves the plain conch facing as its model is built, turned only by
        // horizontalBlock's own facing rotation.
        blocks.horizontalBlock(SkyLanterns.CONCH.get(), conch, 0);
        blocks.simpleBlockItem(SkyLanterns.CONCH.get(), conch);
    }

    /** The model's Y rotation for a facing; south is unrotated. */
    private static int yFor(Direction facing) {
        // The steps run clockwise in quarter turns from south: west 90, north 180, east 270. Up
        // and down fall to 0.
        return switch (facing) {
            case WEST -> 90;
            case NORTH -> 180;
            case EAST -> 270;
            default -> 0;
        };
    }

    /** The shell boxes, each {fromX, fromY, fromZ, toX, toY, toZ}. */
    private static final float[][] CONCH = {
            {5, 0, 5, 11, 5, 11}, {6, 5, 6, 10, 8, 10}, {7, 8, 7, 9, 11, 9},
            {4, 0, 9, 12, 3, 12}};

    /**
     * The conch model built from the {@link #CONCH} boxes, with a mouth face on the south side of the
     * first and last box. A hanging model is flipped upside down.
     */
    private static ModelFile conch(BlockStateProvider blocks, String name, String mouth, boolean hanging) {
        BlockModelBuilder model = blocks.models().withExistingParent(name, "minecraft:block/block")
                .texture("shell", blocks.modLoc("block/conch_lantern"))
                .texture("mouth", blocks.modLoc(mouth))
                .texture("particle", blocks.modLoc("block/conch_lantern"));
        // Only the first and last box get a mouth, on the south side of each.
        for (int i = 0; i < CONCH.length; i++) {
            float[] e = CONCH[i];
            // Hanging mirrors the box in the 16-unit block height: the first box, 0 to 5, becomes
            // 11 to 16.
            float y0 = hanging ? 16f - e[4] : e[1];
            float y1 = hanging ? 16f - e[1] : e[4];
            model.element().from(e[0], y0, e[2]).to(e[3], y1, e[5])
                    .allFaces((direction, face) -> face.texture("#shell").tintindex(0)).end();
            // The mouth, a thin plate just outside the box's south face.
            if (i == 0 || i == CONCH.length - 1) {
                // The plate is 1 unit inset on x and y and 0.1 thick past the box's south face;
                // for the first box that is x 6 to 10, depth 11 to 11.1.
                model.element().from(e[0] + 1, y0 + 1, e[5]).to(e[3] - 1, y1 - 1, e[5] + 0.1f)
                        .face(Direction.SOUTH).texture("#mouth").uvs(0, 0, 16, 16).end().end();
            }
        }
        return model;
    }

    /**
     * The vearth urn: a particle-only block model and a builtin/entity item model with its display
     * transforms.
     */
    private static void vearthUrn(BlockStateProvider blocks) {
        // The block model carries only the particle texture.
        blocks.simpleBlock(SkyVillageBlocks.VEARTH_URN.get(),
                blocks.models().getBuilder("vearth_urn").texture("particle", blocks.modLoc("block/vearth_urn")));
        // The item is drawn through a builtin/entity parent.
        blocks.itemModels().getBuilder("vearth_urn")
                .parent(new ModelFile.UncheckedModelFile("builtin/entity"))
                .guiLight(BlockModel.GuiLight.FRONT)
                .texture("particle", blocks.modLoc("block/vearth_urn"))
                .transforms()
                .transform(ItemDisplayContext.THIRD_PERSON_RIGHT_HAND).rotation(0f, 90f, 0f).translation(0f, 2f, 0.5f).scale(0.375f).end()
                .transform(ItemDisplayContext.FIRST_PERSON_RIGHT_HAND).rotation(0f, 90f, 0f).scale(0.375f).end()
                .transform(ItemDisplayContext.GUI).rotation(30f, 45f, 0f).scale(0.6f).end()
                .transform(ItemDisplayContext.GROUND).translation(0f, 1f, 0f).scale(0.25f).end()
                .transform(ItemDisplayContext.HEAD).rotation(0f, 180f, 0f).translation(0f, 16f, 0f).scale(1.5f).end()
                .transform(ItemDisplayContext.FIXED).rotation(0f, 180f, 0f).scale(0.5f).end()
                .end();
    }

    /** A one-texture cube, optionally with a render type. */
    private static void cube(BlockStateProvider blocks, RegistryObject<Block> holder, String renderType) {
        // The model and texture both take the registry path, so a cube named x needs texture
        // block/x.
        String name = holder.getId().m_135815_();
        BlockModelBuilder model = blocks.models().cubeAll(name, blocks.modLoc("block/" + name));
        // A null render type leaves the model without one, the usual for opaque cubes.
        if (renderType != null) {
            model.renderType(renderType);
        }
        blocks.simpleBlock(holder.get(), model);
        blocks.simpleBlockItem(holder.get(), model);
    }
}
