// Stand-in for Minecraft's EntityDataSerializer: the kind of a synched value (no network here).
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    /** createAccessor */
    default EntityDataAccessor<T> m_135021_(int id) {
        return new EntityDataAccessor<>(id, this);
    }
}
