/*
 * Tests for Shandia warriors: their weapon on spawn, sparing one another, turning on a player who
 * breaks a block at an Upper Yard altar, and making peace when that player rings the Golden Bell.
 * The altar and bell tests find real structures in the Skypiea level with nearest, which walks
 * island cells outward ring by ring from the origin. They then use piece, which picks a structure
 * piece from the chunk where its structure starts and calls the chunks it spans. Events are posted
 * straight on the Forge bus, and targets are read at once with no ticks. nearest and piece are
 * package-level statics that GuardTests also calls.
 */
package com.garrezo.inosky.factions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.inosky.Spot;
import com.garrezo.inosky.entities.ShandiaWarriorEntity;
import com.garrezo.inosky.init.SkyAdvancements;
import com.garrezo.inosky.init.SkyEntities;
import com.garrezo.inosky.init.SkyWeapons;
import com.garrezo.inosky.structures.AltarPiece;
import com.garrezo.inosky.structures.GiantJackPiece;
import com.garrezo.inosky.worldgen.IslandCells;
import com.garrezo.inosky.worldgen.SkyStructureData;
import com.garrezo.inosky.worldgen.UpperYardLandmarks;

import java.util.List;
import java.util.Set;

import net.minecraft.advancements.Advancement;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;

import org.junit.jupiter.api.Test;

import xyz.pixelatedw.mineminenomi.init.ModWeapons;

/** The Shandia warriors, their alarm at Shandora and at the altars, and the Golden Bell's peace. */
class ShandiaTests {

    @Test
    void aShandiaWarriorIsArmedOnSpawn() {
        Spot spot = Spot.open(2);
        ShandiaWarriorEntity warrior = spot.spawn(SkyEntities.SHANDIA_WARRIOR.get(), spot.middle);
        Set<Item> weapons = Set.of(SkyWeapons.SHANDIA_SPEAR.get(), SkyWeapons.SHANDIA_BOW.get(), SkyWeapons.BURN_BAZOOKA.get(),
                ModWeapons.FLINTLOCK.get(), ModWeapons.SENRIKU.get());
        // Any one of the five weapons passes; the message shows the stack actually held.
        assertTrue(weapons.contains(warrior.m_21205_().m_41720_()), "a warrior spawned holding " + warrior.m_21205_());
    }

    @Test
    void aShandiaWarriorsBlowSparesAnotherWarrior() {
        Spot spot = Spot.open(4);
        ShandiaWarriorEntity striker = spot.spawn(SkyEntities.SHANDIA_WARRIOR.get(), spot.middle);
        ShandiaWarriorEntity struck = spot.spawn(SkyEntities.SHANDIA_WARRIOR.get(), spot.pos(1, 0, 0));
        float health = struck.m_21223_();
        // The blow is direct with no tick after it, and health must be unchanged.
        striker.m_7327_(struck);
        assertEquals(health, struck.m_21223_());
    }

