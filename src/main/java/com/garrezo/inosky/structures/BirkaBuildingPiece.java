package com.garrezo.inosky.structures;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.inosky.datagen.SkyChestLoot;
import com.garrezo.inosky.init.SkyBirkaBlocks;
import com.garrezo.inosky.init.SkyBlocks;
import com.garrezo.inosky.init.SkyStructures;
import com.garrezo.inosky.worldgen.BirkaRuin;
import com.garrezo.inosky.worldgen.BirkaScarFeature;
import com.garrezo.inosky.worldgen.BirkaScars;
import com.garrezo.inosky.worldgen.BirkaTown;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * One ruined building of a Birka town: its template, stood on its plot's floor, knocked down by
 * {@link BirkaRuin}, footed on brick, and the cloud round it burnt.
 *
 * <p>The piece keeps only its plot and floor; the ruin is worked out again from them and the
 * world's seed each time a chunk of it is placed, so it is the same in every chunk.</p>
 */
public class BirkaBuildingPiece extends StructurePiece {
    /** The most brick a building's first course is footed on. */
    public static final int FOOTING = 5;

    /** How far past its walls a building's fire reaches; {@link BirkaRuin#heat} fades out there. */
    public static final int BURN_REACH = 3;

    /** How many cloud blocks down from the top of a column the fire reaches. */
    private static final int SKIN = 2;

    /**
     * Not saved: both constructors take the manager from the caller, so a reloaded piece gets the
     * current one.
     */
    private final StructureTemplateManager templates;
    private final BirkaTown.Plot plot;
    private final int floorY;

    public BirkaBuildingPiece(StructureTemplateManager templates, BirkaTown.Plot plot, int floorY) {
        // The box must cover the burn ring and the deepest footing, since chunks outside it never
        // call postProcess and their fire or brick would be lost.
        super(SkyStructures.BIRKA_BUILDING_PIECE.get(), 0, box(plot, floorY));
        this.templates = templates;
        this.plot = plot;
        this.floorY = floorY;
    }

    /** Reads back every field of the plot, so the piece comes back as itself. */
    public BirkaBuildingPiece(StructureTemplateManager templates, CompoundTag tag) {
        super(SkyStructures.BIRKA_BUILDING_PIECE.get(), tag);
        this.templates = templates;
        // Keys must match the writer's; valueOf throws on a name no longer in the enum, so
        // renaming a Kind or Rotation constant breaks saved pieces.
        this.plot = new BirkaTown.Plot(BirkaTown.Kind.valueOf(tag.m_128461_("Kind")),
                tag.m_128451_("MinX"), tag.m_128451_("MinZ"), tag.m_128451_("SizeX"), tag.m_128451_("SizeZ"),
                Rotation.valueOf(tag.m_128461_("Rot")), tag.m_128454_("Seed"), tag.m_128459_("Severity"),
                tag.m_128459_("BlastX"), tag.m_128459_("BlastZ"), tag.m_128471_("Chest"), tag.m_128451_("Ring"));
        this.floorY = tag.m_128451_("Floor");
    }

    @Override
    protected void m_183620_(StructurePieceSerializationContext context, CompoundTag tag) {
        // Each key here is read back by the loading constructor; change both together.
        tag.m_128359_("Kind", plot.kind().name());
        tag.m_128405_("MinX", plot.minX());
        tag.m_128405_("MinZ", plot.minZ());
        tag.m_128405_("SizeX", plot.sizeX());
        tag.m_128405_("SizeZ", plot.sizeZ());
        // Saved by enum name, which the loading constructor parses with Rotation.valueOf.
        tag.m_128359_("Rot", plot.rotation().name());
        // Seed and the doubles are kept at full width, so the ruin worked out again after a reload
        // matches the chunks already placed.
        tag.m_128356_("Seed", plot.seed());
        tag.m_128347_("Severity", plot.severity());
        tag.m_128347_("BlastX", plot.blastX());
        tag.m_128347_("BlastZ", plot.blastZ());
        tag.m_128379_("Chest", plot.chest());
        tag.m_128405_("Ring", plot.ring());
        tag.m_128405_("Floor", floorY);
    }

    public BirkaTown.Plot plot() {
        return plot;
    }

    /** The y of the building's first course, the template's bottom layer. */
    public int floorY() {
        return floorY;
    }

