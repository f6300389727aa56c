// Stand-in for Forge's BlockStateProvider: keeps the block states, block models and item models the
// mod gives, and writes them under assets/<modid>/blockstates and models.
package net.minecraftforge.client.model.generators;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Gives the same models and turns as Forge's methods of the same names, but spells each variant
 * key as a fixed string instead of reading the block's own properties; Forge builds the keys from
 * the block's states.
 */
public abstract class BlockStateProvider implements DataProvider {
    /** The horizontal facings with the model's turn for each: south is unturned. */
    private static final String[] FACINGS = {"north", "east", "south", "west"};
    private static final int[] FACING_Y = {180, 270, 0, 90};

    private final PackOutput output;
    private final String modid;
    private final BlockModelProvider blockModels;
    private final ItemModelProvider itemModels;
    private final Map<Block, Supplier<JsonObject>> registeredBlocks = new LinkedHashMap<>();

    public BlockStateProvider(PackOutput output, String modid, ExistingFileHelper exFileHelper) {
        this.output = output;
        this.modid = modid;
        this.blockModels = new BlockModelProvider(output, modid, exFileHelper) {
            @Override
            protected void registerModels() {
            }
        };
        this.itemModels = new ItemModelProvider(output, modid, exFileHelper) {
            @Override
            protected void registerModels() {
            }
        };
    }

