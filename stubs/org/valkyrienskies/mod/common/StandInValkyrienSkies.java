// Stand-in for Valkyrien Skies itself: what loading it does (its mod entry, its API, its core) and the API's answers, plain.
package org.valkyrienskies.mod.common;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.ModList;

import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.joml.primitives.AABBic;
import org.valkyrienskies.core.api.attachment.AttachmentRegistration;
import org.valkyrienskies.core.api.event.ListenableEvent;
import org.valkyrienskies.core.api.physics.blockstates.LiquidState;
import org.valkyrienskies.core.api.physics.blockstates.RegisterBlockStateEvent;
import org.valkyrienskies.core.api.ships.Ship;
import org.valkyrienskies.core.internal.ShipTeleportData;
import org.valkyrienskies.core.internal.VsiCore;
import org.valkyrienskies.mod.api.ValkyrienSkies;
import org.valkyrienskies.mod.api.VsApi;

/**
 * Valkyrien Skies as the stand-in host loads it: {@link #install()} adds its mod entry and sets
 * its API and core, as VS does when it loads; {@link #uninstall()} takes them away again. Each
 * server gets a {@link StandInShipWorld}, stepped at the start of every server tick.
 */
public final class StandInValkyrienSkies implements VsApi, VsiCore {
    public static final String MOD_ID = "valkyrienskies";
    private static final StandInValkyrienSkies INSTANCE = new StandInValkyrienSkies();
    private static boolean ticking;

    private final Map<MinecraftServer, StandInShipWorld> worlds = new WeakHashMap<>();
    private final List<Consumer<RegisterBlockStateEvent>> blockStateListeners = new ArrayList<>();
    private final Map<BlockState, LiquidState> liquids = new LinkedHashMap<>();
    private final List<AttachmentRegistration<?>> attachments = new ArrayList<>();

    private StandInValkyrienSkies() {
    }