    /** The template of a kind of building, sized exactly as the kind. */
    public static ResourceLocation id(BirkaTown.Kind kind) {
        return new ResourceLocation("inosky", "birka/ruins/" + kind.template);
    }

    /**
     * The plot and the ring its fire burns, from the deepest footing to the top of the building.
     */
    private static BoundingBox box(BirkaTown.Plot plot, int floorY) {
        // E.g. plot x 10..19, floor 70, height 8: x 7..22, y 65..77.
        return new BoundingBox(plot.minX() - BURN_REACH, floorY - FOOTING, plot.minZ() - BURN_REACH,
                plot.maxX() + BURN_REACH, floorY + plot.kind().height - 1, plot.maxZ() + BURN_REACH);
    }

    /**
     * Every block the template saves, air included, where it stands on the plot with its floor at
     * {@code floorY}, turned with the plot.
     */
    public static Map<BlockPos, BlockState> intact(StructureTemplateManager templates, BirkaTown.Plot plot, int floorY) {
        // The template is saved back to NBT so its raw palette and block list can be read
        // directly.
        CompoundTag saved = templates.m_230359_(id(plot.kind())).m_74618_(new CompoundTag());
        // List type 10 holds compound tags; a block's "state" indexes the palette.
        ListTag palette = saved.m_128437_("palette", 10);
        List<BlockState> states = new ArrayList<>(palette.size());
        for (int i = 0; i < palette.size(); i++) {
            // Palette order is kept, as each block's "state" is an index into this list.
            states.add(NbtUtils.m_247651_(BuiltInRegistries.f_256975_.m_255303_(), palette.m_128728_(i)));
        }
        // Only the rotation is set, so blocks turn about the template's own origin before being
        // moved to the plot.
        StructurePlaceSettings turned = new StructurePlaceSettings().m_74379_(plot.rotation());
        BlockPos origin = plot.origin(floorY);
        ListTag blocks = saved.m_128437_("blocks", 10);
        Map<BlockPos, BlockState> intact = new LinkedHashMap<>();
        for (int i = 0; i < blocks.size(); i++) {
            CompoundTag block = blocks.m_128728_(i);
            // The pos list is type 3, ints, read as x, y, z.
            ListTag pos = block.m_128437_("pos", 3);
            BlockPos local = new BlockPos(pos.m_128763_(0), pos.m_128763_(1), pos.m_128763_(2));
            // The state is rotated as well, so facing blocks turn with the plot; the LinkedHashMap
            // keeps template order.
            intact.put(origin.m_121955_(StructureTemplate.m_74563_(turned, local)),
                    states.get(block.m_128451_("state")).m_60717_(plot.rotation()));
        }
        return intact;
    }

    /**
     * The columns a town's ruins count as dug: off the town's island, in its crater's bowl, or
     * under a strike or crack that digs.
     */
    public static BirkaRuin.Struck dugOut(long seed, AkumaCells.Cell cell) {
        BirkaScars.Scars scars = BirkaScars.of(seed, cell);
        // cell.equals fails on a null island too, so columns outside every island count as dug.
        return (x, z) -> !cell.equals(BirkaScars.birkaAt(seed, x, z))
                || BirkaScars.dig(seed, cell, x, z) < 0 || BirkaScars.markAt(scars, x, z).dig() > 0;
    }

