// Stand-in for Valkyrien Skies's ValkyrienSkies: the entry to its API, plain; ship positions convert for real.
package org.valkyrienskies.mod.api;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.valkyrienskies.core.api.ships.Ship;
import org.valkyrienskies.core.api.world.ServerShipWorld;

public class ValkyrienSkies {
    /** Set by Valkyrien Skies when it loads; the stand-in host loads no Valkyrien Skies. */
    public static VsApi api;

    public static VsApi api() {
        return api;
    }

    public static Ship getShipManagingBlock(Level level, BlockPos pos) {
        return api().getShipManagingBlock(level, pos);
    }

    public static ServerShipWorld getShipWorld(MinecraftServer server) {
        return api().getServerShipWorld(server);
    }

    public static String getDimensionId(Level level) {
        return api().getDimensionId(level);
    }

    public static Vec3 positionToWorld(Ship ship, Vec3 inShip) {
        Vector3d world = positionToWorld(ship, new Vector3d(inShip.f_82479_, inShip.f_82480_, inShip.f_82481_), new Vector3d());
        return new Vec3(world.x, world.y, world.z);
    }

    /** Ship coordinates to world: turned by the ship's rotation about its centre, then moved to its place. */
    public static Vector3d positionToWorld(Ship ship, Vector3dc inShip, Vector3d dest) {
        return inShip.sub(ship.getTransform().getPositionInShip(), dest)
                .rotate(ship.getTransform().getShipToWorldRotation())
                .add(ship.getTransform().getPositionInWorld());
    }

    public static Vec3 positionToShip(Ship ship, Vec3 inWorld) {
        Vector3d local = new Vector3d(inWorld.f_82479_, inWorld.f_82480_, inWorld.f_82481_)
                .sub(ship.getTransform().getPositionInWorld())
                .rotate(ship.getTransform().getShipToWorldRotation().conjugate(new org.joml.Quaterniond()))
                .add(ship.getTransform().getPositionInShip());
        return new Vec3(local.x, local.y, local.z);
    }
}
