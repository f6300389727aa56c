// Stand-in for Valkyrien Skies's ServerShip: a ship on the server, with its attachments.
package org.valkyrienskies.core.api.ships;

import org.joml.Vector3dc;
import org.joml.primitives.AABBdc;

public interface ServerShip extends Ship {
    AABBdc getWorldAABB();

    String getChunkClaimDimension();

    Vector3dc getVelocity();

    <T> T getAttachment(Class<T> type);

    <T> void setAttachment(T attachment);

    <T> void removeAttachment(Class<T> type);
}
