package com.garrezo.inosky.structures;

import com.garrezo.inosky.init.SkyStructures;
import com.garrezo.inosky.worldgen.WeatheriaCells;
import com.garrezo.inosky.worldgen.WeatheriaShape;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/** A town on a Weatheria island: stairs, buildings, paths and decoration, laid out by {@link WeatheriaTown}. */
public class WeatheriaTownStructure extends Structure {

    public static final Codec<WeatheriaTownStructure> CODEC = m_226607_(WeatheriaTownStructure::new);

    public WeatheriaTownStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    protected Optional<GenerationStub> m_214086_(GenerationContext context) {
        WeatheriaCells.Site site = WeatheriaBubblePlacement.siteWhoseCentreIsIn(
                context.f_226627_(), context.f_226628_().f_45578_, context.f_226628_().f_45579_);
        // A chunk that doesn't hold a site's centre starts no town, so each site builds at most
        // once.
        if (site == null) {
            return Optional.empty();
        }

        WeatheriaShape.Island island = WeatheriaShape.island(site);
        StructureTemplateManager templates = context.f_226625_();
        return Optional.of(new GenerationStub(
                new BlockPos(site.x(), WeatheriaShape.TOP, site.z()),
                builder -> build(builder, island, WeatheriaTown.bearing(site), templates)));
    }

    /**
     * The order is the claim. Stairs first, then the buildings, then the paths, then the
     * decoration; each keeps clear of the columns taken by what came before it.
     */
    public static void build(StructurePiecesBuilder builder, WeatheriaShape.Island island,
                             double bearing, StructureTemplateManager templates) {

        /* Every column already taken, by tier. */
        Set<Long> claimed = new HashSet<>();
        List<WeatheriaTown.Stair> stairs = WeatheriaTown.stairs(island, bearing);
        for (WeatheriaTown.Stair stair : stairs) {
            Map<BlockPos, BlockState> design = WeatheriaTown.stair(island, stair);
            design.forEach((pos, state) -> {
                // Air blocks are skipped, so they never claim a column.
                if (!state.m_60795_()) {  // air claims nothing
                    claimed.add(key(pos.m_123341_(), pos.m_123343_(), stair.tier()));
                    // A stair block that reaches the next tier's top also blocks that column on
                    // the tier above, so nothing there is built over it.
                    if (pos.m_123342_() >= WeatheriaShape.tierTop(stair.tier() + 1)) {
                        claimed.add(key(pos.m_123341_(), pos.m_123343_(), stair.tier() + 1));
                    }
                }
            });
            // The stairs go in before any building, so their claimed columns are already in place
            // when place() runs.
            builder.m_142679_(new WeatheriaStairPiece(island, stair, design));
        }

        /* The buildings go where they fit, and the door in each is what a walk begins at, once it
           is known which way the building turned. */
        List<Door> doors = new ArrayList<>();
        for (WeatheriaTown.Building building : WeatheriaTown.LAYOUT) {
            Spot spot = place(building, island, bearing + building.angle(), claimed, templates);
            if (spot != null) {
                builder.m_142679_(new WeatheriaBuildingPiece(
                        templates, building.template(), spot.centre(), spot.rotation()));
                // Doors are read only for buildings that found a spot, so the path step never
                // starts at a building that wasn't placed.
                doors.addAll(doors(templates, building, spot));
            }
        }

        /* What they left free is walked, tier by tier. */
        WeatheriaPaths walks = new WeatheriaPaths(island, claimed);
        for (int tier = 0; tier < WeatheriaShape.tiers(); tier++) {
            walks.promenade(tier);
        }
        stairs.forEach(walks::stairSpurs);
        doors.forEach(door -> walks.doorSpur(door.tier(), door.pos(), door.facing()));
        for (int tier = 0; tier < WeatheriaShape.tiers(); tier++) {
            walks.furnish(tier, bearing);
        }
        // The path columns are claimed only after the buildings, so a walk can never move a
        // building, but decoration keeps off the walks.
        claimed.addAll(walks.columns());
        Map<BlockPos, BlockState> laid = walks.blocks();
        // An empty path map adds no piece at all.
        if (!laid.isEmpty()) {
            builder.m_142679_(new WeatheriaPathPiece(laid));
        }

        /* The decoration never decides where anything else goes. */
        for (WeatheriaTown.Building decor : WeatheriaTown.DECOR) {
            Spot spot = place(decor, island, bearing + decor.angle(), claimed, templates);
            if (spot != null) {
                builder.m_142679_(new WeatheriaBuildingPiece(
                        templates, decor.template(), spot.centre(), spot.rotation()));
            }
        }
    }