    @Test
    void breakingABlockAtAnAltarTurnsTheWarriorsNearAndTheGrudgeOutlivesASave() {
        ServerLevel sky = Spot.skypiea();
        // This takes the first altar of the nearest cell that has any; the bounding box of its
        // piece is then searched.
        UpperYardLandmarks.Altar altar = nearest(sky.m_7328_(), cell -> UpperYardLandmarks.altars(sky.m_7328_(), cell).stream().findFirst().orElse(null));
        BoundingBox box = piece(sky, SkyStructureData.ALTAR, new BlockPos(altar.x(), 0, altar.z()), AltarPiece.class).m_73547_();
        BlockPos block = null;
        // The first position that passes the check is kept through m_7949_; later hits are
        // ignored, though the loop still runs through the whole box.
        for (BlockPos pos : BlockPos.m_121976_(box.m_162395_(), box.m_162396_(), box.m_162398_(), box.m_162399_(), box.m_162400_(), box.m_162401_())) {
            if (block == null && !sky.m_8055_(pos).m_60795_()) block = pos.m_7949_();
        }
        assertNotNull(block, "the altar at " + box + " holds no block");
        Spot altarSpot = Spot.of(sky, block);
        // The warrior spawns three above the chosen block, and the looter stands one above it.
        ShandiaWarriorEntity warrior = altarSpot.spawn(SkyEntities.SHANDIA_WARRIOR.get(), block.m_6630_(3));
        ServerPlayer looter = altarSpot.player(altarSpot.at(0, 1, 0));

        // A block broken forty blocks off is nobody's business.
        BlockPos away = block.m_7918_(40, 0, 0);
        // A break event 40 blocks east must leave the warrior without a target.
        MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(sky, away, sky.m_8055_(away), looter));
        assertNull(warrior.m_5448_());
        MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(sky, block, sky.m_8055_(block), looter));
        assertSame(looter, warrior.m_5448_());

        // A fresh warrior loaded from the first's saved tag must still count the looter as an
        // enemy.
        ShandiaWarriorEntity reloaded = SkyEntities.SHANDIA_WARRIOR.get().m_20615_(sky);
        reloaded.m_20258_(warrior.m_20240_(new CompoundTag()));
        assertTrue(reloaded.isEnemy(looter), "the warrior forgot the looter through a save");
    }

    @Test
    void ringingTheGoldenBellMakesPeaceWithTheIslandsShandia() {
        ServerLevel sky = Spot.skypiea();
        BlockPos spot = nearest(sky.m_7328_(), cell -> UpperYardLandmarks.giantJackSpot(sky.m_7328_(), cell));
        BlockPos foot = piece(sky, SkyStructureData.GIANT_JACK, spot, GiantJackPiece.class).foot();
        // The clapper is at y 302 over the Giant Jack's foot; the pilgrim stands five below the
        // belfry spot and two east of it.
        BlockPos clapper = new BlockPos(foot.m_123341_(), 302, foot.m_123343_());
        Spot belfry = Spot.of(sky, clapper);
        ServerPlayer pilgrim = belfry.player(belfry.at(2, -5, 0));
        ShandiaWarriorEntity warrior = belfry.spawn(SkyEntities.SHANDIA_WARRIOR.get(), foot.m_7918_(6, 0, 6));
        // Hurting the warrior first gives the bell a target to clear.
        warrior.m_6469_(sky.m_269111_().m_269075_(pilgrim), 1.0F);
        assertSame(pilgrim, warrior.m_5448_());

        // This is a main-hand right-click on the clapper block, facing down, hitting its centre.
        PlayerInteractEvent.RightClickBlock ring = new PlayerInteractEvent.RightClickBlock(pilgrim, InteractionHand.MAIN_HAND, clapper,
                new BlockHitResult(Vec3.m_82512_(clapper), Direction.DOWN, clapper, false));
        MinecraftForge.EVENT_BUS.post(ring);
        // The event must come back cancelled, the target must be cleared, and the pilgrim must no
        // longer count as an enemy.
        assertTrue(ring.isCanceled(), "the bell was rung as a plain bell");
        assertNull(warrior.m_5448_());
        assertFalse(warrior.isEnemy(pilgrim));
        // The advancement is looked up through SkyAdvancements.id on the server's advancement
        // list, and the pilgrim's progress on it must be done.
        Advancement bell = sky.m_7654_().m_129889_().m_136041_(SkyAdvancements.id(SkyAdvancements.GOLDEN_BELL));
        assertNotNull(bell, "no Golden Bell advancement is loaded");
        assertTrue(pilgrim.m_8960_().m_135996_(bell).m_8193_(), "the ringer was not given the Golden Bell advancement");
    }

    /** What {@code find} gives for the nearest island cell of the origin that has one. */
    static <T> T nearest(long seed, java.util.function.Function<AkumaCells.Cell, T> find) {
        // Rings run from 0 to 40 outward, each ring being the square of cells at Chebyshev
        // distance ring. Ring 0 is (0,0) alone and ring r holds 8r cells, so up to 81 × 81 = 6561
        // cells are tried. Within a ring, cx and then cz ascend, so ties go to the smaller cx.
        for (int ring = 0; ring <= 40; ring++) {
            for (int cx = -ring; cx <= ring; cx++) {
                for (int cz = -ring; cz <= ring; cz++) {
                    if (Math.max(Math.abs(cx), Math.abs(cz)) != ring) continue;
                    T found = find.apply(IslandCells.grid().cell(seed, cx, cz));
                    // The first non-null answer wins, so find returns null to pass over a cell.
                    if (found != null) return found;
                }
            }
        }
        // Nothing was found in all 41 rings.
        throw new AssertionError("none within forty cells of the origin");
    }

    /** The piece of that kind of the structure started in the chunk of {@code at}, the chunk generated first. */
    static <P extends StructurePiece> P piece(ServerLevel sky, ResourceKey<Structure> key, BlockPos at, Class<P> kind) {
        // Only starts in the chunk of at are searched, so the structure must start there.
        ChunkPos chunk = new ChunkPos(at);
        sky.m_6325_(chunk.f_45578_, chunk.f_45579_);
        // The structure is looked up by key in the level's registry; the filter below compares by
        // identity.
        Structure structure = sky.m_9598_().m_175515_(Registries.f_256944_).m_6246_(key);
        // The pieces of every matching start in the chunk are flattened into one list.
        List<StructurePiece> pieces = sky.m_215010_().m_220477_(chunk, found -> found == structure).stream()
                .flatMap(start -> start.m_73602_().stream()).toList();
        // This takes the first piece of the requested class; if there is none, the error lists
        // every piece found.
        P piece = pieces.stream().filter(kind::isInstance).map(kind::cast).findFirst()
                .orElseThrow(() -> new AssertionError("no " + kind.getSimpleName() + " in the chunk " + chunk + ": " + pieces));
        // Every chunk the piece reaches is generated, so all of it stands.
        BoundingBox box = piece.m_73547_();
        // Shifting right by four floors negative coordinates too, so a box from x -5 to 20 covers
        // chunks -1, 0 and 1.
        for (int x = box.m_162395_() >> 4; x <= box.m_162399_() >> 4; x++) {
            for (int z = box.m_162398_() >> 4; z <= box.m_162401_() >> 4; z++) {
                sky.m_6325_(x, z);
            }
        }
        return piece;
    }
}