    @Override
    public void m_213694_(WorldGenLevel level, StructureManager structures, ChunkGenerator generator,
                          RandomSource random, BoundingBox chunkBox, ChunkPos chunk, BlockPos pivot) {
        long seed = level.m_7328_();
        // The plot's corners all stand on its town's island, so any one of them names the cell.
        AkumaCells.Cell cell = BirkaScars.birkaAt(seed, plot.minX(), plot.minZ());
        // With no island here, every column counts as dug, so no footing is laid.
        BirkaRuin.Struck dug = cell == null ? (x, z) -> true : dugOut(seed, cell);
        // Worked out again in every chunk from seed and plot alone, so pieces split across chunks
        // agree.
        BirkaRuin.Ruin ruin = BirkaRuin.of(intact(templates, plot, floorY), plot, floorY, dug);

        // What stands, and the rubble, air included, so the ruin is exactly what the world holds.
        for (Map.Entry<BlockPos, BlockState> block : ruin.blocks().entrySet()) {
            // Only blocks in this chunk are written; the rest come when their own chunks are
            // placed.
            if (chunkBox.m_71051_(block.getKey())) {
                // Flag 2 sends the change to clients without updating neighbours.
                level.m_7731_(block.getKey(), block.getValue(), 2);
            }
        }

        // Every column the lightning left is footed: brick under its first course, down to the
        // ground, and never more than FOOTING deep.
        BlockState brick = SkyBirkaBlocks.BRICK.get().m_49966_();
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        for (int x = plot.minX(); x <= plot.maxX(); x++) {
            for (int z = plot.minZ(); z <= plot.maxZ(); z++) {
                // Dug columns get no footing; the check at floorY only tests this column's x and z
                // against the chunk.
                if (dug.at(x, z) || !chunkBox.m_71051_(at.m_122178_(x, floorY, z))) {
                    continue;
                }
                // E.g. floor 70: brick fills y 69 down to 65 at most, stopping at the first block
                // that holds something.
                for (int y = floorY - 1; y >= floorY - FOOTING && holdsNothing(level.m_8055_(at.m_122178_(x, y, z))); y--) {
                    // at still holds (x, y, z) from the loop's test.
                    level.m_7731_(at, brick, 2);
                }
            }
        }

        // The chest stands on the floor where the building leaves room, with air over its lid.
        BlockPos chest = ruin.chest();
        // A null chest means the building leaves no room for one.
        if (chest != null && chunkBox.m_71051_(chest)) {
            m_226762_(level, chunkBox, random, chest, SkyChestLoot.BIRKA_RUIN,
                    Blocks.f_50087_.m_49966_().m_61124_(ChestBlock.f_51478_, plot.front()));
            // A block the ruin places over the lid takes precedence over the air.
            if (!ruin.blocks().containsKey(chest.m_7494_())) {
                level.m_7731_(chest.m_7494_(), Blocks.f_50016_.m_49966_(), 2);
            }
        }

        // Burnt last, after the ruin and footing stand, so the heightmap top of a built column is
        // a ruin block and that column's fire stops there.
        burn(level, chunkBox, ruin);
    }

    /**
     * The fire: the top of every cloud column within {@link #BURN_REACH} of the walls turns ashen
     * or scorched by {@link BirkaRuin#heat}, and the ruin's own blocks are left as they are.
     */
    private void burn(WorldGenLevel level, BoundingBox chunkBox, BirkaRuin.Ruin ruin) {
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        for (int x = plot.minX() - BURN_REACH; x <= plot.maxX() + BURN_REACH; x++) {
            for (int z = plot.minZ() - BURN_REACH; z <= plot.maxZ() + BURN_REACH; z++) {
                double heat = BirkaRuin.heat(plot, x, z);
                // Heat at or below ASHEN_FROM leaves the column alone; above SCORCHED_FROM it
                // scorches.
                if (heat <= BirkaRuin.ASHEN_FROM || !chunkBox.m_71051_(at.m_122178_(x, floorY, z))) {
                    continue;
                }
                BlockState burnt = (heat > BirkaRuin.SCORCHED_FROM ? SkyBlocks.SCORCHED_CLOUD : SkyBlocks.ASHEN_CLOUD)
                        .get().m_49966_();
                // The heightmap gives the first free y, so minus one is the column's top.
                int top = level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, x, z) - 1;
                // With SKIN 2, only the top block and the one under it.
                for (int y = top; y > top - SKIN; y--) {
                    BlockState state = level.m_8055_(at.m_122178_(x, y, z));
                    // The fire stops at the first ruin block or non-cloud block, so it never eats
                    // into a building or under other ground.
                    if (ruin.blocks().containsKey(at) || !BirkaScarFeature.cloud(state)) {
                        break;
                    }
                    // Ash never overwrites scorched cloud, as with the scars' own burns.
                    if (!state.m_60713_(SkyBlocks.SCORCHED_CLOUD.get())) {
                        level.m_7731_(at, burnt, 2);
                    }
                }
            }
        }
    }

    /** Air, or something the footing may take the place of. */
    private static boolean holdsNothing(BlockState state) {
        return state.m_60795_() || state.m_247087_();
    }
}