    /** One grounded door: the tier it opens on, the lower half's cell, and the way it faces. */
    private record Door(int tier, BlockPos pos, Direction facing) {}

    /**
     * Every oak door a building carries, turned as the building turns. The template is read rather
     * than hand-localised.
     */
    private static List<Door> doors(StructureTemplateManager templates, WeatheriaTown.Building building,
                                    Spot spot) {
        CompoundTag saved = templates.m_230359_(building.template()).m_74618_(new CompoundTag());
        ListTag palette = saved.m_128437_("palette", 10);
        ListTag blocks = saved.m_128437_("blocks", 10);
        StructurePlaceSettings settings =
                WeatheriaBuildingPiece.settings(templates, building.template(), spot.rotation());
        BlockPos corner = WeatheriaBuildingPiece.corner(templates, building.template(), spot.centre());

        List<Door> out = new ArrayList<>();
        for (int i = 0; i < blocks.size(); i++) {
            CompoundTag block = blocks.m_128728_(i);
            CompoundTag state = palette.m_128728_(block.m_128451_("state"));
            CompoundTag props = state.m_128469_("Properties");
            // Only the lower half of an oak door counts, so each door is recorded once and not
            // again for its upper block.
            if (!state.m_128461_("Name").equals("minecraft:oak_door")
                    || !props.m_128461_("half").equals("lower")) {
                continue;
            }
            ListTag pos = block.m_128437_("pos", 3);
            BlockPos local = new BlockPos(pos.m_128763_(0), pos.m_128763_(1), pos.m_128763_(2));
            // The facing is turned by the spot's rotation below, because the template stores it
            // unturned.
            Direction facing = Direction.m_122402_(props.m_128461_("facing"));
            if (facing == null) {
                continue;  // not a direction name
            }
            out.add(new Door(building.tier(),
                    corner.m_121955_(StructureTemplate.m_74563_(settings, local)),
                    spot.rotation().m_55954_(facing)));
        }
        return out;
    }

    /** Where a building stands and the way it turned. */
    private record Spot(BlockPos centre, Rotation rotation) {}

    /**
     * The first place a building stands on its own tier, stepping round and out from where it
     * belongs. A building that will not fit anywhere on its tier is not placed at all.
     */
    private static Spot place(WeatheriaTown.Building building, WeatheriaShape.Island island,
                              double theta, Set<Long> claimed, StructureTemplateManager templates) {

        List<BlockPos> blocks = blocks(templates.m_230359_(building.template()));
        int top = WeatheriaShape.tierTop(building.tier());
        // The top tier keeps Rotation.NONE; every other tier turns to face outward along its
        // angle.
        boolean summit = building.tier() == WeatheriaShape.tiers() - 1;

        // Angle steps are tried in order and radial steps run inside each one, so the first fit
        // wins, as close to theta as the step lists allow.
        for (double d : WeatheriaTown.ANGLE_STEPS) {
            double t = theta + d;
            Rotation rotation = summit ? Rotation.NONE : WeatheriaTown.outward(t);

            /* Start from the middle of the ring, pushed out by the building's share of the tier's
               radius, then try each radial step from there. */
            double base = WeatheriaTown.ringMiddle(island, building.tier(), t)
                    + building.outward() * WeatheriaShape.tierRadius(island, building.tier(), t);
            // The radius is rounded only after multiplying by cos and sin, so t and rc stay
            // fractional until the final block position.
            for (int dr : WeatheriaTown.RADIAL_STEPS) {
                double rc = base + dr;
                BlockPos centre = new BlockPos(
                        island.x() + (int) Math.round(Math.cos(t) * rc),
                        top,
                        island.z() + (int) Math.round(Math.sin(t) * rc));

                List<BlockPos> world = placed(templates, building.template(), blocks, centre, rotation);
                if (fits(world, building, island, top, claimed)) {
                    for (BlockPos pos : world) {
                        // A fitted building claims its columns at once, so later buildings in
                        // LAYOUT are checked against it.
                        claimed.add(key(pos.m_123341_(), pos.m_123343_(), building.tier()));
                    }
                    return new Spot(centre, rotation);
                }
            }
        }
        // Null means the building is not placed; both callers skip it.
        return null;
    }