    /** Loads Valkyrien Skies: its mod entry, its API and its core; returns it. */
    public static StandInValkyrienSkies install() {
        ModList.get().add(MOD_ID, Path.of("."));
        ValkyrienSkies.api = INSTANCE;
        ValkyrienSkiesMod.vsCore = INSTANCE;
        if (!ticking) {
            ticking = true;
            MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, TickEvent.ServerTickEvent.class, event -> {
                if (event.phase == TickEvent.Phase.START && ValkyrienSkies.api == INSTANCE) {
                    INSTANCE.getServerShipWorld(event.getServer()).step();
                }
            });
        }
        return INSTANCE;
    }

    /** Takes Valkyrien Skies away again: no mod entry, no API, no core. */
    public static void uninstall() {
        ModList.get().remove(MOD_ID);
        ValkyrienSkies.api = null;
        ValkyrienSkiesMod.vsCore = null;
    }

    /** The VS id of a level's dimension. */
    public static String dimensionOf(Level level) {
        return "minecraft:dimension:" + level.m_46472_().m_135782_();
    }

    @Override
    public ListenableEvent<RegisterBlockStateEvent> getRegisterBlockStateEvent() {
        return blockStateListeners::add;
    }

    @Override
    public <T> AttachmentRegistration.Builder<T> newAttachmentRegistrationBuilder(Class<T> type) {
        return new AttachmentRegistration.Builder<>() {
            private boolean saved = true;

            @Override
            public AttachmentRegistration.Builder<T> useTransientSerializer() {
                saved = false;
                return this;
            }

            @Override
            public AttachmentRegistration<T> build() {
                return new Attachment<>(type, saved);
            }
        };
    }

    @Override
    public void registerAttachment(AttachmentRegistration<?> registration) {
        attachments.add(registration);
    }

    /** The ship of the ship-mounting entity the entity rides, or null. */
    @Override
    @Nullable
    public Ship getShipMountedTo(Entity entity) {
        Entity vehicle = entity.m_20202_();
        return vehicle == null ? null : shipUnder(vehicle);
    }

    /** Where in its ship the entity's seat is, or null when it sits on no ship. */
    @Override
    @Nullable
    public Vector3dc getMountPosInShip(Entity entity) {
        Entity vehicle = entity.m_20202_();
        return vehicle == null || shipUnder(vehicle) == null ? null
                : new Vector3d(vehicle.m_20185_(), vehicle.m_20186_(), vehicle.m_20189_());
    }

    /** Ship-mounting entities are the seats that sit among a ship's blocks, in its shipyard. */
    @Override
    public boolean isShipMountingEntity(Entity entity) {
        return shipUnder(entity) != null;
    }

    @Nullable
    private Ship shipUnder(Entity entity) {
        BlockPos at = entity.m_20183_();
        Ship seat = getShipManagingBlock(entity.m_9236_(), at);
        return seat != null ? seat : getShipManagingBlock(entity.m_9236_(), at.m_7495_());
    }

    @Override
    @Nullable
    public Ship getShipManagingBlock(Level level, BlockPos pos) {
        // A client level always gives null in this stub; Valkyrien Skies also finds the ships of a
        // client level.
        if (!(level instanceof ServerLevel server)) return null;
        return getServerShipWorld(server.m_7654_()).managing(dimensionOf(level), pos.m_7949_());
    }

    /** The server's ship world, made when first asked for, as VS makes it when the server starts. */
    @Override
    public StandInShipWorld getServerShipWorld(MinecraftServer server) {
        StandInShipWorld world = worlds.get(server);
        if (world == null) {
            world = new StandInShipWorld(server);
            worlds.put(server, world);
            // The block states get their physics once, as the server starts.
            for (Consumer<RegisterBlockStateEvent> listener : blockStateListeners) listener.accept(new BlockStates());
        }
        return world;
    }

    @Override
    public String getDimensionId(Level level) {
        return dimensionOf(level);
    }

    @Override
    public ShipTeleportData newShipTeleportData(Vector3dc newPos, Quaterniondc newRot, Vector3dc newVel,
                                                Vector3dc newOmega, String newDimension, Double newScale,
                                                Double newPosInShip) {
        // This stub keeps only the position, rotation, velocity and dimension and drops the
        // angular velocity, scale and position in the ship, which Valkyrien Skies carries in its
        // teleport data.
        return new Teleport(new Vector3d(newPos), newRot, new Vector3d(newVel), newDimension);
    }

    /** Where a teleport puts a ship. */
    record Teleport(Vector3dc position, Quaterniondc rotation, Vector3dc velocity, @Nullable String dimension)
            implements ShipTeleportData {
    }

    /** A kind of attachment, and whether it is saved with the ship. */
    public record Attachment<T>(Class<T> type, boolean saved) implements AttachmentRegistration<T> {
    }

    /** The block states' registration: each state registered keeps its liquid. */
    private final class BlockStates implements RegisterBlockStateEvent {
        @Override
        public LiquidState.Builder newLiquidStateBuilder() {
            return new Liquid.Builder();
        }

        @Override
        public void register(BlockState state, LiquidState liquid) {
            liquids.put(state, liquid);
        }
    }

    /** A liquid's physics: its shape, density, drag and flow. */
    public record Liquid(AABBic box, double density, double drag, Vector3dc velocity) implements LiquidState {
        static final class Builder implements LiquidState.Builder {
            private AABBic box;
            private double density;
            private double drag;
            private Vector3dc velocity = new Vector3d();

            @Override
            public LiquidState.Builder boxShape(AABBic box) {
                this.box = box;
                return this;
            }

            @Override
            public LiquidState.Builder density(double density) {
                this.density = density;
                return this;
            }

            @Override
            public LiquidState.Builder dragCoefficient(double drag) {
                this.drag = drag;
                return this;
            }

            @Override
            public LiquidState.Builder velocity(Vector3dc velocity) {
                this.velocity = velocity;
                return this;
            }

            @Override
            public LiquidState build() {
                return new Liquid(box, density, drag, velocity);
            }
        }
    }
}