    protected abstract void registerStatesAndModels();

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        blockModels.generatedModels.clear();
        itemModels.generatedModels.clear();
        registeredBlocks.clear();
        registerStatesAndModels();
        blockModels.write(cache);
        itemModels.write(cache);
        registeredBlocks.forEach((block, state) -> {
            ResourceLocation id = key(block);
            DataProvider.saveStable(cache, state.get(), output.getOutputFolder(PackOutput.Target.RESOURCE_PACK)
                    .resolve(id.m_135827_()).resolve("blockstates").resolve(id.m_135815_() + ".json"));
        });
        // Ignores what saveStable returns and gives back an already completed future, while
        // Forge's run combines the futures of every model and block state save and completes when
        // all have.
        return CompletableFuture.completedFuture(null);
    }

    public BlockModelProvider models() {
        return blockModels;
    }

    public ItemModelProvider itemModels() {
        return itemModels;
    }

    public ResourceLocation modLoc(String name) {
        return new ResourceLocation(modid, name);
    }

    public ResourceLocation mcLoc(String name) {
        return new ResourceLocation(name);
    }

    private static ResourceLocation key(Block block) {
        return ForgeRegistries.BLOCKS.getKey(block);
    }

    private static String name(Block block) {
        return key(block).m_135815_();
    }

    private void register(Block block, Supplier<JsonObject> state) {
        if (registeredBlocks.containsKey(block)) {
            throw new IllegalArgumentException("Block state of " + key(block) + " is already made");
        }
        registeredBlocks.put(block, state);
    }

    /**
     * A second call for the same block throws in register, where Forge's getVariantBuilder hands
     * back the builder already made for that block; so here each block can go through only one of
     * these helpers.
     */
    public VariantBlockStateBuilder getVariantBuilder(Block block) {
        VariantBlockStateBuilder builder = new VariantBlockStateBuilder(block);
        register(block, builder::toJson);
        return builder;
    }

    /** A block state file of plain variants, each key to one model. */
    private VariantBlockStateBuilder variants(Block block) {
        return getVariantBuilder(block);
    }

    public void simpleBlock(Block block, ModelFile model) {
        variants(block).setModels("", new ConfiguredModel(model));
    }

    public void simpleBlockItem(Block block, ModelFile model) {
        itemModels.getBuilder(name(block)).parent(model);
    }

    public void axisBlock(RotatedPillarBlock block, ResourceLocation side, ResourceLocation end) {
        String name = name(block);
        ModelFile vertical = blockModels.cubeColumn(name, side, end);
        ModelFile horizontal = blockModels.cubeColumnHorizontal(name + "_horizontal", side, end);
        variants(block)
                .setModels("axis=x", new ConfiguredModel(horizontal, 90, 90, false, 1))
                .setModels("axis=y", new ConfiguredModel(vertical))
                .setModels("axis=z", new ConfiguredModel(horizontal, 90, 0, false, 1));
    }

    /** One model turned to each horizontal facing, plus a fixed offset. */
    public void horizontalBlock(Block block, ModelFile model, int angleOffset) {
        VariantBlockStateBuilder builder = variants(block);
        for (int i = 0; i < FACINGS.length; i++) {
            builder.setModels("facing=" + FACINGS[i],
                    new ConfiguredModel(model, 0, (FACING_Y[i] + angleOffset) % 360, false, 1));
        }
    }

    public void stairsBlock(StairBlock block, ResourceLocation texture) {
        String name = name(block);
        ModelFile straight = blockModels.stairs(name, texture, texture, texture);
        ModelFile inner = blockModels.stairsInner(name + "_inner", texture, texture, texture);
        ModelFile outer = blockModels.stairsOuter(name + "_outer", texture, texture, texture);
        VariantBlockStateBuilder builder = variants(block);
        for (int i = 0; i < FACINGS.length; i++) {
            for (String half : new String[] {"bottom", "top"}) {
                for (String shape : new String[] {"inner_left", "inner_right", "outer_left", "outer_right", "straight"}) {
                    // The stairs model faces east, a quarter turn clockwise of south.
                    int y = FACING_Y[(i + 1) % 4];
                    if (shape.endsWith("_left")) {
                        y += 270;
                    }
                    if (!shape.equals("straight") && half.equals("top")) {
                        y += 90;
                    }
                    y %= 360;
                    ModelFile model = shape.equals("straight") ? straight : shape.startsWith("inner") ? inner : outer;
                    builder.setModels("facing=" + FACINGS[i] + ",half=" + half + ",shape=" + shape,
                            new ConfiguredModel(model, half.equals("top") ? 180 : 0, y,
                                    y != 0 || half.equals("top"), 1));
                }
            }
        }
    }

    public void slabBlock(SlabBlock block, ResourceLocation doubleslab, ResourceLocation texture) {
        String name = name(block);
        variants(block)
                .setModels("type=bottom", new ConfiguredModel(blockModels.slab(name, texture, texture, texture)))
                .setModels("type=double", new ConfiguredModel(blockModels.getExistingFile(doubleslab)))
                .setModels("type=top", new ConfiguredModel(blockModels.slabTop(name + "_top", texture, texture, texture)));
    }

    /** A wall: a post when up, and a low or tall side towards each direction. */
    public void wallBlock(WallBlock block, ResourceLocation texture) {
        String name = name(block);
        ModelFile post = blockModels.wallPost(name + "_post", texture);
        ModelFile side = blockModels.wallSide(name + "_side", texture);
        ModelFile tall = blockModels.wallSideTall(name + "_side_tall", texture);
        register(block, () -> {
            JsonArray parts = new JsonArray();
            parts.add(part("up", "true", post, 0));
            for (int i = 0; i < FACINGS.length; i++) {
                // The wall side model points north, so its turn is half a turn from the facing's.
                int y = (FACING_Y[i] + 180) % 360;
                parts.add(part(FACINGS[i], "low", side, y));
                parts.add(part(FACINGS[i], "tall", tall, y));
            }
            JsonObject json = new JsonObject();
            json.add("multipart", parts);
            return json;
        });
    }

    private static JsonObject part(String property, String value, ModelFile model, int y) {
        JsonObject when = new JsonObject();
        when.addProperty(property, value);
        JsonObject json = new JsonObject();
        json.add("when", when);
        json.add("apply", new ConfiguredModel(model, 0, y, y != 0 || !property.equals("up"), 1).toJson());
        return json;
    }

    public void doorBlockWithRenderType(DoorBlock block, ResourceLocation bottom, ResourceLocation top,
                                        String renderType) {
        String name = name(block);
        Map<String, ModelFile> parts = new LinkedHashMap<>();
        for (String half : new String[] {"bottom", "top"}) {
            for (String hinge : new String[] {"left", "right"}) {
                for (String open : new String[] {"", "_open"}) {
                    String part = half + "_" + hinge + open;
                    parts.put(part, blockModels.door(name + "_" + part, "door_" + part, bottom, top)
                            .renderType(renderType));
                }
            }
        }
        VariantBlockStateBuilder builder = variants(block);
        for (int i = 0; i < FACINGS.length; i++) {
            for (String half : new String[] {"lower", "upper"}) {
                for (String hinge : new String[] {"left", "right"}) {
                    for (boolean open : new boolean[] {false, true}) {
                        int y = FACING_Y[i] + 90;
                        if (open) {
                            y += 90;
                        }
                        if (open && hinge.equals("right")) {
                            y += 180;
                        }
                        y %= 360;
                        ModelFile model = parts.get((half.equals("lower") ? "bottom" : "top") + "_" + hinge
                                + (open ? "_open" : ""));
                        builder.setModels("facing=" + FACINGS[i] + ",half=" + half + ",hinge=" + hinge + ",open=" + open,
                                new ConfiguredModel(model, 0, y, false, 1));
                    }
                }
            }
        }
    }

    public void trapdoorBlockWithRenderType(TrapDoorBlock block, ResourceLocation texture, boolean orientable,
                                            String renderType) {
        String name = name(block);
        String template = orientable ? "template_orientable_trapdoor_" : "template_trapdoor_";
        ModelFile bottom = blockModels.trapdoor(name + "_bottom", template + "bottom", texture).renderType(renderType);
        ModelFile top = blockModels.trapdoor(name + "_top", template + "top", texture).renderType(renderType);
        ModelFile openModel = blockModels.trapdoor(name + "_open", template + "open", texture).renderType(renderType);
        VariantBlockStateBuilder builder = variants(block);
        for (int i = 0; i < FACINGS.length; i++) {
            for (String half : new String[] {"bottom", "top"}) {
                for (boolean open : new boolean[] {false, true}) {
                    int x = 0;
                    int y = FACING_Y[i] + 180;
                    if (orientable && open && half.equals("top")) {
                        x += 180;
                        y += 180;
                    }
                    if (!orientable && !open) {
                        y = 0;
                    }
                    y %= 360;
                    ModelFile model = open ? openModel : half.equals("top") ? top : bottom;
                    builder.setModels("facing=" + FACINGS[i] + ",half=" + half + ",open=" + open,
                            new ConfiguredModel(model, x, y, false, 1));
                }
            }
        }
    }
}