    /**
     * A building may not overlap a claimed column of its tier nor cut into the ground above the
     * tier's top.
     */
    private static boolean fits(List<BlockPos> world, WeatheriaTown.Building building,
                                WeatheriaShape.Island island, int top, Set<Long> claimed) {
        for (BlockPos pos : world) {
            if (claimed.contains(key(pos.m_123341_(), pos.m_123343_(), building.tier()))) {
                return false;
            }
            // A block above the tier top that lands in solid island would cut into the tier above.
            if (pos.m_123342_() > top
                    && WeatheriaShape.solid(island, pos.m_123341_(), pos.m_123342_(), pos.m_123343_())) {
                return false;
            }
            /* Unless the building may overhang, none of its floor hangs over empty ground. */
            if (pos.m_123342_() == top && !building.overhangs()
                    && !WeatheriaShape.solid(island, pos.m_123341_(), top, pos.m_123343_())) {
                return false;
            }
        }
        return true;
    }

    /** Where each of the template's blocks comes to rest, given how it is turned. */
    private static List<BlockPos> placed(StructureTemplateManager templates, ResourceLocation template,
                                         List<BlockPos> blocks, BlockPos centre, Rotation rotation) {
        StructurePlaceSettings settings =
                WeatheriaBuildingPiece.settings(templates, template, rotation);
        BlockPos corner = WeatheriaBuildingPiece.corner(templates, template, centre);
        List<BlockPos> out = new ArrayList<>(blocks.size());
        for (BlockPos local : blocks) {
            out.add(corner.m_121955_(StructureTemplate.m_74563_(settings, local)));
        }
        return out;
    }

    private static List<BlockPos> blocks(StructureTemplate template) {
        // List type 10 holds compound tags; the pos list in each is type 3, ints, read as x, y, z.
        ListTag list = template.m_74618_(new CompoundTag()).m_128437_("blocks", 10);
        List<BlockPos> out = new ArrayList<>(list.size());
        for (int i = 0; i < list.size(); i++) {
            ListTag pos = list.m_128728_(i).m_128437_("pos", 3);
            out.add(new BlockPos(pos.m_128763_(0), pos.m_128763_(1), pos.m_128763_(2)));
        }
        return out;
    }

    /** One key per column and tier: the tier in the top bits, then 29 bits each of x and z. */
    static long key(int x, int z, int tier) {
        // Tier sits in bits 58 and up, x in bits 29 to 57, z in bits 0 to 28; the fields never
        // overlap, so XOR acts as OR. Coordinates keep only their low 29 bits, so two columns 2^29
        // blocks apart share a key.
        return ((long) tier << 58) ^ ((x & 0x1FFFFFFFL) << 29) ^ (z & 0x1FFFFFFFL);
    }

    /** Back to the column's position, at the top of its tier. */
    static BlockPos unkey(long key) {
        long x = (key >>> 29) & 0x1FFFFFFFL;
        long z = key & 0x1FFFFFFFL;
        // The unsigned shift brings back the tier only for tiers 0 to 63, which fit in the six top
        // bits.
        int tier = (int) (key >>> 58);
        // Shifting left by 35 and then right by 35 sign-extends the 29-bit field, so x = -1,
        // stored as 0x1FFFFFFF, comes back as -1.
        return new BlockPos((int) (x << 35 >> 35), WeatheriaShape.tierTop(tier), (int) (z << 35 >> 35));
    }

    @Override
    public StructureType<?> m_213658_() {
        return SkyStructures.WEATHERIA_TOWN.get();
    }
}
